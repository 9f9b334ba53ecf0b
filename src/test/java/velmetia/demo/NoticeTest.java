/*
 * Robolectric tests for the notice and message lists, their detail screens, deletion, sign
 * applications, and push handling, run against a stub Backend logged in during setUp. The push
 * helper builds a JSON payload and runs it through DispatchIntentService. The notifications,
 * notification and opens helpers then read what was posted and which screen each notification
 * opens, and spoken reads what the speech engine was asked to say. Lists load asynchronously, so
 * the tests wait for row counts with Screens.until before reading rows.
 */
package velmetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velmetia.demo.Screens.click;
import static velmetia.demo.Screens.prefs;
import static velmetia.demo.Screens.row;
import static velmetia.demo.Screens.rows;
import static velmetia.demo.Screens.started;
import static velmetia.demo.Screens.toast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.zendenor.transport.shipper.ApplyActivity;
import com.zendenor.transport.shipper.MessageActivity;
import com.zendenor.transport.shipper.MessageDetailedActivity;
import com.zendenor.transport.shipper.NoticeDetailedActivity;
import com.zendenor.transport.shipper.SystemNoticeActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import stub.Backend;
import velmetia.demo.activity_fragment.MainTabActivity;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.activity_fragment.SettingFragment;
import velmetia.demo.service.DispatchIntentService;

/** Notices, messages, sign applications and push (J22, J23, J25). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Stub server from setUp; tests read and clear its notices, joined and request-count tables.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.loggedIn("zhangsan");
    }

    /**
     * Waits until the list holds exactly this many rows, because rows arrive from an asynchronous
     * backend reply; the test stalls or fails if the count never matches.
     */
    static ListView list(android.app.Activity a, int rows) {
        ListView list = a.findViewById(R.id.lv_1);
        Screens.until(rows + " rows", () -> rows(list) == rows);
        return list;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesAreReadFromMineAndTheBadgeFollows() throws Exception {
        MainTabActivity main = Screens.main();
        click(main, R.id.llBottomTabTab3);
        View mine = Screens.fragment(main, SettingFragment.class).getView();
        // The badge shows while the backend holds unread notices.
        assertTrue("unread notices", mine.findViewById(R.id.iv_1).isShown());
        mine.findViewById(R.id.llSettingMessageContant).performClick();
        MessageActivity notices = Screens.open(started(main));
        ListView list = list(notices, 3);
        assertEquals("新货源", text(row(list, 0), R.id.tv_1));
        row(list, 0).findViewById(R.id.ll_1).performClick();
        MessageDetailedActivity one = Screens.open(started(notices));
        TextView content = one.findViewById(R.id.tv_3);
        Screens.until("the notice", () -> content.getText().length() > 0);
        assertEquals("鞍山市铁东区到沈阳市和平区有新货源：螺纹钢30吨", content.getText().toString());
        assertFalse(one.findViewById(R.id.b_submit).isShown());
        // Opening a notice's detail marks it as read on the backend.
        assertEquals("true", backend.find("notices", "id", "1").getString("readed"));

        // The second notice is an invitation, so its detail shows a submit button that opens the
        // sign-application screen.
        row(list, 1).findViewById(R.id.ll_1).performClick();
        MessageDetailedActivity invitation = Screens.open(started(notices));
        Screens.until("the invitation", () -> invitation.findViewById(R.id.b_submit).isShown());
        click(invitation, R.id.b_submit);
        assertEquals(ApplyActivity.class.getName(), started(invitation).getComponent().getClassName());
        // Reopening the list leaves the badge shown while notices exist; after the table is
        // cleared and the list is reopened, the badge disappears.
        mine.findViewById(R.id.llSettingMessageContant).performClick();
        list(Screens.open(started(main)), 3);
        assertTrue("notices in the list", mine.findViewById(R.id.iv_1).isShown());
        backend.table("notices").clear();
        mine.findViewById(R.id.llSettingMessageContant).performClick();
        Screens.open(started(main));
        Screens.until("no notice", () -> !mine.findViewById(R.id.iv_1).isShown());
    }

    @Test
    public void noticesAreDeletedFromTheListAndTheDetail() throws Exception {
        MessageActivity notices = Screens.start(MessageActivity.class);
        ListView list = list(notices, 3);
        // The middle row's texts are saved before rows 2 and 0 are deleted, so the surviving row
        // must be that one. This shows each confirmation removed the row it was pressed on.
        List<String> kept = Screens.texts(row(list, 1));
        row(list, 2).findViewById(R.id.iv_2).performClick();
        Screens.alert("示例物流").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(list, 0).findViewById(R.id.iv_2).performClick();
        Screens.alert("示例物流").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the list and the backend to drop to one notice before looking for the
        // toast.
        Screens.until("1 row", () -> rows(list) == 1 && backend.table("notices").size() == 1);
        Screens.idle();
        toast("删除成功");
        assertEquals("each reply removes its own row", kept, Screens.texts(row(list, 0)));
        row(list, 0).findViewById(R.id.ll_1).performClick();
        MessageDetailedActivity one = Screens.open(started(notices));
        Screens.until("the notice", () -> ((TextView) one.findViewById(R.id.tv_1)).getText().length() > 0);
        // Deleting from the detail screen finishes it and empties the backend table.
        click(one, R.id.b_submit_1);
        toast("删除成功");
        assertTrue(one.isFinishing());
        assertEquals(0, backend.table("notices").size());
    }

    @Test
    public void systemMessagesAreListedAndOpened() throws Exception {
        SystemNoticeActivity messages = Screens.start(SystemNoticeActivity.class);
        ListView list = list(messages, 2);
        row(list, 0).findViewById(R.id.ll_1).performClick();
        NoticeDetailedActivity one = Screens.open(started(messages));
        TextView content = one.findViewById(R.id.tv_3);
        Screens.until("the message", () -> content.getText().length() > 0);
        assertEquals("12月20日凌晨2点至4点系统维护，期间暂停服务。", content.getText().toString());
    }

    @Test
    public void signApplicationsAreAcceptedOrRefused() throws Exception {
        ApplyActivity apply = Screens.start(ApplyActivity.class);
        ListView list = list(apply, 2);
        assertEquals("货站：鞍山货站", text(row(list, 0), R.id.tv_2));
        assertEquals("2026-12-16", text(row(list, 0), R.id.tv_1));
        // Accepting with the positive button and refusing with the negative one each remove a row.
        // The joined table is expected to hold 2 rows at the end.
        shadowOf(list).performItemClick(1);
        Screens.alert("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已同意加入货站");
        Screens.until("1 row", () -> rows(list) == 1);
        assertEquals("邀约车辆：辽C34567", text(row(list, 0), R.id.tv_3));
        shadowOf(list).performItemClick(1);
        Screens.alert("提示").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        toast("已拒绝");
        Screens.until("no row", () -> rows(list) == 0);
        assertEquals(2, backend.table("joined").size());
    }

    /** A push delivered to the app as the push service delivers it. */
    static void push(String type, String id, String title, String content) {
        // The JSON is built by plain concatenation without escaping, so the arguments must not
        // contain quotes or backslashes.
        String json = "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes(StandardCharsets.UTF_8));
        // handleIntent runs the service's work synchronously, and idle then lets the work it
        // posted to the main looper run.
        Robolectric.buildIntentService(DispatchIntentService.class, intent).create().handleIntent();
        Screens.idle();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** What the device's speech engine said; it becomes ready when first asked. */
    static List<String> spoken() {
        // Runs pending main-looper work first, so speech requested by a push that was just handled
        // is counted.
        Screens.idle();
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null) {
            return java.util.Collections.emptyList();
        }
        // If nothing has been spoken yet, reports the engine as initialised with SUCCESS so that
        // queued speech is released.
        if (shadowOf(tts).getSpokenTextList().isEmpty()) {
            shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        }
        return shadowOf(tts).getSpokenTextList();
    }

    /**
     * Returns the first notification whose content text is exactly equal; otherwise it fails with
     * an AssertionError.
     */
    static Notification notification(String content) {
        for (Notification n : notifications()) {
            if (content.equals(shadowOf(n).getContentText())) {
                return n;
            }
        }
        throw new AssertionError("no notification " + content);
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        // Four push types, each mapped to a screen: 7 to applications, 4 to messages, 1 to system
        // notices, and 9 to the publisher detail with the push id as an extra.
        push("7", "1", "邀约申请", "沈阳货站邀请您");
        push("4", "2", "认证通过", "您的企业认证已通过");
        push("1", "5", "系统通知", "明日降温");
        push("9", "4", "新货源", "第二条");
        Screens.until("spoken", () -> spoken().contains("第二条"));
        assertEquals(4, notifications().size());
        assertEquals("com.zendenor.transport.shipper.ApplyActivity", opens(notification("沈阳货站邀请您")).getComponent().getClassName());
        assertEquals("com.zendenor.transport.shipper.MessageActivity", opens(notification("您的企业认证已通过")).getComponent().getClassName());
        assertEquals("com.zendenor.transport.shipper.SystemNoticeActivity", opens(notification("明日降温")).getComponent().getClassName());
        // A type 1 push also stores "title：content" under nowMessage.
        assertEquals("系统通知：明日降温", prefs().getString("nowMessage", null));
        // A later type 9 push must not overwrite the earlier notification's intent, so "第二条" still
        // carries id "4".
        push("9", "6", "新货源", "第三条");
        assertEquals("com.zendenor.transport.shipper.PublisherDetailedActivity", opens(notification("第二条")).getComponent().getClassName());
        assertEquals("each push's own delivery", "4", opens(notification("第二条")).getStringExtra("id"));

        Message bad = new Message();
        bad.obj = "{\"title\":\"无类型\"}";
        // A message without a type goes straight to DemoApplication. The total of 6 counts the
        // four pushes, the push of type 9 that followed them, and this one.
        DemoApplication.sendMessage(bad);
        Screens.idle();
        assertEquals("a push without a type shows as a notice", 6, notifications().size());

        // With an expired token, a type 4 push must cause exactly one extra profile request. The
        // 500 ms wait gives any further requests time to show.
        prefs().edit().putString("access_token", "expired").commit();
        int asked = backend.asked("transport-user/users/info");
        push("4", "3", "认证通过", "再次通过");
        Screens.wait(500);
        assertEquals("a refused profile is asked for once", asked + 1, backend.asked("transport-user/users/info"));
    }

    @Test
    public void freightIsSpokenAsTheSettingsSay() {
        // With both settings false, none of the three freight pushes, of types 8, 10 and 9, is
        // expected to be spoken.
        prefs().edit().putString("noticestation", "false").putString("noticesubscribe", "false").commit();
        push("8", "13", "货站货源", "鞍山货站发布新货源");
        push("10", "14", "订阅货源", "订阅路线有新货源");
        push("9", "15", "新货源", "路线新货源");
        assertFalse(spoken().contains("鞍山货站发布新货源"));
        assertFalse(spoken().contains("订阅路线有新货源"));
        assertFalse(spoken().contains("路线新货源"));
        // After the station setting is enabled, a type 8 push is spoken, and only once.
        prefs().edit().putString("noticestation", "true").commit();
        push("8", "13", "货站货源", "鞍山货站再次发布");
        Screens.until("spoken", () -> spoken().contains("鞍山货站再次发布"));
        assertEquals("spoken once", 1, java.util.Collections.frequency(spoken(), "鞍山货站再次发布"));
    }
}
