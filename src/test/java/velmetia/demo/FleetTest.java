/*
 * Drives the vehicle tab of the main screen, and the screens it opens, under Robolectric against
 * the stub Backend that setUp logs into before every test. Each test builds the UI through Screens
 * helpers and clicks widgets and dialog buttons. It then polls with Screens.until until
 * asynchronous loads land, and checks rows, toasts, started intents and backend tables. The static
 * helpers find list views, read TextViews and build intents from name/value pairs. Others read the
 * map's overlays and the popup windows the app adds to the WindowManager. Asserted counts, such as
 * five vehicles or three groups, are what the backend's data yields for the logged-in account.
 */
package velmetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velmetia.demo.Screens.click;
import static velmetia.demo.Screens.row;
import static velmetia.demo.Screens.rows;
import static velmetia.demo.Screens.started;
import static velmetia.demo.Screens.toast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.zendenor.transport.shipper.GroupdetailedActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;
import velmetia.demo.activity.AddcarActivity;
import velmetia.demo.activity.LocationActivity;
import velmetia.demo.activity.ThirdActivity1_Route;
import velmetia.demo.activity.ThirdFragment1_video;
import velmetia.demo.activity.VehicleAlarmActivity;
import velmetia.demo.activity_fragment.MainTabActivity;
import velmetia.demo.activity_fragment.ThirdFragment1;
import velmetia.demo.activity_fragment.ThirdFragment2;
import velmetia.demo.activity_fragment.ThirdFragment3;

/** Vehicles, groups and the vehicle map, tab 2 of the main screen (J15-J21). */
@RunWith(RobolectricTestRunner.class)
public class FleetTest {
    /**
     * Stub backend returned by the login in setUp; tests query its tables to confirm what the
     * screens wrote.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in with the default account; a test that needs another account
        // logs in again over this same backend.
        backend = Screens.loggedIn("zhangsan");
    }

    /**
     * Selects bottom tab 2 first and only then clicks the top tab by its label text, so topTab
     * must match a label shown on that tab exactly.
     */
    static MainTabActivity vehicles(String topTab) throws Exception {
        MainTabActivity main = Screens.main();
        click(main, R.id.llBottomTabTab2);
        Screens.clickText(main, topTab);
        return main;
    }

    static ListView list(android.app.Fragment f) {
        // Polls until the list has at least one row, so callers can index rows right away without
        // their own wait.
        ListView list = (ListView) f.getView().findViewById(R.id.lv_waiting);
        Screens.until("rows", () -> rows(list) > 0);
        return list;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Extras come as name/value pairs: intent(X, "vehicleId", "3") puts vehicleId=3. An odd number
     * of strings throws ArrayIndexOutOfBoundsException at extras[i + 1].
     */
    static Intent intent(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void vehiclesAreListedAddedAndOpened() throws Exception {
        MainTabActivity main = vehicles("车辆列表");
        ThirdFragment1 fragment = Screens.fragment(main, ThirdFragment1.class);
        ListView list = list(fragment);
        // Rows 0, 3 and 4 cover the three review states the list can show.
        assertEquals(5, rows(list));
        assertEquals("已审核", text(row(list, 0), R.id.tv_2));
        assertEquals("待审核", text(row(list, 3), R.id.tv_2));
        assertEquals("未通过", text(row(list, 4), R.id.tv_2));
        fragment.getView().findViewById(R.id.tv_submit).performClick();
        // started(main) is the intent the fragment fired; Screens.open turns it into the running
        // AddcarActivity.
        AddcarActivity add = Screens.open(started(main));
        // Submitting with every field empty is refused with a toast, and the plate number is the
        // first field checked.
        click(add, R.id.b_submit);
        toast("请输入车牌号");
        Screens.type(add, R.id.et_1, "辽C67890");
        Screens.type(add, R.id.et_2, "4.2米");
        click(add, R.id.b_submit);
        toast("添加成功，请等待审核");
        // A successful add finishes the form, and the toast alone is not enough to prove the
        // activity closed.
        assertTrue(add.isFinishing());
        // Returning to the main screen reloads the list, and the new vehicle is appended last, at
        // index 5 of six rows.
        Screens.back(main);
        Screens.until("the new vehicle", () -> rows(list) == 6);
        assertEquals("辽C67890", text(row(list, 5), R.id.tv_1));
        // Tapping ll_1 of the first row opens its position screen, keyed by the vehicle's id "1".
        row(list, 0).findViewById(R.id.ll_1).performClick();
        Intent position = started(main);
        assertEquals(LocationActivity.class.getName(), position.getComponent().getClassName());
        assertEquals("1", position.getStringExtra("vehicleId"));
    }

    @Test
    public void unverifiedCompanyIsAskedToVerify() throws Exception {
        // The second account's company is unverified, so the add button raises a verification
        // alert instead of opening AddcarActivity.
        Screens.loggedIn(backend, "lisi");
        MainTabActivity main = vehicles("车辆列表");
        Screens.fragment(main, ThirdFragment1.class).getView().findViewById(R.id.tv_submit).performClick();
        Screens.alert("暂未认证").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The class is compared by name string rather than a class literal.
        assertEquals("velmetia.demo.activity.VerificationActivity", started(main).getComponent().getClassName());
    }

    @Test
    public void groupsAreAddedRenamedFilledMovedAndDeleted() throws Exception {
        MainTabActivity main = vehicles("分组列表");
        ThirdFragment2 fragment = Screens.fragment(main, ThirdFragment2.class);
        ListView list = list(fragment);
        // The first group's row reports its two vehicles, which the detail list below must match.
        assertEquals("组内车：2辆", text(row(list, 0), R.id.tv_2));
        fragment.getView().findViewById(R.id.tv_submit).performClick();
        AlertDialog add = Screens.alert("添加分组");
        // Confirming with an empty name is refused by a toast, and the button is clicked again
        // below to reopen the dialog.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("分组名称不能为空！");
        fragment.getView().findViewById(R.id.tv_submit).performClick();
        add = Screens.alert("添加分组");
        ((EditText) shadowOf(add).getView()).setText("大连车队");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two groups plus the new one gives three rows.
        Screens.until("the new group", () -> rows(list) == 3);

        row(list, 0).findViewById(R.id.ll_1).performClick();
        GroupdetailedActivity group = Screens.open(started(main));
        ListView vehicles = (ListView) group.findViewById(R.id.lv_1);
        // The group screen loads its own vehicle list, expected to hold the same two vehicles its
        // row reported.
        Screens.until("the group's vehicles", () -> rows(vehicles) == 2);
        click(group, R.id.b_submit_1);
        AlertDialog rename = Screens.alert("修改分组");
        ((EditText) shadowOf(rename).getView()).setText("鞍山一队");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title is read back from the decor view once the rename round-trip completes.
        Screens.until("the new name", () -> text(group.getWindow().getDecorView(), R.id.tv_1).equals("鞍山一队"));
        Screens.noLoadingDialog();

        click(group, R.id.b_submit_3);
        AlertDialog choose = Screens.alert("选择车辆");
        // Picks the first candidate vehicle, which grows the group from 2 to 3 vehicles.
        shadowOf(choose).clickOnItem(0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until("the added vehicle", () -> rows(vehicles) == 3);

        // Removes the vehicle just added (index 2), bringing the list back to two rows.
        row(vehicles, 2).findViewById(R.id.iv_1).performClick();
        Screens.alert("移除车辆").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("移除成功");
        Screens.until("the removed vehicle", () -> rows(vehicles) == 2);

        row(vehicles, 1).findViewById(R.id.ll_1).performClick();
        AlertDialog to = Screens.alert("请选择分组");
        // Choosing item 2 of the group list moves vehicle 2 out of this group. The row count drops
        // to one, and the backend records groupId "2".
        shadowOf(to).clickOnItem(2);
        to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("分组已调整");
        Screens.until("the moved vehicle gone", () -> rows(vehicles) == 1);
        assertEquals("2", backend.find("vehicles", "id", "2").getString("groupId"));
        // Moving a vehicle must not reset the renamed title.
        assertEquals("鞍山一队", text(group.getWindow().getDecorView(), R.id.tv_1));

        click(group, R.id.b_submit_2);
        // Deleting this group leaves the other two of the three groups.
        Screens.alert("删除分组").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        assertEquals(2, backend.table("groups").size());
    }

    /**
     * Keeps only Marker overlays and skips any other overlay type on the map.
     */
    static List<Marker> markers(View map) {
        List<Marker> markers = new ArrayList<>();
        for (Object o : Screens.overlays(map).values()) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /** The vehicle's marker of the map's last load. */
    static Marker latest(View map, String title) {
        Marker latest = null;
        // Among markers with this title, it keeps the one with the largest number after the first
        // six characters of its id. For ids ending 1 and 4, the one ending 4, added later, wins.
        // The candidate's entry key is parsed, and the current best's getId(), so keys must follow
        // the id format. With no match, it returns null.
        for (java.util.Map.Entry<String, Object> e : Screens.overlays(map).entrySet()) {
            if (e.getValue() instanceof Marker && title.equals(((Marker) e.getValue()).getTitle()) && (latest == null
                    || Integer.parseInt(e.getKey().substring(6)) > Integer.parseInt(latest.getId().substring(6)))) {
                latest = (Marker) e.getValue();
            }
        }
        return latest;
    }

    /** The vehicle has a marker of the second load (the first two markers are the first load's). */
    static boolean reloaded(View map, String title) {
        // A numeric suffix above 2 means the marker came after the first load's two markers; a
        // missing marker counts as not reloaded.
        Marker m = latest(map, title);
        return m != null && Integer.parseInt(m.getId().substring(6)) > 2;
    }

    /** The user taps the marker. */
    static void tap(Object screen, Marker marker) throws Exception {
        // getDeclaredField searches only the screen's own class, so the listener field must be
        // declared there with this exact name. It is called directly rather than through a touch
        // on the map.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("markerClickListener");
        f.setAccessible(true);
        ((AMap.OnMarkerClickListener) f.get(screen)).onMarkerClick(marker);
    }

    /** The vehicle popup WindowUtil shows over the app. */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService("window");
        // The Robolectric shadow of the WindowManager lists every view added through it, which is
        // where the popup window appears.
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    static View popup() {
        // The search is repeated after the wait because the polling lambda can only report
        // success, not hand back the view it found.
        Screens.until("the vehicle popup", () -> {
            for (View v : windows()) {
                if (v.findViewById(R.id.popup_window) != null) {
                    return true;
                }
            }
            return false;
        });
        for (View v : windows()) {
            if (v.findViewById(R.id.popup_window) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void mapShowsVehiclesByGroupAndAVehiclesPopup() throws Exception {
        // The notice text is stored under "nowMessage" before the main screen starts, so the map
        // tab's banner can show it.
        Screens.prefs().edit().putString("nowMessage", "通知：明日降温").commit();
        MainTabActivity main = Screens.main();
        click(main, R.id.llBottomTabTab2);
        ThirdFragment3 map = Screens.fragment(main, ThirdFragment3.class);
        assertEquals("通知：明日降温", text(map.getView(), R.id.tv_ad));
        View mapView = map.getView().findViewById(R.id.mv_1);
        Spinner groups = (Spinner) map.getView().findViewById(R.id.sp_4);
        // The spinner holds three entries; position 2 is used below to filter by one group.
        Screens.until("the groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        // The map loads its vehicles twice. The wait covers both vehicles' second-load markers, so
        // the taps below reach markers that are still current.
        Screens.until("the located vehicles, loaded again for 全部车辆", () -> reloaded(mapView, "辽C12345")
                && reloaded(mapView, "辽C34567"));
        tap(map, latest(mapView, "辽C34567"));
        View popup = popup();
        assertEquals("辽C34567", text(popup, R.id.carId));
        assertEquals("辽宁省沈阳市和平区", text(popup, R.id.location));
        popup.findViewById(R.id.negativeBtn).performClick();
        // getNextStartedActivity consumes intents in order, so each later check reads the intent
        // fired by the latest popup button.
        Intent alarms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VehicleAlarmActivity.class.getName(), alarms.getComponent().getClassName());
        // The alarm screen receives the SIM of the tapped vehicle, not of the other plate.
        assertEquals("the tapped vehicle's SIM", "013800003333", alarms.getStringExtra("simId"));

        tap(map, latest(mapView, "辽C34567"));
        popup().findViewById(R.id.BtnRout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based. Index 11 is the twelfth month, and the route intent
        // carries it one-based as "12".
        date.getDatePicker().updateDate(2026, 11, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the date confirmation so the route screen's start is recorded
        // before it is read.
        Screens.idle();
        Intent track = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThirdActivity1_Route.class.getName(), track.getComponent().getClassName());
        assertEquals("3", track.getStringExtra("vehicleId"));
        assertEquals("12", track.getStringExtra("monthOfYear"));

        tap(map, latest(mapView, "辽C12345"));
        popup().findViewById(R.id.BtnVideo).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The video button passes the tapped vehicle's device id.
        assertEquals("10001", video.getStringExtra("deviceId"));

        // Selecting the third spinner entry filters the map to one group, so every remaining
        // marker must belong to that group's single vehicle.
        groups.setSelection(2);
        Screens.until("沈阳车队's vehicle only", () -> !markers(mapView).isEmpty()
                && markers(mapView).stream().allMatch(m -> "辽C34567".equals(m.getTitle())));
    }

    @Test
    public void positionShowsTheAddressAndTheVehiclesOwnDispatch() throws Exception {
        LocationActivity position = Screens.start(LocationActivity.class, intent(LocationActivity.class, "vehicleId", "3"));
        TextView eta = position.findViewById(R.id.tv_6);
        // The driving time is the last field to fill, so waiting on it means the address and
        // dispatch fields are already set.
        Screens.until("the driving time", () -> eta.getText().length() > 0);
        assertEquals("车牌号：辽C34567", text(position.getWindow().getDecorView(), R.id.tv_4));
        assertEquals("位置：辽宁省沈阳市和平区", text(position.getWindow().getDecorView(), R.id.tv_2));
        assertEquals("调度任务状态：已装货，正在前往卸货地点", text(position.getWindow().getDecorView(), R.id.tv_5));
        // The time and distance come as one string, e.g. 7 hours 19 minutes followed by 439.4 km
        // in parentheses.
        assertEquals("预计路程时间：7小时19分钟(439.4公里)", eta.getText().toString());
        Screens.finish(position);

        // Vehicle 2 has no position, so the address field falls back to its no-data text instead
        // of staying empty.
        LocationActivity none = Screens.start(LocationActivity.class, intent(LocationActivity.class, "vehicleId", "2"));
        TextView where = none.findViewById(R.id.tv_2);
        Screens.until("no position", () -> where.getText().toString().equals("位置：无定位数据"));
        Screens.finish(none);
    }

    @Test
    public void trackPlaysBackOneDay() throws Exception {
        // Extras match what the popup's route button sends, including the one-based month "12".
        ThirdActivity1_Route route = Screens.start(ThirdActivity1_Route.class, intent(ThirdActivity1_Route.class,
                "vehicleId", "1", "number", "辽C12345", "year", "2026", "monthOfYear", "12", "dayOfMonth", "17"));
        ListView points = route.findViewById(R.id.lisview);
        Screens.until("the track's points", () -> points.getAdapter() != null);
        assertEquals(5, points.getAdapter().getCount());
        View map = route.findViewById(R.id.map_route);
        // The track's first and last points are marked with start and end titles.
        assertTrue(Screens.markers(map).containsAll(java.util.Arrays.asList("起点", "终点")));
        // zt toggles playback, and its label shows the action the next tap will take.
        click(route, R.id.zt);
        assertEquals("开始", text(route.getWindow().getDecorView(), R.id.zt));
        click(route, R.id.zt);
        assertEquals("暂停", text(route.getWindow().getDecorView(), R.id.zt));
        // Tapping point 3 moves the car marker there, and its title carries that point's speed and
        // time.
        shadowOf(points).performItemClick(3);
        Screens.until("the car on the tapped point", () -> Screens.markers(map).contains("车牌号：辽C12345，速度：65Km/h,时间09:05:00"));
        click(route, R.id.ib_1);
        assertTrue(route.isFinishing());

        // A track with a single point warns by toast. Pause and back must still work even though
        // no moving marker was created.
        ThirdActivity1_Route one = Screens.start(ThirdActivity1_Route.class, intent(ThirdActivity1_Route.class,
                "vehicleId", "3", "number", "辽C34567", "year", "2026", "monthOfYear", "12", "dayOfMonth", "16"));
        toast("仅有一个定位点");
        click(one, R.id.zt);
        click(one, R.id.ib_1);
        assertTrue("back before a moving marker exists", one.isFinishing());

        // With no track at all, the screen toasts and finishes itself.
        ThirdActivity1_Route empty = Screens.start(ThirdActivity1_Route.class, intent(ThirdActivity1_Route.class,
                "vehicleId", "2", "number", "辽C23456", "year", "2026", "monthOfYear", "12", "dayOfMonth", "17"));
        toast("暂无轨迹信息");
        assertTrue(empty.isFinishing());
    }

    @Test
    public void alarmsOfADayAreListedAndLocated() throws Exception {
        VehicleAlarmActivity alarms = Screens.start(VehicleAlarmActivity.class,
                intent(VehicleAlarmActivity.class, "number", "辽C12345", "simId", "013800001111"));
        ListView list = alarms.findViewById(R.id.listview);
        View map = alarms.findViewById(R.id.map_alarm);
        // The default day has no alarms, so the list stays hidden.
        Screens.until("no alarm today", () -> !list.isShown());
        // The chosen day has two alarms, each with a list row and a map marker.
        day(alarms, 17);
        toast("共有2报警信息");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, Screens.markers(map).size());
        // Tapping an alarm adds a marker for its address.
        shadowOf(list).performItemClick(0);
        Screens.until("the alarm's address", () -> Screens.markers(map).contains("报警位置"));
        // Switching to a day without alarms hides the list and removes every marker.
        day(alarms, 16);
        Screens.until("no alarm that day", () -> !list.isShown() && Screens.markers(map).isEmpty());
    }

    static void day(VehicleAlarmActivity alarms, int dayOfMonth) {
        // Opens the date picker, sets the day in month index 11 and confirms, then idles so the
        // reload for that day runs.
        click(alarms, R.id.start_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(2026, 11, dayOfMonth);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void videoPlaysTheDevicesFourChannels() {
        ThirdFragment1_video video = Screens.start(ThirdFragment1_video.class, intent(ThirdFragment1_video.class, "deviceId", "10001"));
        // The stream host comes from the system property shipper.video, so the expected path
        // depends on how the test JVM was launched.
        String host = System.getProperty("shipper.video");
        assertEquals(host + "/RealPlay.m3u8?DevIDNO=10001&Channel=2&StreamType=0&Session=591911853",
                shadowOf((VideoView) video.findViewById(R.id.videoView2)).getVideoPath());
        // Successive taps on layout1 first select it, then hide the other panes, then show
        // linlayout1 again.
        click(video, R.id.layout1);
        assertTrue(video.findViewById(R.id.layout1).isSelected());
        click(video, R.id.layout1);
        assertFalse(video.findViewById(R.id.layout).isShown());
        assertFalse(video.findViewById(R.id.linlayout1).isShown());
        click(video, R.id.layout1);
        assertTrue(video.findViewById(R.id.linlayout1).isShown());
    }
}
