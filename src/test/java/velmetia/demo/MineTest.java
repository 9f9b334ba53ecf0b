/*
 * Robolectric tests that drive the app's "mine" tab and the account screens it opens, against a
 * stub Backend into which setUp logs a user before each test. Each test clicks views, types into
 * fields and answers alert dialogs through the shared Screens helpers. It then checks the texts,
 * toasts and started intents that result, along with the stub's data and the stored preferences.
 * The backend field is shared by setUp and the test body, so a test can change the stub's data
 * partway through, such as the served version or the tokens, and see how the app reacts.
 */
package velmetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.zendenor.transport.shipper.ContantActivity;
import com.zendenor.transport.shipper.UpdatepasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import floatwindow.xishuang.float_lib.FloatMonkService;
import stub.Backend;
import velmetia.demo.activity.LoginActivity;
import velmetia.demo.activity.NotificationUpdateActivity;
import velmetia.demo.activity.OwnerVerificationActivity;
import velmetia.demo.activity.SettingActivity;
import velmetia.demo.activity.SystemsetingActivity;
import velmetia.demo.activity.TransportcCompanyUpVerifucation;
import velmetia.demo.activity.VerificationActivity;
import velmetia.demo.activity_fragment.MainTabActivity;
import velmetia.demo.activity_fragment.SettingFragment;

/** 我的, the whole main screen and the account screens (J4-J9, J24, J28). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Stub server returned by the login in setUp; tests read its tokens and edit its store to
     * change what the app is served.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as this account; tests that need another account log in
        // again against the same backend.
        backend = Screens.loggedIn("zhangsan");
    }

    /**
     * Reads the text of the view with this id anywhere under v; the view must be a TextView or the
     * cast fails.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The tab is clicked first so that the SettingFragment is shown and has a view; the fragment's
     * root view is returned.
     */
    static View mine(MainTabActivity main) {
        click(main, R.id.llBottomTabTab3);
        return Screens.fragment(main, SettingFragment.class).getView();
    }

    @Test
    public void mainTabsSwitchAndMineOpensEachScreen() throws Exception {
        MainTabActivity main = Screens.main();
        Intent service;
        // Skips any other services the main screen started until the float-window service turns
        // up, so the test does not depend on the order in which services start.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(FloatMonkService.class.getName()));
        // Visits the other tabs and ends on tab 0, so the checks below see tab 0's panel shown and
        // then hidden once mine is opened.
        for (int tab : new int[]{R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab0}) {
            click(main, tab);
        }
        assertTrue(main.findViewById(R.id.llMainTab0).isShown());
        View mine = mine(main);
        assertFalse(main.findViewById(R.id.llMainTab0).isShown());
        assertEquals("张三", text(mine, R.id.tv_1));
        // For the default account, which is verified, the unverified marker stays hidden; the next
        // test checks the opposite case.
        assertFalse("verified", mine.findViewById(R.id.is_rz).isShown());
        // rows and screens are parallel arrays: clicking rows[i] must start the activity whose
        // simple class name is screens[i], so keep both arrays the same length and order.
        int[] rows = {R.id.verification, R.id.llSettingshengqing, R.id.llSettingContant, R.id.llSettingMessageContant,
                R.id.llSettingModifypassword, R.id.llSystemSetting, R.id.llSettingAddRoute, R.id.llSettingSystemNotice};
        String[] screens = {"VerificationActivity", "ApplyActivity", "ContantActivity", "MessageActivity",
                "UpdatepasswordActivity", "SystemsetingActivity", "AddRouteActivity", "SystemNoticeActivity"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // Matching the end with a leading dot checks the simple name in any package, so
            // ".ContantActivity" matches the shipper package's class.
            assertTrue(started(main).getComponent().getClassName().endsWith("." + screens[i]));
        }
        ((Switch) mine.findViewById(R.id.Switch)).setChecked(false);
        assertEquals("false", prefs().getString("isShow", null));
        assertEquals(FloatMonkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unverifiedUserIsMarkedAndHasNoBadgeWithoutNotices() throws Exception {
        // Logs in again on the same backend so that mine loads the unverified account's profile.
        Screens.loggedIn(backend, "lisi");
        View mine = mine(Screens.main());
        assertEquals("李四", text(mine, R.id.tv_1));
        assertTrue(mine.findViewById(R.id.is_rz).isShown());
        // Polled rather than asserted, because the badge depends on a backend reply that arrives
        // after the first layout.
        Screens.until("no badge", () -> !mine.findViewById(R.id.iv_1).isShown());
    }

    @Test
    public void passwordChangesAndTheNewOneLogsIn() throws Exception {
        // The submit checks are met in a fixed order: empty password, missing confirmation, new
        // password and confirmation differ, wrong old password, and then success. Each step fills
        // in only enough to pass the check before it.
        UpdatepasswordActivity change = Screens.start(UpdatepasswordActivity.class);
        assertEquals("用户名：zhangsan", text(change.getWindow().getDecorView(), R.id.tv_1));
        click(change, R.id.b_submit);
        toast("请输入密码");
        type(change, R.id.et_1, "zs123456");
        type(change, R.id.et_2, "zs654321");
        click(change, R.id.b_submit);
        toast("请再次输入新密码");
        type(change, R.id.et_3, "zs654322");
        click(change, R.id.b_submit);
        toast("两次输入新密码不一致，请重新输入");
        // The wrong old password is set in the same step that corrects the confirmation, so the
        // mismatch check passes and the old-password check is reached.
        type(change, R.id.et_1, "wrong");
        type(change, R.id.et_3, "zs654321");
        click(change, R.id.b_submit);
        toast("原密码错误");
        type(change, R.id.et_1, "zs123456");
        click(change, R.id.b_submit);
        toast("密码修改成功，请重新登录");
        // Success leads to the login screen, and logging in with the new password must reach the
        // main tabs, which shows the backend kept it.
        LoginActivity login = Screens.open(started(change));
        AccountTest.login(login, "zhangsan", "zs654321");
        assertEquals("MainTabActivity", AccountTest.screen(started(login)));
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws Exception {
        MainTabActivity main = Screens.main();
        // The token is read before logout so that afterwards the test can check the backend no
        // longer accepts it.
        String token = prefs().getString("access_token", null);
        mine(main).findViewById(R.id.llSettingLogout).performClick();
        Screens.alert("注销登录").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("LoginActivity", AccountTest.screen(started(main)));
        // The token is expected as an empty string, not as an absent key, so the null default is
        // not what comes back.
        assertEquals("", prefs().getString("access_token", null));
        assertFalse("the server refuses the old token", backend.tokens.containsKey(token));
    }

    @Test
    public void serverAddressChangesBehindThePassword() throws Exception {
        // A second stub server; its token table shows whether requests made after the address
        // change reach it.
        Backend other = new Backend(0);
        MainTabActivity main = Screens.main();
        mine(main).findViewById(R.id.llSystemSetting).performClick();
        SystemsetingActivity settings = Screens.open(started(main));
        assertEquals(backend.url(), text(settings.getWindow().getDecorView(), R.id.et_6));
        type(settings, R.id.et_6, other.url());
        // Three attempts in order: an empty password, a wrong one, then the right one. Each
        // password is paired by index with the toast it must raise.
        String[] passwords = {"", "12345678", "20130303"};
        String[] toasts = {"密码不能为空！", "密码错误，请重新输入密码", "修改成功"};
        for (int i = 0; i < passwords.length; i++) {
            click(settings, R.id.b_submit);
            AlertDialog ask = Screens.alert("系统设置");
            ((EditText) shadowOf(ask).getView()).setText(passwords[i]);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            toast(toasts[i]);
        }
        assertEquals(other.url(), prefs().getString("ipaddress", null));
        // After the change the app returns to login, and the token from that login must show up in
        // the new backend's table.
        LoginActivity login = Screens.open(started(settings));
        AccountTest.login(login, "zhangsan", "zs123456");
        started(login);
        assertTrue("the next request went to the new address", other.tokens.containsKey(prefs().getString("access_token", null)));
    }

    @Test
    public void updateIsOfferedDownloadedAndInstalled() throws Exception {
        MainTabActivity main = Screens.main();
        View mine = mine(main);
        mine.findViewById(R.id.llSettingShengji).performClick();
        toast("已是最新版本，无需更新");
        // Serving a higher android version makes the same row offer the update dialog instead of
        // the up-to-date toast.
        backend.store.getJSONObject("version").put("android", "1.14");
        mine.findViewById(R.id.llSettingShengji).performClick();
        Screens.alert("检测到新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationUpdateActivity update = Screens.open(started(main));
        // Once the download finishes, the update screen starts the installer. The test expects
        // ACTION_VIEW with the APK MIME type and a content URI, progress at 100, and a 65536-byte
        // file in the cache directory.
        Intent install = started(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_1)).getProgress());
        assertEquals("content", install.getData().getScheme());
        assertEquals(65536, new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shipper.apk").length());

        // With the served package size at 0, a fresh update screen is expected to fail, reporting
        // it both as a toast and in its status text.
        backend.store.getJSONObject("version").put("packageSize", 0);
        NotificationUpdateActivity failed = Screens.start(NotificationUpdateActivity.class);
        toast("下载失败，请检查网络");
        assertEquals("下载失败，请稍后重试", text(failed.getWindow().getDecorView(), R.id.tv_1));
    }

    @Test
    public void verificationIsAppliedForAndShownPending() throws Exception {
        Screens.loggedIn(backend, "lisi");
        VerificationActivity verification = Screens.start(VerificationActivity.class);
        View v = verification.getWindow().getDecorView();
        // Waits for the company apply button, which shows that the states have loaded; an
        // unverified account has no company name shown.
        Screens.until("the states", () -> v.findViewById(R.id.bt_crz).isShown());
        assertFalse(v.findViewById(R.id.tv_company).isShown());
        click(verification, R.id.bt_orz);
        OwnerVerificationActivity owner = Screens.open(started(verification));
        type(owner, R.id.et_1, "李四");
        click(owner, R.id.b_submit);
        // Submitting with only the name filled in is refused; once all three fields are filled the
        // application goes through and the form finishes.
        toast("请将认证信息填写完整");
        type(owner, R.id.et_2, "210302199001011234");
        type(owner, R.id.et_3, "13900139000");
        click(owner, R.id.b_submit);
        toast("申请已提交，请等待审核");
        assertTrue(owner.isFinishing());
        Screens.back(verification);
        // Back on the verification screen, the owner state reads as submitted and both apply
        // buttons are hidden.
        Screens.until("pending", () -> text(v, R.id.is_orz).equals("已提交申请"));
        assertFalse(v.findViewById(R.id.bt_orz).isShown());
        assertFalse(v.findViewById(R.id.bt_crz).isShown());
    }

    @Test
    public void verifiedStatesShowAndAVerifiedOwnerUpgrades() throws Exception {
        // The default account is verified as owner and as company, so its company name shows and
        // the upgrade button stays hidden.
        VerificationActivity verified = Screens.start(VerificationActivity.class);
        View v = verified.getWindow().getDecorView();
        Screens.until("verified", () -> text(v, R.id.is_crz).equals("已认证"));
        assertEquals("已认证", text(v, R.id.is_orz));
        assertEquals("鞍山示例物流有限公司", text(v, R.id.tv_company));
        assertFalse(v.findViewById(R.id.bt_cup).isShown());

        // The third account is expected to be a verified owner only, so it gets the upgrade
        // button, which opens the company form under the upgrade title.
        Screens.loggedIn(backend, "wangwu");
        VerificationActivity owner = Screens.start(VerificationActivity.class);
        View o = owner.getWindow().getDecorView();
        Screens.until("the upgrade", () -> o.findViewById(R.id.bt_cup).isShown());
        click(owner, R.id.bt_cup);
        TransportcCompanyUpVerifucation upgrade = Screens.open(started(owner));
        assertEquals("升级企业认证", text(upgrade.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void contactNumbersAreDialled() {
        // A contact row dials its number with ACTION_DIAL. Once the SIM is reported absent,
        // clicking the other row raises a toast instead.
        ContantActivity contact = Screens.start(ContantActivity.class);
        click(contact, R.id.ll_1_2);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13000000001", dial.getDataString());
        shadowOf((android.telephony.TelephonyManager) contact.getSystemService("phone"))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        click(contact, R.id.ll_1);
        toast("插入SIM卡才能开启此应用");
    }

    /**
     * Returns the resource id the drawable was created from, so the test can compare it with
     * R.drawable.on or off.
     */
    static int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** A quick horizontal swipe along the bottom of the screen, right to left. */
    static void dragBottom(android.app.Activity a) {
        // Touches 10 px above the bottom edge and moves from 10 px inside the right edge to the
        // middle, then to x=10. On a screen 480 px wide that is 470, then 240 after 20 ms, then 10
        // after 40 ms.
        View root = a.getWindow().getDecorView();
        float y = root.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() - 10, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, root.getWidth() / 2f, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void appSwitchesShowTheirStoredStateToggleAndRestore() {
        // The voice switch starts on and a click turns it off. The off state survives into a new
        // instance, and the swipe on that instance is expected to turn it back on.
        SettingActivity settings = Screens.start(SettingActivity.class);
        ImageView voice = settings.findViewById(R.id.ivSettingVoice);
        assertEquals(R.drawable.on, image(voice));
        click(settings, R.id.ivSettingVoice);
        assertEquals(R.drawable.off, image(voice));
        Screens.finish(settings);
        SettingActivity again = Screens.start(SettingActivity.class);
        ImageView stored = again.findViewById(R.id.ivSettingVoice);
        assertEquals(R.drawable.off, image(stored));
        dragBottom(again);
        assertEquals(R.drawable.on, image(stored));
    }
}
