/*
 * Exercises the freight and station tabs (bottom tabs 0 and 1) of the main screen under
 * Robolectric, with the stub Backend logged in before each test. It also covers the detail, route
 * and subscription screens those tabs open. Each test finds a fragment's ListView and waits
 * through loaded() for an exact row count. It then acts through rows, dialogs and pickers, and
 * checks toasts, texts, preferences and fired intents. Paging is tested by Screens.loadMore
 * followed by a larger expected count. backend.asked counts requests to a path, so a test can
 * prove a request was or was not sent again.
 */
package velmetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velmetia.demo.Screens.click;
import static velmetia.demo.Screens.prefs;
import static velmetia.demo.Screens.row;
import static velmetia.demo.Screens.rows;
import static velmetia.demo.Screens.started;
import static velmetia.demo.Screens.toast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.transport.shipper.PublisherDetailedActivity;
import com.zendenor.transport.shipper.PublisherDetailedStationActivity;
import com.zendenor.transport.shipper.RouteshowActivity;
import com.zendenor.transport.shipper.StationnearbyActivity;
import com.zendenor.transport.shipper.SubscribedetailedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;
import velmetia.demo.activity.AddRouteActivity;
import velmetia.demo.activity_fragment.FirstFragment1;
import velmetia.demo.activity_fragment.FirstFragment2;
import velmetia.demo.activity_fragment.MainTabActivity;
import velmetia.demo.activity_fragment.SecondFragment1;
import velmetia.demo.activity_fragment.SecondFragment3;

/** Freight and stations, tabs 0 and 1 of the main screen (J10-J14). */
@RunWith(RobolectricTestRunner.class)
public class FreightTest {
    /**
     * Stub backend from setUp; tests edit its rows before a screen loads and count the requests it
     * received.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.loggedIn("zhangsan");
    }

    /**
     * Overloaded for framework and support-library fragments, since both kinds are hosted by the
     * main screen.
     */
    static ListView list(android.app.Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    static ListView list(android.support.v4.app.Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    /**
     * Waits for exactly the given row count and returns the list for chaining. A list that passes
     * the target without stopping on it never satisfies the wait.
     */
    static ListView loaded(ListView list, int rows) {
        Screens.until(rows + " rows", () -> rows(list) == rows);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void freightListBrowsesLoadsMoreAndOpensADelivery() throws Exception {
        MainTabActivity main = Screens.main();
        // The first page holds 10 rows, and the toast reports that count.
        ListView list = loaded(list(Screens.fragment(main, FirstFragment1.class), R.id.lv_first), 10);
        assertEquals("加载最新货源10条", Screens.toast());
        assertEquals("螺纹钢 30吨 / 需带篷布", text(row(list, 0), R.id.tv_3));
        // The second page adds 5 rows (10 to 15). A further load finds nothing more and says so by
        // toast.
        Screens.loadMore(list);
        loaded(list, 15);
        Screens.loadMore(list);
        toast("已加载全部数据");
        // The second row opens the station-style delivery detail with id "2".
        row(list, 1).findViewById(R.id.ll_1).performClick();
        Intent detail = started(main);
        assertEquals(PublisherDetailedStationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void freightFiltersByRegionAndCargoType() throws Exception {
        MainTabActivity main = Screens.main();
        FirstFragment1 freight = Screens.fragment(main, FirstFragment1.class);
        ListView list = loaded(list(freight, R.id.lv_first), 10);
        freight.getView().findViewById(R.id.ll_2).performClick();
        // The region picker's choice sets the label and narrows the list to the 4 rows whose place
        // text contains that city.
        Screens.pick(1, 2, 0);
        assertEquals("沈阳市", ((TextView) freight.getView().findViewById(R.id.tv_2)).getText().toString());
        loaded(list, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(row(list, i), R.id.tv_1).contains("沈阳市"));
        }
        freight.getView().findViewById(R.id.ll_3).performClick();
        AlertDialog types = Screens.alert("请选择");
        // The cargo dialog offers 8 types; index 4 combined with the city filter leaves a single
        // row.
        assertEquals(8, types.getListView().getAdapter().getCount());
        shadowOf(types).clickOnItem(4);
        assertEquals("建材", ((TextView) freight.getView().findViewById(R.id.tv_3)).getText().toString());
        loaded(list, 1);
        assertEquals("水泥 30吨 / 急", text(row(list, 0), R.id.tv_3));
        freight.getView().findViewById(R.id.ll_1).performClick();
        // A second place filter on top of the others empties the list, and the empty view must
        // then be shown.
        Screens.pick(2, 1, 0);
        Screens.until("no freight", () -> rows(list) == 0);
        assertTrue(freight.getView().findViewById(R.id.emptyview).isShown());
    }

    @Test
    public void cancelledCargoChoiceKeepsTheRows() throws Exception {
        MainTabActivity main = Screens.main();
        FirstFragment1 freight = Screens.fragment(main, FirstFragment1.class);
        ListView list = loaded(list(freight, R.id.lv_first), 10);
        freight.getView().findViewById(R.id.ll_3).performClick();
        // Cancelling the cargo dialog must leave the filter and rows as they were, so the next
        // page still grows 10 to 15.
        Screens.alert("请选择").cancel();
        Screens.loadMore(list);
        loaded(list, 15);
    }

    @Test
    public void recycledRowsShowTheirDescription() throws Exception {
        MainTabActivity main = Screens.main();
        ListView freight = loaded(list(Screens.fragment(main, FirstFragment1.class), R.id.lv_first), 10);
        View without = row(freight, 1);
        // Binds position 1 into an already-built row view, as the list does when it recycles. The
        // description field must then be visible rather than keep a stale state.
        assertTrue(freight.getAdapter().getView(1, without, freight).findViewById(R.id.tv_7).getVisibility() == View.VISIBLE);
        click(main, R.id.llBottomTabTab1);
        ListView station = loaded(list(Screens.fragment(main, SecondFragment1.class), R.id.lv_first), 3);
        without = row(station, 0);
        // Reuses row 0's view for position 2 of the station list, which has a description.
        assertTrue(station.getAdapter().getView(2, without, station).findViewById(R.id.tv_7).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactIsDialled() throws Exception {
        MainTabActivity main = Screens.main();
        ListView list = loaded(list(Screens.fragment(main, FirstFragment1.class), R.id.lv_first), 10);
        row(list, 0).findViewById(R.id.iv_1).performClick();
        AlertDialog contacts = Screens.alert("请选择");
        // Item 1 of the contact chooser starts a dial intent with that contact's number as a tel:
        // URI.
        shadowOf(contacts).clickOnItem(1);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    static PublisherDetailedStationActivity delivery(String id) {
        // Starts the station-style delivery detail directly for the given delivery id.
        return Screens.start(PublisherDetailedStationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublisherDetailedStationActivity.class).putExtra("id", id));
    }

    @Test
    public void deliveryShowsItsDistanceRouteAndTakesAnApplication() throws Exception {
        PublisherDetailedStationActivity detail = delivery("1");
        TextView distance = detail.findViewById(R.id.tv_11);
        // The distance is computed after the screen loads, so it is polled before its value is
        // checked.
        Screens.until("the distance", () -> distance.getText().length() > 0);
        assertEquals("约81.96千米", distance.getText().toString());
        assertTrue(Screens.texts(detail).contains("需带篷布"));
        click(detail, R.id.tv_12);
        Intent route = started(detail);
        // The route button passes the delivery's start address, which RouteshowActivity then
        // plans.
        assertEquals("辽宁省鞍山市铁东区鞍钢物流园", route.getStringExtra("startplace"));
        RouteshowActivity show = Screens.open(route);
        TextView length = show.findViewById(R.id.tv_1);
        Screens.until("the route", () -> length.getText().toString().startsWith("全程"));
        assertEquals("全程103.8公里，约1小时43分钟", length.getText().toString());

        click(detail, R.id.tv_submit);
        AlertDialog remark = Screens.alert("备注");
        // Confirming an empty remark is refused by toast, and the dialog is reopened below.
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("备注信息不能为空！");
        click(detail, R.id.tv_submit);
        remark = Screens.alert("备注");
        ((EditText) shadowOf(remark).getView()).setText("张三 13800138000");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("申请成功，请等待货主联系");
        // A fresh detail screen for the same delivery shows the application as already submitted,
        // so the state comes from the backend.
        TextView submit = delivery("1").findViewById(R.id.tv_submit);
        Screens.until("applied", () -> submit.getText().toString().equals("已提交申请"));
    }

    @Test
    public void pushedDeliveryShowsTheDelivery() {
        // Gives delivery 3 a start address the geocoder cannot resolve.
        backend.find("deliveries", "id", "3").put("startAddress", "无名路");
        PublisherDetailedActivity detail = Screens.start(PublisherDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublisherDetailedActivity.class).putExtra("id", "3"));
        TextView cargo = detail.findViewById(R.id.tv_3);
        Screens.until("the delivery", () -> cargo.getText().length() > 0);
        assertEquals("螺纹钢", cargo.getText().toString());
        assertEquals("32吨", ((TextView) detail.findViewById(R.id.tv_10)).getText().toString());
        delivery("3");
        // Counts geocode requests after one wait, then checks that the count is unchanged after
        // another. A failed lookup must not be retried in a loop.
        Screens.wait(300);
        int geocoded = backend.asked("v3/geocode/geo");
        Screens.wait(500);
        assertEquals("an address the map can't find is not asked for again", geocoded, backend.asked("v3/geocode/geo"));

        PublisherDetailedActivity unknown = Screens.start(PublisherDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublisherDetailedActivity.class).putExtra("id", "99"));
        // Id 99 does not exist, so both detail screens load nothing, and their route and submit
        // buttons must start no activity.
        PublisherDetailedStationActivity unknownStation = delivery("99");
        Screens.noLoadingDialog();
        click(unknown, R.id.tv_12);
        click(unknown, R.id.tv_submit);
        click(unknownStation, R.id.tv_12);
        assertNull("no delivery to act on", shadowOf(unknown).peekNextStartedActivity());
        assertNull(shadowOf(unknownStation).peekNextStartedActivity());
    }

    @Test
    public void subscribedRoutesAreAddedListedOpenedAndDeleted() throws Exception {
        MainTabActivity main = Screens.main();
        Screens.clickText(main, "订阅路线");
        FirstFragment2 routes = Screens.fragment(main, FirstFragment2.class);
        ListView list = loaded(list(routes, R.id.lv_first), 1);
        // The two places are joined by U+FFFC, the object-replacement character, which marks an
        // embedded span in the row text.
        assertEquals("辽宁省鞍山市￼辽宁省沈阳市", text(row(list, 0), R.id.tv_1));

        routes.getView().findViewById(R.id.tv_submit).performClick();
        AddRouteActivity add = Screens.open(started(main));
        // Submitting with no start place is refused first.
        click(add, R.id.b_submit);
        toast("请选择出发地");
        click(add, R.id.ll_1);
        Screens.pick(1, 1, 0);
        click(add, R.id.ll_2);
        // The second picker sets the destination, which the new row shows as the nationwide entry.
        Screens.pick(0, 0, 0);
        assertEquals("鞍山市", ((TextView) add.findViewById(R.id.tv_1)).getText().toString());
        click(add, R.id.b_submit);
        toast("添加成功");
        assertTrue(add.isFinishing());
        Screens.back(main);
        // The new route is appended as the second row.
        loaded(list, 2);
        assertEquals("辽宁省鞍山市￼全国", text(row(list, 1), R.id.tv_1));

        row(list, 1).findViewById(R.id.ll_1).performClick();
        SubscribedetailedActivity freight = Screens.open(started(main));
        ListView rows = loaded((ListView) freight.findViewById(R.id.lv_first), 8);
        int asked = backend.asked("transport-delivery/deliveries/distribution");
        Screens.loadMore(rows);
        // One loadMore sends exactly one more distribution request, so paging does not fire
        // duplicates.
        Screens.until("the next page", () -> backend.asked("transport-delivery/deliveries/distribution") == asked + 1);
        Screens.wait(300);
        // A refresh after page two must drop back to the first page's 8 rows.
        freight.onRefresh();
        Screens.noLoadingDialog();
        assertEquals("a refresh shows the first page", 8, rows(rows));

        row(list, 1).findViewById(R.id.iv_1).performClick();
        // Deleting the route is confirmed in an alert titled with the route's name, and the
        // backend keeps one route.
        Screens.alert("示例货运").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        assertEquals(1, backend.table("routes").size());
    }

    @Test
    public void soundSwitchesAreKept() throws Exception {
        MainTabActivity main = Screens.main();
        Screens.clickText(main, "订阅路线");
        Screens.fragment(main, FirstFragment2.class).getView().findViewById(R.id.iv_1).performClick();
        // Sound switches are stored as the strings "false" and "true", not as booleans.
        assertEquals("false", prefs().getString("noticesubscribe", null));
        click(main, R.id.llBottomTabTab1);
        Screens.fragment(main, SecondFragment1.class).getView().findViewById(R.id.iv_1).performClick();
        assertEquals("false", prefs().getString("noticestation", null));
        // After the label switches to its closed state, tapping iv_1 again turns the station sound
        // back on.
        Screens.clickText(main, "货站货源提示音（已关闭）");
        Screens.fragment(main, SecondFragment1.class).getView().findViewById(R.id.iv_1).performClick();
        assertEquals("true", prefs().getString("noticestation", null));
    }

    @Test
    public void stationFreightListsByTheChosenStation() throws Exception {
        MainTabActivity main = Screens.main();
        click(main, R.id.llBottomTabTab1);
        SecondFragment1 station = Screens.fragment(main, SecondFragment1.class);
        ListView list = loaded(list(station, R.id.lv_first), 3);
        station.getView().findViewById(R.id.ll_1).performClick();
        AlertDialog stations = Screens.alert("请选择货站名称");
        // Item 0 is the all-stations entry, so item 1 is the first real station, which leaves 2
        // rows.
        assertEquals("全部", stations.getListView().getAdapter().getItem(0));
        shadowOf(stations).clickOnItem(1);
        stations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(list, 2);
        assertEquals("鞍山货站", ((TextView) station.getView().findViewById(R.id.tv_1)).getText().toString());
    }

    @Test
    public void nearbyStationsAreMarked() throws Exception {
        MainTabActivity main = Screens.main();
        click(main, R.id.llBottomTabTab1);
        Screens.clickText(main, "附近货站");
        View map = Screens.fragment(main, SecondFragment3.class).getView().findViewById(R.id.mv_s1);
        // The nearby tab's map shows 3 overlays, while the standalone nearby screen shows 2.
        Screens.until("station markers", () -> overlays(map) == 3);
        StationnearbyActivity nearby = Screens.start(StationnearbyActivity.class);
        Screens.until("station markers", () -> overlays(nearby.findViewById(R.id.mv_1)) == 2);
    }

    static int overlays(View map) {
        return Screens.overlays(map).size();
    }

    @Test
    public void noPositionAsksForGps() {
        // Starts MainTabActivity directly rather than through Screens.main. With no position
        // available here, the nearby tab asks for GPS by toast.
        MainTabActivity main = Screens.start(MainTabActivity.class);
        click(main, R.id.llBottomTabTab1);
        Screens.clickText(main, "附近货站");
        toast("未获取到定位信息，请开启GPS后重试");
    }
}
