/*
 * Shows freight stations near the app's stored position as markers on an AMap map. onCreate sets
 * up the map in initView and then calls near_list, which requests station/near/list on
 * poolExecutor. The handler parses the stations, clears the map, adds one marker per station whose
 * icon is drawn from a layout holding the station's name, and centres the camera on the same
 * position. The MapView receives onCreate in initView and onDestroy in onDestroy.
 */
package com.zendenor.transport.shipper;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationnearBean;

public class StationnearbyActivity extends BaseActivity{
	@ViewInject(click="onClick",id=R.id.tv_title)TextView tv_title;//标题
	@ViewInject(id=R.id.mv_1)MapView mv_1;//地图
	
	@ViewInject(click="onClick",id=R.id.ib_1)ImageButton ib_1;
	
	ConnectInfo info = new ConnectInfo();
	/**
	 * The position the camera is centred on after the markers are drawn.
	 */
	LatLng latlon;
	
	public AMap aMap;//地图view控制器
	public AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
	public AMapLocationClientOption mLocationOption = null;//声明定位参数
	
	/**
	 * Filled in step with listNear, so index i of each list refers to the same station.
	 */
	List<LatLng> list=null;
	List<StationnearBean> listNear=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stationnearby);
		
		initView(savedInstanceState);
    	
		// initView runs first so that aMap is set before the response arrives; the coordinates are
		// sent as strings.
		near_list(String.valueOf(app.getPostion().latitude),String.valueOf(app.getPostion().longitude));
	}
		    
	AMap.OnMarkerClickListener markerClickListener=new AMap.OnMarkerClickListener(){
		@Override
		public boolean onMarkerClick(Marker marker) {
			
			Integer id = Integer.parseInt(marker.getId().substring(6));
			// Returning false leaves the click unconsumed, so the map's default marker handling
			// still runs.
			return false;
		}
	};
	
	/**
	 * Sends fk, userId and the given coordinates to station/near/list; the reply comes back with
	 * what 0.
	 */
	public void near_list(final String latitude,final String longitude){
		dialog=tool.createDialog();
		dialog.show();
		final Runnable checkRun=new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					list.add(new MapEntity("longitude",longitude));
					list.add(new MapEntity("latitude",latitude));

					info = tool.sendMessageGetEntity("station/near/list", tool.getMap(list));
					
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	
	private HandlerBase mHandler = new HandlerBase(StationnearbyActivity.this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			if (info.isSuccess) {
					try {
						JSONObject j=new JSONObject(result);
						
						if (msg.what == 0) {
							String state=String.valueOf(j.get("result"));
							String message=String.valueOf(j.get("msg"));
							// Any result other than "1" shows the server message and leaves the
							// map unchanged.
							if(!state.equals("1")){
								tool.setToast(message);
							}
							else{
								JSONArray ds=j.getJSONArray("lists");
								list = new ArrayList<LatLng>(ds.length());
								listNear = new ArrayList<StationnearBean>(ds.length());
								for(int i=0;i<ds.length();i++){
									StationnearBean entity=JSON.parseObject(ds.get(i).toString(), StationnearBean.class);
									listNear.add(entity);
									list.add(new LatLng(entity.getLatitude(),entity.getLongitude()));
								}
								
								// Removes the markers of any earlier response before the new ones
								// are added.
								aMap.clear();
								for (int i = 0; i < list.size(); i++) {
									LatLng desLatLng = list.get(i);
									// The icon is a view showing the station's name, turned into a
									// bitmap by getBitmapDescriptor.
									BitmapDescriptor bitmapDescriptor=getBitmapDescriptor(StationnearbyActivity.this, R.drawable.icon_marka, listNear.get(i).getName());
									Marker markerLocCar = aMap.addMarker(new MarkerOptions().position(desLatLng)
											.icon(bitmapDescriptor));
									// Each marker's info window is opened at once, without a tap.
									markerLocCar.showInfoWindow();
									aMap.setOnMarkerClickListener(markerClickListener);
								}
								latlon = app.getPostion();
								// changeLatLng moves only the centre of the map and keeps the
								// current zoom.
								aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlon));
							}
						}else if(msg.what == 3){
							String state=String.valueOf(j.get("result"));
							String message=String.valueOf(j.get("msg"));
							tool.setToast(message);
							if(state.equals("1")){

							}
						}
						tool.dismissDialog(dialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
						
			}else {
				tool.dismissDialog(dialog);
			}
		}
	};
	
	 /**
     * 自定义BitmapDescriptor
     * 
     * @param context
     * @param img 图标资源
     * @param content 内容
     * @return BitmapDescriptor
     */
    public BitmapDescriptor getBitmapDescriptor(Context context, int img, String content) {
    	// Inflates frag_near_marker with no parent, fills its text and image, and renders the
    	// whole view as the marker bitmap. The content is parsed as HTML, so any markup in a
    	// station name is drawn as formatting.
    	View item_view = LayoutInflater.from(context).inflate(R.layout.frag_near_marker, null);
        TextView tv_storeName = (TextView) item_view.findViewById(R.id.tv_message);
        ImageView imageView = (ImageView)item_view.findViewById(R.id.iv_image);
        tv_storeName.setText(Html.fromHtml(content));
        imageView.setImageResource(img);
        return BitmapDescriptorFactory.fromView(item_view);
    }
	
	
	/** The map's resources go with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is given onDestroy so it can release what it holds when the screen goes.
		mv_1.onDestroy();
	}

	public void initView(Bundle savedInstanceState){
		// The MapView needs onCreate with the saved state before its map is used.
		mv_1.onCreate(savedInstanceState);
		
		this.aMap = mv_1.getMap();
		
		// This local shadows the field; both hold the map from mv_1.
		AMap aMap = mv_1.getMap();
		
		// 显示实时路况
		aMap.setTrafficEnabled(true);
		// 设置地图类型
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);

	}
	
	/**
	 * 设置点击监听器
	 */
	@Override
	public void onClick(View view){
		super.onClick(view);
	}
	
	
	
}
