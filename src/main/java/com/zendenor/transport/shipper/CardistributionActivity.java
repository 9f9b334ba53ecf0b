/*
 * Shows the user's vehicles as markers on a map. onCreate prepares the map through initView and
 * then calls getInfo. getInfo posts the user and vehicle ids to the vehicle map endpoint on a pool
 * thread and hands the ConnectInfo result to mHandler as message 0. The handler runs on the main
 * thread, checks the reply, and for each vehicle in its "lists" array draws a labelled, rotated
 * marker built by getBitmapDescriptor. A loading dialog is shown before the request, and every
 * reply path through the handler closes it.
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
import velmetia.demo.bean.LocationBean;
import velmetia.demo.bean.MapEntity;

public class CardistributionActivity extends BaseActivity{

	@ViewInject(id = R.id.mv_1)
	MapView mv_1;
	@ViewInject(id = R.id.ib_1, click = "onClick")
	ImageButton ib_1;
	@ViewInject(id = R.id.tv_title, click = "onClick")
	TextView tv_title;
	/**
	 * This screen's map controller; the handler draws markers through this field.
	 */
	public AMap aMap;
	LatLng latlon;
	/**
	 * Starts as an empty ConnectInfo; the worker thread replaces it with the request result, and
	 * the handler replaces it again with the message object.
	 */
	ConnectInfo info=new ConnectInfo();
	// 初始化定位对象
	public AMapLocationClient mLocationClient = null;
	// 初始化client对象参数获取
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * Both lists are recreated on each successful reply, sized to the number of entries in that
	 * reply.
	 */
	List<LatLng> list = null;
	List<LocationBean> listNear =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardistribution);
		initView(savedInstanceState);
		getInfo();
	}
	/**
	 * 获取车辆数据
	 */
	public void getInfo() {
		// The dialog stays up until the handler, or the worker's catch block, dismisses it.
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("vehicleId", vehicleId));
					// Blocking network call, which is why this runs inside a Runnable on
					// poolExecutor rather than on the main thread.
					info = tool.sendMessageGetEntity("vehicle/my/maps", tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					// Views and the map may only be changed on the main thread, so the result
					// travels back through the handler instead of being drawn here.
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					tool.dismissDialog(dialog);
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	/**
	 * 消息处理中心
	 */
	private HandlerBase mHandler = new HandlerBase(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			// Three gates must pass before any marker is drawn: a successful connection, a result
			// accepted by tool.checkResult, and a JSON field "result" equal to "1". Any other
			// outcome just closes the dialog, with a toast of "msg" in the last case.
			if (info.isSuccess) {
				if (tool.checkResult(result)) {
					try {
						JSONObject j = new JSONObject(result);
						if (msg.what == 0) {
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));// 消息
							if (!state.equals("1")) {
								tool.setToast(message);
							}else{
								// Each element of "lists" becomes one marker. A value that fails
								// to parse throws and skips the remaining entries; the catch
								// closes the dialog.
								JSONArray ds=j.getJSONArray("lists");
								list = new ArrayList<LatLng>(ds.length());
								listNear = new ArrayList<LocationBean>(ds.length());
								for (int i = 0; i < ds.length(); i++) {
									LocationBean entity = JSON.parseObject(ds.get(i).toString(),LocationBean.class);
									LatLng desLatLng = new LatLng(Double.parseDouble(entity.getLatitude()),Double.parseDouble(entity.getLongitude()));
									BitmapDescriptor bitmapDescriptor;
									// Speed is parsed as an integer; exactly 0 picks the s0 icon
									// and anything else the r0 icon, and both carry the vehicle
									// number as a label.
									if (Integer.parseInt(entity.getSpeed()) == 0) {
										bitmapDescriptor = getBitmapDescriptor(CardistributionActivity.this, R.drawable.s0, entity.getVehicleNo());
									} else {
										bitmapDescriptor = getBitmapDescriptor(CardistributionActivity.this, R.drawable.r0, entity.getVehicleNo());
									}
									// The heading is mirrored for the marker's rotation: a
									// direction of 90 gives a rotate angle of 270, and 0 gives
									// 360, a full turn.
									Marker markerLocCar = aMap.addMarker(new MarkerOptions().position(desLatLng).icon(bitmapDescriptor).draggable(true).rotateAngle(360 - Integer.parseInt(entity.getDirection())));
									markerLocCar.showInfoWindow();
									// Runs for each vehicle, so the camera ends centred on the
									// last entry of the array at zoom 4; an empty array leaves the
									// camera where it was.
									aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(desLatLng, 4));// 更新地图位置，缩放级别4
								}
							}
						}  else if (msg.what == 3) {
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));// 消息
							tool.setToast(message);
							if (state.equals("1")) {
							}
						}
						tool.dismissDialog(dialog);
					} catch (Exception e) {
						tool.dismissDialog(dialog);
						e.printStackTrace();
					}
				} else {
					tool.dismissDialog(dialog);
				}
			} else {
				tool.dismissDialog(dialog);
			}
		}
	};
	/**
	 * Renders the frag_near_marker layout with the given image and text into a marker icon; the
	 * text goes through Html.fromHtml, so HTML markup in it is rendered rather than shown
	 * literally.
	 */
	public BitmapDescriptor getBitmapDescriptor(Context context, int img, String content) {
		View item_view = LayoutInflater.from(context).inflate(R.layout.frag_near_marker, null);
		TextView tv_storeName = (TextView) item_view.findViewById(R.id.tv_message);
		ImageView imageView = (ImageView) item_view.findViewById(R.id.iv_image);
		tv_storeName.setText(Html.fromHtml(content));
		imageView.setImageResource(img);
		return BitmapDescriptorFactory.fromView(item_view);
	}

	@Override
	public void onClick(View view) {
		// No view is handled specially here; every click goes to BaseActivity.
		super.onClick(view);
	}

	/** The map's resources go with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mv_1.onDestroy();
	}
	public void initView(Bundle savedInstanceState) {
		// MapView is given the saved state before the map is fetched or configured.
		mv_1.onCreate(savedInstanceState);
		tv_title.setText("车辆分布");
		// Must be set before getInfo() runs, because the handler adds markers through the field.
		aMap = mv_1.getMap();
		// 地图初始化设置
		AMap aMap = mv_1.getMap();
		aMap.setTrafficEnabled(true);// 显示实时路况图层，aMap是地图控制器对象
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);//也可选择卫星地图模式
	}

}
