/*
 * Shows one vehicle's latest position on an AMap view and refreshes it every three seconds. A
 * background loop started in initData calls getInfo, whose worker thread fetches the position and
 * passes the ConnectInfo to mHandler on the main thread. mHandler draws the car marker and starts
 * two follow-up chains: a reverse-geocode request whose reply fills the address text and builds
 * popCar, and a dispatch lookup (getAttend, then getDispatchInfo). The dispatch lookup draws
 * pickup and drop-off markers and asks RouteSearch for a driving route, whose result sets the
 * travel-time text. The loop runs while isLocation is true, and onDestroy clears that flag.
 */
package velmetia.demo.activity;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.LocationBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.PopCar;
import velmetia.demo.bean.ViewcontentEntity;
import velmetia.demo.bean.dispatch.DispatchDto;
import velmetia.demo.config.Config;
import velmetia.demo.map.AMapUtils;
import velmetia.demo.util.WindowUtil;

public class LocationActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    /**
     * Map controller taken from mv_1 in initView; initView must run before the polling loop,
     * because every handler below draws through it.
     */
    public AMap aMap;
    @ViewInject(id = R.id.mv_1)
    MapView mv_1;
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(click = "onClick", id = R.id.ib_2)
    ImageButton ib_2;
    @ViewInject(click = "onClick", id = R.id.tv_title)
    TextView tv_title;
    String vehicleId = "";
    String videoDeviceId = "";
    /**
     * Overwritten by each request thread and by mHandler and addressHandler, so it holds whichever
     * reply was stored last; attendHandler and dispatchInfoHandler read their reply from msg.obj
     * instead.
     */
    ConnectInfo info = new ConnectInfo();
    @ViewInject(click = "onClick", id = R.id.tv_1)
    TextView tv_1;
    @ViewInject(click = "onClick", id = R.id.tv_2)
    TextView tv_2;
    @ViewInject(click = "onClick", id = R.id.tv_3)
    TextView tv_3;
    @ViewInject(click = "onClick", id = R.id.tv_4)
    TextView tv_4;
    @ViewInject(click = "onClick", id = R.id.tv_5)
    TextView tv_5;
    @ViewInject(click = "onClick", id = R.id.tv_6)
    TextView tv_6;
    @ViewInject(click = "onClick", id = R.id.ll_info)
    LinearLayout ll_info;
    private RouteSearch mRouteSearch;
    /**
     * Route type code that searchRouteResult compares against; only this value leads to a route
     * query.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    LatLonPoint startPoint;
    LatLonPoint endPoint;
    /**
     * Last reported car position in search form, used as the origin of every route query.
     */
    LatLonPoint locationPoint;
    LatLng locationLatlng;
    LatLng startLatlng;
    LatLng endLatlng;
    LocationBean entity;
    String formatted_address;
    String deviceId, simId;
    /**
     * Popup data built only in addressHandler, so it stays null until the first address reply
     * arrives.
     */
    PopCar popCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void initData() {
        // Read from the launching intent; vehicleId is sent with every position and dispatch
        // request.
        vehicleId = getIntent().getStringExtra("vehicleId");
        videoDeviceId = getIntent().getStringExtra("videoDeviceId");
        mRouteSearch = new RouteSearch(getActivity());
        mRouteSearch.setRouteSearchListener(this);
        // Runs on a pool thread: each pass submits one fetch and sleeps 3000 ms, so a new request
        // starts about every three seconds. The do-while makes at least one fetch even if
        // isLocation is already false, and an interrupted sleep only skips that wait.
        Runnable location = new Runnable() {
            @Override
            public void run() {
                do {
                    try {
                        getInfo();
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (isLocation);
            }
        };
        poolExecutor.submit(location);
    }

    /**
     * Runs on the main thread for each position reply; what=0 is the only code it acts on. Any
     * parse error, such as a non-integer speed, is caught at the bottom and skips the rest of the
     * update.
     */
    private HandlerBase mHandler = new HandlerBase(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the progress dialog on every reply, whether or not it succeeded.
            tool.dismissDialog(dialog);
            info = (ConnectInfo) msg.obj;
            if (info.isSuccess) {
                String result = info.getResult();
                if (tool.checkResult(result)) {
                    try {
                        if (msg.what == 0) {
                            JSONArray ds = new JSONArray(result);
                            // Only the first element of the returned array is read; its isLocation
                            // value decides between drawing the car and showing the no-data state.
                            JSONObject j = new JSONObject(ds.get(0).toString());
                            if (j.get("isLocation").toString().equals("true")) {
                                String location = String.valueOf(j.get("location"));
                                entity = JSON.parseObject(location, LocationBean.class);
                                locationLatlng = new LatLng(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude()));
                                locationPoint = new LatLonPoint(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude()));
                                // locationPoint is set just above. The route search started later
                                // in this chain uses it as its origin, so it must be assigned
                                // before getAttend runs.
                                getAttend();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatlng, 10));
                                BitmapDescriptor bitmapDescriptor;
                                // A speed of exactly 0 picks the parked icon, and any other
                                // integer picks the moving one. A value such as "12.5" makes
                                // parseInt throw, and the catch below then skips the marker.
                                if (Integer.parseInt(entity.getSpeed()) == 0) {
                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.s035));
                                } else {
                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r035));
                                }
                                // Removes every marker, including the dispatch markers from the
                                // previous poll. getAttend has only queued its request, so its
                                // start and end markers are added by later messages after this
                                // clear and are rebuilt on each poll.
                                aMap.clear();
                                // The marker angle is 360 minus the reported direction: a
                                // direction of 90 gives 270, and 0 gives 360, a full turn that
                                // looks the same as 0.
                                Marker markerLocCar = aMap.addMarker(new MarkerOptions().position(locationLatlng).icon(bitmapDescriptor).draggable(true).rotateAngle(360 - Integer.parseInt(entity.getDirection())));
                                markerLocCar.showInfoWindow();
                                // The JSON keys are read exactly as spelled here; both values feed
                                // popCar once the address arrives.
                                deviceId = j.getString("deivceId");
                                simId = j.getString("sim");
                                tv_4.setText("车牌号：" + entity.getVehicleNo());
                                tv_1.setText("定位时间：" + entity.getgPSTime());
                                // Reverse geocoding runs off the main thread, and its reply goes
                                // to addressHandler, which fills tv_2 later than the other texts.
                                Runnable getAddressRun = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            info = tool.getAddressByLatlng(new LatLng(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude())));
                                            Message message = new Message();
                                            message.what = 0;
                                            message.obj = info;
                                            addressHandler.sendMessage(message);
                                        } catch (Exception e) {
                                            tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                                        }
                                    }
                                };
                                poolExecutor.submit(getAddressRun);
                                tv_3.setText("速度：" + entity.getSpeed() + " km/h");
                            } else {
                                // With no fix, only the plate number from the "number" field is
                                // shown, the time and speed rows are hidden, and the map recentres
                                // on the default coordinate at zoom 10.
                                String number = String.valueOf(j.get("number"));
                                tv_4.setText("车牌号：" + number);
                                tv_1.setVisibility(View.GONE);
                                tv_2.setText("位置：无定位数据");
                                tv_3.setVisibility(View.GONE);

                                AMapUtils.moveCenterNoLatlgn(aMap, AMapUtils.Constants.INITMAPLATLNG, 10, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Takes formatted_address from the regeocode object of the geocoder reply, then builds popCar
     * from it and the fields saved by mHandler; the two fields without data get placeholder text.
     */
    Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jo = new JSONObject(jsonObject.getString("regeocode"));
                    formatted_address = jo.getString("formatted_address");
                    tv_2.setText("位置：" + formatted_address);
                    popCar = new PopCar(entity.getVehicleNo(), vehicleId, entity.getgPSTime(), deviceId, entity.getSpeed(), "暂无数据", "暂无数据", formatted_address, simId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Can be called by the polling loop or by the ib_2 button. Each call queues its own request,
     * so a tap adds a fetch without changing the three-second rhythm.
     */
    public void getInfo() {
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("vehicleId", vehicleId));
                    list.add(new MapEntity("id", companyId));
                    // The map parameters are the access token, the vehicle and the company id,
                    // posted to mHandler as message 0.
                    info = tool.sendGetMessageGetEntity(Config.vehicle + "/vehiclevideo/position/map/one", tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    /**
     * Asks which dispatch task the vehicle is on; attendHandler reads the reply body as a task id.
     */
    public void getAttend() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("vehicleId", vehicleId));
                    info = tool.sendGetMessageGetEntity(Config.dispatch + "/attend/my/vehicleId", tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    attendHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(run);
    }

    /**
     * A reply body of "0" means no current task; any other body is used as the dispatch id for
     * getDispatchInfo. This handler does not check isSuccess first.
     */
    Handler attendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ConnectInfo info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if ("0".equals(result) || "0" == result) {
                tv_5.setText("调度任务状态：暂无调度任务");
            } else {
                getDispatchInfo(result);
            }
        }
    };

    /**
     * Fetches the full dispatch record for the given id and hands it to dispatchInfoHandler.
     */
    public void getDispatchInfo(final String diapatchId) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("id", diapatchId));
                    info = tool.sendGetMessageGetEntity(Config.dispatch + "/dispatch/info", tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    dispatchInfoHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(run);
    }

    /**
     * Places fixed markers at the pickup and drop-off points, then picks the status from two
     * flags. Neither flag set: heading to pickup, route to startPoint. Start only: loaded and
     * heading to the drop-off, route to endPoint. Both set: unloading is done and no route is
     * requested.
     */
    Handler dispatchInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectInfo info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {
                DispatchDto dispatch = JSON.parseObject(result, DispatchDto.class);
                startPoint = new LatLonPoint(dispatch.getStartLatitude(), dispatch.getStartLongitude());
                endPoint = new LatLonPoint(dispatch.getEndLatitude(), dispatch.getEndLongitude());
                startLatlng = new LatLng(dispatch.getStartLatitude(), dispatch.getStartLongitude());
                endLatlng = new LatLng(dispatch.getEndLatitude(), dispatch.getEndLongitude());
                Marker markerStart = aMap.addMarker(new MarkerOptions().position(startLatlng).draggable(false));
                markerStart.showInfoWindow();
                Marker markerEnd = aMap.addMarker(new MarkerOptions().position(endLatlng).draggable(false));
                markerEnd.showInfoWindow();
                if (dispatch.isStartJump()) {
                    if (dispatch.isEndJump()) {
                        tv_5.setText("调度任务状态：已完成卸货");
                    } else {
                        tv_5.setText("调度任务状态：已装货，正在前往卸货地点");
                        searchRouteResult(ROUTE_TYPE_DRIVE, 0, endPoint);
                    }
                } else {
                    tv_5.setText("调度任务状态：开始运输，正在前往取货地点");
                    searchRouteResult(ROUTE_TYPE_DRIVE, 0, startPoint);
                }
            }
        }
    };

    /**
     * Builds a trip from the car's last position to the given point. Only ROUTE_TYPE_DRIVE is
     * handled; other types return without a query. The result arrives later in
     * onDriveRouteSearched.
     */
    public void searchRouteResult(int routeType, int mode, LatLonPoint point) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(locationPoint, point);
        if (routeType == ROUTE_TYPE_DRIVE) {

            // The mode argument is passed straight through as the drive strategy, and the null and
            // empty arguments add no pass-through points, avoid areas or avoid roads.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        String des;
        // 1000 is the AMap success code; any other code leaves tv_6 unchanged.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first path is used; its distance in metres and time in seconds are
                    // formatted by AMapUtils into a readable label such as a time followed by a
                    // length in brackets.
                    final DrivePath drivePath = result.getPaths().get(0);
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    des = AMapUtils.getFriendlyTime(dur) + "(" + AMapUtils.getFriendlyLength(dis) + ")";
                    tv_6.setText("预计路程时间：" + des);
                    tool.dismissDialog(dialog);
                } else if (result != null && result.getPaths() == null) {

                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Loop flag read by the polling runnable; it starts true, so polling begins as soon as
     * initData submits it.
     */
    boolean isLocation = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop after its current sleep, and then releases the map view.
        isLocation = false;
        mv_1.onDestroy();
    }

    /**
     * Sets the title and forwards the saved state to the MapView before getMap is called, then
     * locks rotation and tilt so the rotated car marker keeps a fixed frame, and turns on the live
     * traffic layer.
     */
    public void initView(Bundle savedInstanceState) {
        List<ViewcontentEntity> list = new ArrayList<>();
        list.add(new ViewcontentEntity(tv_title, "车辆位置"));
        tool.setTitleAndButton(list);
        mv_1.onCreate(savedInstanceState);
        aMap = mv_1.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setTrafficEnabled(true);//显示实时路况图层，aMap是地图控制器对象。
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
    }

    /**
     * Any marker tap, whether car, pickup or drop-off, opens the same vehicle popup, and returning
     * true stops the map's default marker handling.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @TargetApi(23)
        @Override
        public boolean onMarkerClick(Marker marker) {
            new WindowUtil().showPopupWindow(LocationActivity.this, popCar);
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only ll_info and ib_2 are handled here; other clicks reach only the base class.
        switch (view.getId()) {
            case R.id.ll_info:
                new WindowUtil().showPopupWindow(this, popCar);
                break;
            case R.id.ib_2:
                getInfo();
                break;
        }
    }
}
