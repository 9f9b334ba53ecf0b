/*
 * Shows one vehicle's route for one day on an AMap map and replays it with a moving car marker.
 * onCreate reads the vehicle and date from the launching intent, then getInfo requests that day's
 * track points on a pool thread and passes the reply to mHandler. mHandler builds the list rows
 * and raw points and sends the points to LBSTraceClient for correction. The client then calls
 * onFinished with corrected points or onRequestFailed, which uses the raw points; either one draws
 * start and end markers and a polyline, fills the list and calls Move to start the car. Tapping a
 * row restarts the car from that row, and the zt button pauses or resumes it.
 */
package velmetia.demo.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.zendenor.transport.shipper.CardetailedActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.RouteBean;
import velmetia.demo.config.Config;

/**
 * Implements TraceListener so that the trace query started in mHandler calls back into this
 * activity with line ID 1.
 */
public class ThirdActivity1_Route extends BaseActivity implements TraceListener {
    private MapView mapView;// 地图View
    private AMap aMap;// 地图对象
    GeocodeSearch geocodeSearch;
    /**
     * Raw route points in server order. Entry i comes from the same route element as row i of
     * list, which the row-click handler in onRequestFailed relies on.
     */
    List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Set on the worker thread from the reply, then set again in the handler from the message
     * object.
     */
    ConnectInfo info = new ConnectInfo();
    List<RouteBean> routeBeans = new ArrayList<RouteBean>();
    /**
     * Keys of each row map; SimpleAdapter shows the value under from[i] in the view whose id is
     * to[i].
     */
    String from[] = {"time", "speed", "direction"};// 表中的列名
    int to[] = {R.id.item_time, R.id.item_speed, R.id.item_direction};// 上述列数据的显示组件对应ID
    /**
     * Shared by getInfo, which both parses the padded date and formats the end date with it after
     * setting its zone to GMT+8.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");// 日期格式
    String simpleAddress;// 位置信息
    TextView tv_car, tv_date,jw;// 车辆标识,日期
    int year, monthOfYear, dayOfMonth;// 日期
    ListView listView;// 轨迹的列表信息
    /**
     * One map per route point, filled by initDataList in the same loop that fills latLngs.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 表中的行数据信息
    ProgressDialog progressDialog;
    @ViewInject(id = R.id.ib_1, click = "onClick")
    ImageButton ib_1;// 设置
    @ViewInject(id = R.id.zt, click = "onClick")
    Button zt;// 暂停

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        mapView = (MapView) findViewById(R.id.map_route);// 获取地图
        listView = (ListView) findViewById(R.id.lisview);// 轨迹信息
        tv_car = (TextView) findViewById(R.id.tv_car);// 车辆的标识
        tv_date = (TextView) findViewById(R.id.tv_date);// 时间
        mapView.onCreate(savedInstanceState);// 必须要写
        initView();// 初始化界面信息
        getInfo();
    }

    /**
     * 生成轨迹列表
     *
     * @param jsonObject json子对象
     */
    private void initDataList(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // gPSTime has the shape "yyyy-MM-dd HH:mm:ss", so cutting from index 11 keeps only
            // "HH:mm:ss" for the time column.
            map.put("time", jsonObject.getString("gPSTime").substring(11));
            map.put("speed", jsonObject.getString("speed"));
            map.put("direction", jsonObject.getString("direction"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The row is appended even when a lookup failed, holding only the keys put before the
        // failure.
        list.add(map);
    }

    private void initView() {
        vehicleId = getIntent().getStringExtra("vehicleId");
        // The date parts arrive as string extras; a missing or non-numeric one makes parseInt
        // throw and the activity fails to open.
        year = Integer.parseInt(getIntent().getStringExtra("year"));
        monthOfYear = Integer.parseInt(getIntent().getStringExtra("monthOfYear"));
        dayOfMonth = Integer.parseInt(getIntent().getStringExtra("dayOfMonth"));
        number = getIntent().getStringExtra("number");
        // Shown unpadded, for example month 3 and day 7 appear as "-3-7".
        tv_date.setText("选择日期：" + year + "-" + monthOfYear + "-" + dayOfMonth);
        tv_car.setText("当前车辆：" + number);

    }


    public void getInfo() {
        // Shown before the request. Each path in mHandler and in the trace callbacks dismisses it,
        // and setCancelable(false) keeps the user from closing it first.
        showDialog();
        Runnable checkRun = new Runnable() {
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("pTime", "0"));
                    list.add(new MapEntity("id", companyId));
                    list.add(new MapEntity("vehicleId", vehicleId));
                    // The start date is sent unpadded, while the end date below is built from a
                    // padded copy that the yyyy-MM-dd pattern can parse.
                    list.add(new MapEntity("startDateString", year + "-" + monthOfYear + "-" + dayOfMonth));
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // Padding turns month 3 and day 7 into "-03-07".
                    Date date = formatter.parse(year + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth));
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Calendar carries overflow, so the last day of a month rolls to day 1 of the
                    // next month; the query therefore spans the whole selected day.
                    c.add(Calendar.DAY_OF_MONTH, 1);// 所选日期+1天
                    String endtime = formatter.format(c.getTime());
                    list.add(new MapEntity("endDateString", endtime));
                    // A blocking network call, which is why it runs in the pool rather than on the
                    // thread that built the activity.
                    info = tool.sendGetMessageGetEntity(Config.vehicle + "/vehiclevideo/track/point", tool.getMap(list));// 连接网络获取信息
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    // The reply is handed to mHandler to be parsed and drawn.
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                    tool.dismissDialog(progressDialog);
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    private HandlerBase mHandler = new HandlerBase(ThirdActivity1_Route.this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Reads the reply from the message rather than the field the worker wrote.
            info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {
                if (tool.checkResult(result)) {
                    try {
                        List<TraceLocation> traceLocations = new ArrayList<TraceLocation>();
                        JSONObject jsonObject = new JSONObject(result);
                        // Turning the field into text and parsing it again accepts vehicleRoute
                        // whether it holds an array or a JSON string of one.
                        String state = String.valueOf(jsonObject.get("vehicleRoute"));
                        JSONArray jsonArray = new JSONArray(state);
                        // With no points there is nothing to show, so the activity closes after
                        // the toast.
                        if (jsonArray.length() == 0) {
                            tool.setToast("暂无轨迹信息");
                            progressDialog.dismiss();
                            onBackPressed();
                        } else if (jsonArray.length() == 1) {
                            tool.setToast("仅有一个定位点");
                            JSONObject jsObj = jsonArray.getJSONObject(0);
                            // A single point can form no line and is not sent for correction, so
                            // only a start marker is placed and smoothMarker stays null.
                            aMap = mapView.getMap();// 得到地图
                            LatLng latlng = new LatLng(jsObj.getDouble("glatitude"), jsObj.getDouble("glongitude"));
                            aMap.addMarker(new MarkerOptions()
                                    .position(latlng)
                                    .icon(BitmapDescriptorFactory
                                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.startpoint)))
                                    .title("起点").snippet("DefaultMarker"));
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));// 设置地图显示经纬度，与缩放比例
                            progressDialog.dismiss();
                        } else {
                            // Starts at element 1, so element 0 gets neither a row nor a point.
                            // Rows and latLngs still grow together, one entry each per pass.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jO = jsonArray.getJSONObject(i);
                                initDataList(jO);
                                latLngs.add(new LatLng(jO.getDouble("glatitude"), jO.getDouble("glongitude")));
                                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // Converts gPSTime to epoch milliseconds, parsed in the device's
                                // default zone, because TraceLocation takes a numeric time.
                                String res = String.valueOf((mSimpleDateFormat.parse(jO.getString("gPSTime")).getTime()));
                                traceLocations.add(new TraceLocation(jO.getDouble("glatitude"), jO.getDouble("glongitude"), (float) jO.getDouble("speed"), (float) jO.getDouble("direction"), Long.parseLong(res)));
                            }
                            LBSTraceClient mTraceClient = new LBSTraceClient(ThirdActivity1_Route.this);
                            // Line ID 1 is echoed back to onFinished or onRequestFailed, which
                            // finish the drawing and dismiss the dialog.
                            mTraceClient.queryProcessedTrace(1, traceLocations, 1, ThirdActivity1_Route.this);
                        }
                    } catch (JSONException e) {
                        tool.dismissDialog(progressDialog);
                        e.printStackTrace();
                    } catch (ParseException e) {
                        tool.dismissDialog(progressDialog);
                        e.printStackTrace();
                    }
                } else {
                    // The server answered but checkResult rejected the result; only the dialog is
                    // closed.
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    };

    public void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("下载路线数据中请稍后.....");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * True while the car is moving; onClick flips it so that each press of zt alternates between
     * stop and start.
     */
    boolean isRun = true;
    /**
     * Stays null until a trace callback creates it, which the checks in onClick guard against.
     */
    SmoothMoveMarker smoothMarker = null;

    @Override
    public void onClick(View v) {
        // 暂停. With one point or before the track arrives there is no moving marker to pause.
        if (v.getId() == R.id.zt && smoothMarker != null && isRun) {
            isRun = false;
            zt.setText("开始");
            smoothMarker.stopMove();
        } else if (v.getId() == R.id.zt && smoothMarker != null) {
            isRun = true;
            zt.setText("暂停");
            smoothMarker.startSmoothMove();
        }
        // Every click, ib_1 included, is also passed to BaseActivity.
        super.onClick(v);
    }

    /**
     * 绘制连接所有坐标点的轨迹折线
     *
     * @param list 坐标点列表
     */
    public void setUpMap(List<LatLng> list) {
        // A single point draws nothing, since a polyline needs at least two.
        if (list.size() > 1) {
            PolylineOptions polt = new PolylineOptions();
            for (int i = 0; i < list.size(); i++) {
                polt.add(list.get(i));
            }
            // With geodesic set, segments follow the earth's curve rather than straight screen
            // lines.
            polt.width(5).geodesic(true).color(Color.GREEN);
            aMap.addPolyline(polt);
        }
    }

    /**
     * 车体移动
     *
     * @param latLngs 点列表
     * @param start   开始点下标
     */
    public void Move(List<LatLng> latLngs, int start) {
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car));
        // 取下标为start的轨迹点 作为平滑移动的起始点
        LatLng drivePoint = latLngs.get(start);
        // Asks the library for the index on the route it pairs with drivePoint. The next line
        // overwrites that slot with drivePoint, so the replay begins exactly at the chosen point.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
        latLngs.set(pair.first, drivePoint);
        // subList is a view of latLngs, so the set above also changes the caller's list, and later
        // taps see that change.
        List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
        // 移动时更新气泡信息
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double distance) {
                // The row shown is the point the marker has reached.
                Map<String, Object> map = list.get(Math.min(pair.first + smoothMarker.getIndex(), list.size() - 1));
                String directions = (String) map.get("direction");
                Marker marker = smoothMarker.getMarker();// 覆盖物坐标及最新更新的信息
                marker.setTitle("车牌号：" + number + "，速度：" + map.get("speed") + "Km/h,时间" + map.get("time"));// 气泡标题
                // Recentres the map at zoom 15 on every move callback, so the camera follows the
                // car.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 15));// 设置地图显示经纬度，与缩放比例
                marker.setSnippet("经度：" + new DecimalFormat("0.000").format(marker.getPosition().latitude) + ",纬度：" + new DecimalFormat("0.000").format(marker.getPosition().longitude)
                        + ",方向：" + directions);// 气泡内容
                marker.showInfoWindow();
            }

        });
        smoothMarker.setPoints(subList);// 设置轨迹点
        // The duration equals the point count, so a 120-point tail gets 120, keeping the speed per
        // point the same for any start.
        smoothMarker.setTotalDuration(subList.size());
        // Calling Move again replaces the points and the listener on the same marker, so tapping a
        // row restarts the replay.
        smoothMarker.startSmoothMove();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the dialog held statically by CardetailedActivity.
        tool.dismissDialog(CardetailedActivity.dialog);
        // The MapView must receive each lifecycle call from its activity. This one releases the
        // map.
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes map drawing along with the activity.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses map drawing along with the activity.
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its state across recreation, matching the bundle passed to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        // Correction failed, so the raw points are drawn and replayed instead.
        aMap = mapView.getMap();// 得到地图
        smoothMarker = new SmoothMoveMarker(aMap);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(0), 15));// 设置地图显示经纬度，与缩放比例
        aMap.addMarker(new MarkerOptions()
                .position(latLngs.get(0))
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.startpoint)))
                .title("起点").snippet("DefaultMarker"));
        aMap.addMarker(new MarkerOptions()
                .position(latLngs.get(latLngs.size() - 1))
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.endpoint)))
                .title("终点").snippet("DefaultMarker"));
        setUpMap(latLngs);
        // Rows come from list, built in the same loop as latLngs, so the row index matches the
        // point index.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.activity_route_list,
                from, to);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row and the latLngs entry at its position come from the same route element, so
                // tapping a row starts the car at that row's point.
                Move(latLngs, position);
            }
        });
        listView.setAdapter(adapter);
        // Closes the dialog shown by getInfo once the map and list are ready.
        progressDialog.dismiss();
        // The replay starts at the first raw point.
        Move(latLngs, 0);
    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    @Override
    public void onFinished(int lineID, List<LatLng> list, int distance, int waitingTime) {
        aMap = mapView.getMap();// 得到地图
        // A new marker for this result. From here on onClick can pause and resume it.
        smoothMarker = new SmoothMoveMarker(aMap);
        // The corrected list replaces latLngs for the markers, the polyline and the replay.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(list.get(0), 15));// 设置地图显示经纬度，与缩放比例
        aMap.addMarker(new MarkerOptions()
                .position(list.get(0))
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.startpoint)))
                .title("起点").snippet("DefaultMarker"));
        aMap.addMarker(new MarkerOptions()
                .position(list.get(list.size() - 1))
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.endpoint)))
                .title("终点").snippet("DefaultMarker"));
        setUpMap(list);
        // this.list names the row field, since the parameter list holds the corrected points.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), this.list, R.layout.activity_route_list,
                from, to);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The corrected track may have other points than the rows, so the car starts at
                // its point nearest to the row's.
                Move(list, SpatialRelationUtil.calShortestDistancePoint(list, latLngs.get(position)).first);
            }
        });
        listView.setAdapter(adapter);
        // The dialog closes only after drawing, so the user sees a finished map.
        progressDialog.dismiss();
        // The replay starts at the first corrected point; Move writes that point into the slot the
        // library finds for it.
        Move(list, 0);
    }
}
