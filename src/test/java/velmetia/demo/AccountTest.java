/*
 * Drives the splash, login and registration screens under Robolectric against a backend whose
 * replies come from a mutable store. It checks which screen each path opens, the toasts each path
 * shows and what is saved to shared preferences. setUp fetches the backend and places the device
 * at fixed coordinates before each test. Tests that change backend.store or preferences do so
 * before starting the screen that reads them. The screen and login helpers keep the assertions
 * short.
 */
package velmetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velmetia.demo.Screens.click;
import static velmetia.demo.Screens.prefs;
import static velmetia.demo.Screens.started;
import static velmetia.demo.Screens.toast;
import static velmetia.demo.Screens.type;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Backend;
import velmetia.demo.activity.LoginActivity;
import velmetia.demo.activity.RegisteredActivity;
import velmetia.demo.activity_fragment.SplashActivity;

/** Start-up, log-in and registration (J1, J2, J3) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.device(41.1119, 123.0003);
    }

    /**
     * Reduces a started intent to its bare class name, e.g. ".activity.MainTabActivity" becomes
     * "MainTabActivity", because the greedy pattern strips everything up to and including the last
     * dot.
     */
    static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void startupWithAcceptedTokenOpensMainTabsWithProfile() {
        // The token is saved before the splash starts, so it is in place when the splash decides
        // where to go.
        prefs().edit().putString("access_token", backend.token("zhangsan")).commit();
        SplashActivity splash = Screens.start(SplashActivity.class);
        assertEquals("MainTabActivity", screen(started(splash)));
        // The test never writes these profile fields; they come from the backend's answer for this
        // account.
        assertEquals("张三", prefs().getString("realname", null));
        assertEquals("1", prefs().getString("companyId", null));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startupWithoutOrWithRefusedTokenOpensLogin() {
        assertEquals("LoginActivity", screen(started(Screens.start(SplashActivity.class))));
        // A token the backend did not issue is refused, which also routes to login, here with an
        // expiry toast.
        prefs().edit().putString("access_token", "expired").commit();
        assertEquals("LoginActivity", screen(started(Screens.start(SplashActivity.class))));
        toast("登录已过期，请重新登录");
        // Even with the version field removed from the stored reply, start-up must still reach
        // login.
        backend.store.getJSONObject("version").getJSONObject("shipper").remove("version");
        assertEquals("a reply without a version", "LoginActivity", screen(started(Screens.start(SplashActivity.class))));
    }

    @Test
    public void otherServerVersionOffersTheUpdate() {
        // A server version other than the installed one makes the splash offer an update, and
        // because the dialog appears asynchronously the test polls for it.
        backend.store.getJSONObject("version").getJSONObject("shipper").put("version", "1.14");
        SplashActivity splash = Screens.start(SplashActivity.class);
        Screens.until("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本1.14，是否现在更新？", shadowOf(dialog).getTitle().toString());
        assertEquals("版本更新内容\n修复已知问题\n优化货源列表\n", shadowOf(dialog).getMessage().toString());
        // In this dialog, the negative button is the one that opens NotificationUpdateActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("NotificationUpdateActivity", screen(started(splash)));
    }

    /**
     * Fills the username and password fields, then presses the button whose text is the login
     * label.
     */
    static void login(LoginActivity login, String username, String password) {
        type(login, R.id.et_1, username);
        type(login, R.id.et_2, password);
        Screens.clickText(login, "登录");
    }

    @Test
    public void logInStoresTheProfileAndOpensMainTabs() {
        LoginActivity login = Screens.start(LoginActivity.class);
        login(login, "zhangsan", "zs123456");
        assertEquals("MainTabActivity", screen(started(login)));
        assertNotNull(prefs().getString("access_token", null));
        assertEquals("张三", prefs().getString("realname", null));
        // Preferences hold an empty string for the password, neither null nor the typed value.
        assertEquals("the password is not kept on the device", "", prefs().getString("password", null));
        assertEquals("the legacy calls' user id", "1", prefs().getString("userId", null));
    }

    @Test
    public void logInShowsEachRefusal() {
        LoginActivity login = Screens.start(LoginActivity.class);
        // Each attempt targets one refusal: empty username, empty password, wrong password, then
        // unknown user; none of them may start another screen.
        login(login, "", "x");
        toast("请输入用户名");
        login(login, "zhangsan", "");
        toast("请输入密码");
        login(login, "zhangsan", "wrong");
        toast("密码错误");
        login(login, "nobody", "x");
        toast("用户名不存在");
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registeredUserCanLogIn() {
        RegisteredActivity register = Screens.start(RegisteredActivity.class);
        type(register, R.id.phoneNumber, "13700137000");
        click(register, R.id.getCode);
        // The code is read back from the backend once it exists, and the button must show its
        // countdown text ending in 秒 before the form is filled.
        Screens.until("the SMS code", () -> backend.smsCode("13700137000") != null);
        Screens.until("the countdown", () -> ((Button) register.findViewById(R.id.getCode)).getText().toString().endsWith("秒"));
        type(register, R.id.code, backend.smsCode("13700137000"));
        type(register, R.id.pwd, "abc12345");
        type(register, R.id.pwd_confirm, "abc12345");
        click(register, R.id.b_submit);
        toast("注册成功");
        // A successful registration finishes the screen, after which the new phone number and
        // password must work for login.
        assertTrue(register.isFinishing());

        LoginActivity login = Screens.start(LoginActivity.class);
        login(login, "13700137000", "abc12345");
        assertEquals("MainTabActivity", screen(started(login)));
    }

    @Test
    public void registrationShowsEachCheck() {
        RegisteredActivity register = Screens.start(RegisteredActivity.class);
        // The screen refuses this number with a toast when a code is requested.
        type(register, R.id.phoneNumber, "12800138000");
        click(register, R.id.getCode);
        toast("请输入正确的手机号码");
        type(register, R.id.phoneNumber, "13700137000");
        // Each submit fixes the previous fault and meets the next check: missing password,
        // mismatched confirmation, then a wrong SMS code.
        click(register, R.id.b_submit);
        toast("请输入密码");
        type(register, R.id.pwd, "abc12345");
        type(register, R.id.pwd_confirm, "abc12346");
        click(register, R.id.b_submit);
        toast("两次密码不一致");
        type(register, R.id.pwd_confirm, "abc12345");
        type(register, R.id.code, "000000");
        click(register, R.id.b_submit);
        toast("验证码错误");
    }
}
