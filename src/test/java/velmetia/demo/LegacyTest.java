/*
 * Covers older screens reached by legacy paths, along with components the main path never opens.
 * These include the paged station list, station applications, vehicle detail and the vehicle
 * distribution map. They also include list adapters with placeholder rows, plus helpers for
 * notices, saved terminal settings, files and the map. Tests run under Robolectric logged into the
 * stub Backend, and check toasts, texts, started intents and the backend's stationApplies table.
 * The helpers build a one-extra intent, read an activity's TextView, and pick an item from a
 * titled list dialog before confirming it.
 */
package velmetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velmetia.demo.Screens.click;
import static velmetia.demo.Screens.rows;
import static velmetia.demo.Screens.started;
import static velmetia.demo.Screens.toast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zendenor.transport.shipper.CardetailedActivity;
import com.zendenor.transport.shipper.CardistributionActivity;
import com.zendenor.transport.shipper.StationdetailedActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;
import velmetia.demo.activity.SubmitActivity;
import velmetia.demo.activity_fragment.SecondFragment2;
import velmetia.demo.adapter.Adapter_Cost;
import velmetia.demo.adapter.Adapter_CostComplete;
import velmetia.demo.adapter.Adapter_CostTime;
import velmetia.demo.adapter.Adapter_Duties;
import velmetia.demo.adapter.Adapter_DutiesComplete;
import velmetia.demo.adapter.Adapter_ListView_complete;
import velmetia.demo.adapter.Adapter_Second2;
import velmetia.demo.adapter.Adapter_Writeoff;
import velmetia.demo.adapter.Adapter_WriteoffComplete;
import velmetia.demo.bean.Terminal_1;
import velmetia.demo.map.AMapUtils;
import velmetia.demo.util.WindowNotice;
import velmetia.demo.util.java.DataSaveUtils;
import velmetia.demo.util.java.FileUtils;

/** The older screens on the legacy paths and the parts nothing on the main path opens (J26, J27, J29). */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
    /**
     * Stub backend from setUp; tests add stations to it and read the stationApplies table it
     * fills.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.loggedIn("zhangsan");
    }

    /**
     * Builds an intent for cls carrying a single string extra.
     */
    static Intent intent(Class<?> cls, String name, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(name, value);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Selects the item before pressing the positive button; confirming with nothing selected is
     * refused by the screens, as the station test shows.
     */
    static void choose(String title, int item) {
        AlertDialog d = Screens.alert(title);
        shadowOf(d).clickOnItem(item);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void stationListPagesAndOpensAStationThatTakesApplications() throws Exception {
        // Adds 26 stations (ids 3 to 28), so the backend holds 28, more than one page of 25.
        for (int id = 3; id <= 28; id++) {
            com.alibaba.fastjson.JSONObject s = new com.alibaba.fastjson.JSONObject();
            s.put("id", String.valueOf(id));
            s.put("name", "货站" + id);
            backend.table("stations").add(s);
        }
        // Hosts the fragment in a bare FragmentActivity. commitNow attaches it synchronously, so
        // getView is available on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecondFragment2 stations = SecondFragment2.createInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stations).commitNow();
        ListView list = (ListView) stations.getView().findViewById(R.id.lv_first);
        Screens.until("the first page", () -> rows(list) == 25);
        Screens.loadMore(list);
        // The second page adds the remaining 3 of 28 stations.
        Screens.until("the second page", () -> rows(list) == 28);
        Screens.row(list, 0).findViewById(R.id.ll_1).performClick();
        StationdetailedActivity station = Screens.open(started(host));
        Screens.until("the station", () -> text(station, R.id.tv_6).length() > 0);
        assertEquals("货站名称：鞍山货站", text(station, R.id.tv_6));
        assertEquals("负责人：刘站长", text(station, R.id.tv_4));
        click(station, R.id.b_1);
        // Confirming without choosing a vehicle only toasts a request to choose one.
        Screens.alert("请选择车辆").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("请选择车辆");
        click(station, R.id.b_1);
        choose("请选择车辆", 0);
        toast("申请已提交，请等待货站审核");
        Screens.noLoadingDialog();
        click(station, R.id.b_2);
        // Vehicle index 2 is recorded as vehicleId "3", and the join and sign applications are
        // kept in the order sent.
        choose("请选择车辆", 2);
        toast("签约申请已提交");
        assertEquals("join", backend.table("stationApplies").getJSONObject(0).getString("kind"));
        assertEquals("sign", backend.table("stationApplies").getJSONObject(1).getString("kind"));
        assertEquals("3", backend.table("stationApplies").getJSONObject(1).getString("vehicleId"));
        Screens.noLoadingDialog();
    }

    @Test
    public void submitAppliesWithAStationCode() throws Exception {
        SubmitActivity submit = Screens.start(SubmitActivity.class);
        Spinner vehicles = submit.findViewById(R.id.s_1);
        // The spinner lists five vehicles; selection 2 is recorded as vehicleId "3" below.
        Screens.until("the vehicles", () -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 5);
        vehicles.setSelection(2);
        Screens.type(submit, R.id.et_1, "XX999");
        click(submit, R.id.tv_submit);
        // An unknown station code is refused by toast before any application is stored.
        toast("货站编号不存在");
        Screens.type(submit, R.id.et_1, "AS001");
        click(submit, R.id.tv_submit);
        // The result appears as an AlertDialog message, and confirming it finishes the screen.
        Screens.until("the result", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "申请已提交，请等待货站审核".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        assertEquals("3", backend.table("stationApplies").getJSONObject(0).getString("vehicleId"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(submit.isFinishing());
    }

    @Test
    public void vehicleDetailChangesGroupStationsAndOpensTrackAndVideo() throws Exception {
        CardetailedActivity car = Screens.start(CardetailedActivity.class, intent(CardetailedActivity.class, "vehicleId", "1"));
        Screens.until("the vehicle", () -> text(car, R.id.tv_1).equals("辽C12345"));
        assertEquals("分组：鞍山车队", text(car, R.id.tv_7));
        click(car, R.id.b_1);
        // Group index 2 moves the vehicle into the group named on the label.
        choose("请选择分组", 2);
        toast("分组已调整");
        Screens.until("the new group", () -> text(car, R.id.tv_7).equals("分组：沈阳车队"));
        Screens.noLoadingDialog();
        assertEquals("加入货站数：1", text(car, R.id.tv_9));
        // The joined-station dialog lists the one station; removing it drops the count to 0.
        click(car, R.id.tv_9);
        AlertDialog joined = Screens.alert("货站信息");
        shadowOf(joined).clickOnItem(0);
        joined.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已解除货站");
        Screens.until("no station", () -> text(car, R.id.tv_9).equals("加入货站数：0"));
        assertEquals("the sign application's label", "签约申请", text(car, R.id.b_2));
        // b_2 and b_3 each ask by a dialog titled with the plate, and "2" is entered. The wait
        // inside the loop covers only the first application, and the wait after it confirms both.
        for (int button : new int[]{R.id.b_2, R.id.b_3}) {
            click(car, button);
            AlertDialog ask = Screens.alert("辽C12345");
            ((EditText) shadowOf(ask).getView()).setText("2");
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.until("applied", () -> backend.table("stationApplies").size() > 0);
        }
        Screens.until("both", () -> backend.table("stationApplies").size() == 2);
        // b_2 sends the sign application and b_3 the join application, in that order.
        assertEquals("sign", backend.table("stationApplies").getJSONObject(0).getString("kind"));
        assertEquals("join", backend.table("stationApplies").getJSONObject(1).getString("kind"));

        click(car, R.id.b_4);
        assertEquals("10001", started(car).getStringExtra("deviceId"));
        // The track button opens a date picker, and the chosen day is passed one-based as "17".
        click(car, R.id.b_5);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(2026, 11, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent track = started(car);
        assertEquals("1", track.getStringExtra("vehicleId"));
        assertEquals("17", track.getStringExtra("dayOfMonth"));

        // Vehicle 99 does not exist. Once the loading dialog closes, the action buttons must start
        // nothing.
        CardetailedActivity none = Screens.start(CardetailedActivity.class, intent(CardetailedActivity.class, "vehicleId", "99"));
        Screens.until("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (int button : new int[]{R.id.b_2, R.id.b_3, R.id.b_4}) {
            click(none, button);
        }
        assertNull("nothing to act on before the vehicle loads", shadowOf(none).peekNextStartedActivity());
    }

    @Test
    public void vehicleDistributionMarksEachLocatedVehicle() {
        CardistributionActivity map = Screens.start(CardistributionActivity.class);
        View mapView = map.findViewById(R.id.mv_1);
        // Each located vehicle gets one overlay, and two vehicles have positions.
        Screens.until("two vehicles", () -> Screens.overlays(mapView).size() == 2);
    }

    @Test
    public void rowAdaptersShowTheirRowsAndAPlaceholderForAnEmptyList() {
        Context c = RuntimeEnvironment.getApplication();
        // Each adapter is built over an empty list. placeholders[i] holds the text expected from
        // empty[i], in the same order.
        android.widget.BaseAdapter[] empty = {new Adapter_Cost(c, new ArrayList<>()), new Adapter_CostComplete(c, new ArrayList<>()),
                new Adapter_CostTime(c, new ArrayList<>()), new Adapter_Duties(c, new ArrayList<>()),
                new Adapter_DutiesComplete(c, new ArrayList<>()), new Adapter_Writeoff(c, new ArrayList<>()),
                new Adapter_WriteoffComplete(c, new ArrayList<>()), new Adapter_Second2(c, new ArrayList<>()),
                new Adapter_ListView_complete(c, new ArrayList<>())};
        String[] placeholders = {"暂无费用信息", "暂无费用信息", "暂无费用信息", "暂无轮班信息", "暂无轮班信息", "暂无燃油信息", "暂无燃油信息", "发布信息数：", "暂无相关信息"};
        for (int i = 0; i < empty.length; i++) {
            // An empty list still reports 30 rows, which are filled with placeholder rows.
            assertEquals(30, empty[i].getCount());
            assertTrue(empty[i].getClass().getSimpleName(), Screens.texts(empty[i].getView(3, null, null)).contains(placeholders[i]));
        }
        velmetia.demo.bean.CostEntity cost = com.alibaba.fastjson.JSON.parseObject("{\"name\":\"过路费\",\"money\":\"120\",\"type\":\"现金\"}", velmetia.demo.bean.CostEntity.class);
        View row = new Adapter_Cost(c, Collections.singletonList(cost)).getView(0, null, null);
        // Rows are numbered from 1, and the amount is followed by its unit and the payment type.
        assertEquals("1.过路费", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("120(元)  现金", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

        velmetia.demo.bean.WriteoffEntity fuel = new velmetia.demo.bean.WriteoffEntity();
        fuel.type = "柴油";
        fuel.station = "鞍山站";
        fuel.count = "50";
        fuel.unit = "L";
        fuel.driver = "李四";
        // Binds a real entry into a view built as a placeholder by the empty adapter. Every field
        // must be shown even though the view started as a placeholder.
        row = new Adapter_Writeoff(c, Collections.singletonList(fuel)).getView(0, empty[5].getView(0, null, null), null);
        assertEquals("a placeholder's recycled row shows every field", java.util.Arrays.asList("1.柴油", "(鞍山站)", "50L", "李四"), Screens.texts(row));
    }

    @Test
    public void noticeBannerTerminalSettingsFilesAndMapHelpersDoTheirWork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WindowNotice.showPopupWindow(app, "系统通知", "明日降温");
        assertTrue(WindowNotice.isShown);
        // Advancing the main looper by 5 seconds runs the banner's delayed hide.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue("hidden after 5 s", !WindowNotice.isShown);

        Terminal_1 terminal = new Terminal_1();
        terminal.setPort(7611);
        assertTrue(DataSaveUtils.write(DataSaveUtils.Terminal, terminal));
        assertEquals(7611, DataSaveUtils.readTerminal().getPort());
        // Overwriting the terminal key with a map makes readTerminal return null, since only a
        // stored terminal object is read back.
        assertTrue(DataSaveUtils.write(DataSaveUtils.Terminal, new java.util.HashMap<String, String>()));
        assertNull("only a saved terminal is read back", DataSaveUtils.readTerminal());

        java.io.File log = FileUtils.getAppLogFile();
        log.getParentFile().mkdirs();
        java.nio.file.Files.write(log.toPath(), "第一行\n第二行\n".getBytes("UTF-8"));
        // Lines are joined without their line breaks.
        assertEquals("第一行第二行", FileUtils.getFileStr(log));
        // Deleting the client/location path also removes the log, so the log file lives under it.
        FileUtils.delPath(FileUtils.getPath("client/location").getPath());
        assertTrue(!log.exists());

        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MapView mapView = new MapView(a);
        a.setContentView(mapView);
        // The map view is attached and created before getMap is used.
        mapView.onCreate(null);
        AMap map = mapView.getMap();
        // moveCenter with a position adds one marker overlay, and moveCenterNoLatlgn to the
        // initial point clears every overlay.
        AMapUtils.moveCenter(map, new LatLng(41.1, 123.0), 10, null, "", "辽C12345", "", "0", 90);
        assertEquals(1, Screens.overlays(mapView).size());
        AMapUtils.moveCenterNoLatlgn(map, AMapUtils.Constants.INITMAPLATLNG, 10, null);
        assertTrue(Screens.overlays(mapView).isEmpty());
        AMapUtils.AmapAdapter adapter = new AMapUtils.AmapAdapter(a, map);
        // A long press on the map switches it to satellite view.
        adapter.onMapLongClick(null);
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
    }
}
