/*
 * Shows the app's stored position and the stations near it as labelled markers on a map. On view
 * creation, initView sets up the embedded TextureMapView and reads saved credentials. If the
 * application holds a position, it marks it and calls near_list, which runs a GET request on the
 * shared thread pool and posts the result to mHandler with what 0. The handler parses the JSON
 * array into station beans, adds one marker per station and recentres the camera on the stored
 * position. The refresh button repeats the same request path, and the lifecycle callbacks forward
 * to the map view that initView creates.
 */
package velmetia.demo.activity_fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationnearBean;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;

public class SecondFragment3 extends SupportMapFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this fragment; each initView call overwrites it
     * with the map of the latest map view.
     */
    public static AMap aMap;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public String vehicleId, companyId, userId, fk, access_token;
    /**
     * Filled in step with listNear: index i in both lists refers to the same station, and the
     * marker loop relies on that pairing.
     */
    List<LatLng> list = null;
    List<StationnearBean> listNear = null;
    protected View view = null;
    private Tool tool = null;
    public Dialog dialog;
    public DemoApplication app = DemoApplication.getInstance();
    public ConnectInfo info;
    public String result = "";
    ImageButton ib_1;
    ImageView refresh;
    TextView tv_title;
    public ThreadPoolExecutor poolExecutor;  // 线程池
    TextureMapView mv_s1;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mv_s1 is assigned in initView, which onCreateView calls, so the map view forwarding here
        // depends on the view having been created.
        mv_s1.onSaveInstanceState(outState);
    }
    Bundle savedInstanceState ;
    /**
     * Station markers from each response are appended here, and the marker click listener compares
     * clicked markers against this list.
     */
    private List<Marker> mList = new ArrayList<Marker>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mv_s1.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mv_s1.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mv_s1.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mv_s1.onDestroy();
    }

    public static SecondFragment3 createInstance() {
        return new SecondFragment3();
    }

    /**
     * Receives ConnectInfo results from near_list; when isSuccess is false it only dismisses the
     * dialog and draws nothing.
     */
    private HandlerBase mHandler = new HandlerBase(getActivity()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            info = (ConnectInfo) msg.obj;
            // This local result shadows the field of the same name, so the field is not updated by
            // responses.
            String result = info.getResult();
            if (info.isSuccess) {
                try {
                    if (msg.what == 0) {
                        JSONArray ds = new JSONArray(result);
                        list = new ArrayList<LatLng>(ds.length());
                        listNear = new ArrayList<StationnearBean>(ds.length());

                        for (int i = 0; i < ds.length(); i++) {
                            // Each array element is turned back into a JSON string and parsed by
                            // fastjson into a StationnearBean, from which the latitude and
                            // longitude are taken.
                            StationnearBean entity = JSON.parseObject(ds.get(i).toString(),
                                    StationnearBean.class);
                            listNear.add(entity);
                            list.add(new LatLng(entity.getLatitude(), entity.getLongitude()));
                        }
                        for(int i=0;i<list.size();i++){
                            LatLng desLatLng = list.get(i);

                            // The icon is a bitmap rendered from a layout, so each marker shows
                            // the station's name next to the image.
                            BitmapDescriptor bitmapDescriptor=  getBitmapDescriptor(getActivity(), R.drawable.icon_marka,listNear.get(i).getName());

                            Marker markerLocCar = aMap.addMarker(new MarkerOptions().position(desLatLng).icon(bitmapDescriptor));
                            markerLocCar.showInfoWindow();
                            markerLocCar.setClickable(true);
                            mList.add(markerLocCar);

                        }

                        // The camera is centred on the stored position rather than on any station;
                        // changeLatLng moves the centre without changing the zoom.
                        latlon = app.getPostion();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlon));
                    }

                    tool.dismissDialog(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tool.dismissDialog(dialog);
                return;
            }

        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.second_fragment3, container, false);
        tool = new Tool(getActivity());
        poolExecutor = app.getPoolExecutor();

        // Credentials come from stored settings through tool.getXML, and the access token is sent
        // with every near-station request.
        access_token = tool.getXML("access_token");
        companyId = tool.getXML("companyId");


        // Must run after view and tool are assigned, since initView finds widgets in view and
        // reads settings through tool.
        initView(savedInstanceState);
        return view;
    }

    /**
     * Builds the query parameters and runs the request on the application's thread pool, so the
     * network call stays off the calling thread; results reach the map only through mHandler.
     */
    public void near_list(final String latitude, final String longitude) {
        Runnable checkRun = new Runnable() {

            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("longitude", longitude));
                    list.add(new MapEntity("latitude", latitude));

                    // A GET to the station/map/near path under Config.delivery, with the token and
                    // coordinates passed as a parameter map.
                    info = tool.sendGetMessageGetEntity(Config.delivery + "/station/map/near",
                            tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    // On an exception no message is posted, so the markers on the map stay as they
                    // were.
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);

    }

    /**
     * Inflates a marker layout, sets the text and image, then renders the view into a bitmap for a
     * marker icon. The text is read as HTML, so tags in a station name are rendered.
     */
    public BitmapDescriptor getBitmapDescriptor(Context context, int img, String content) {
        View item_view = LayoutInflater.from(context).inflate(R.layout.frag_near_marker, null);
        TextView tv_storeName = (TextView) item_view.findViewById(R.id.tv_message);
        ImageView imageView = (ImageView) item_view.findViewById(R.id.iv_image);
        tv_storeName.setText(Html.fromHtml(content));
        imageView.setImageResource(img);
        return BitmapDescriptorFactory.fromView(item_view);
    }

    private UiSettings mUiSettings;

    public void initView(Bundle savedInstanceState){
        this.savedInstanceState = savedInstanceState;
        view.findViewById(R.id.refresh).setOnClickListener(this);
        mv_s1 = (TextureMapView) view.findViewById(R.id.mv_s1);
        // The map view must receive onCreate before getMap is called.
        mv_s1.onCreate(savedInstanceState);
        aMap = mv_s1.getMap();
        mUiSettings = aMap.getUiSettings();
        // Rotation and tilt gestures are turned off, so the map stays flat and north-up.
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setTrafficEnabled(true);

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图模式
        aMap.setOnMarkerClickListener(markerClickListener);

        fk = tool.getXML("fk");
        userId = tool.getXML("userId");
        latlon = app.getPostion();
        if(latlon != null &&!"".equals(latlon)){
            // A default marker marks the user's own stored position, apart from the station
            // markers.
            aMap.addMarker(new MarkerOptions().position(latlon));
            System.out.println(String.valueOf(latlon.latitude));
            near_list(String.valueOf(latlon.latitude),String.valueOf(latlon.longitude));
        }else{
            // Without a stored position, no request is sent and a toast asks the user to turn on
            // GPS.
            tool.setToast("未获取到定位信息，请开启GPS后重试");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                // The position is read again because it may have changed since the view was
                // created; each refresh adds another position marker.
                latlon = app.getPostion();
                if(latlon !=null &&!"".equals(latlon)){
                    aMap.addMarker(new MarkerOptions().position(latlon));
                    near_list(String.valueOf(latlon.latitude),String.valueOf(latlon.longitude));
                }else{
                    tool.setToast("未获取到定位信息，请开启GPS后重试");
                }
                break;

        }
    }
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // marker 对象被点击时回调的接口
        // 返回 true 则表示接口已响应事件，否则返回false
        @Override
        public boolean onMarkerClick(Marker marker) {
            for (int i = 0; i < mList.size(); i++) {
                if (marker.equals(mList.get(i))) {
                    if (aMap != null) {

                    }
                }
            }
            // Returning true marks the click as handled, so the map's default marker-click
            // behaviour does not run.
            return true;
        }
    };
    /**
     * Last position read from the application, set by initView, onClick and the response handler.
     */
    LatLng latlon;
}
