/*
 * Shows vehicle positions on an AMap map, filtered by a vehicle group picked from a spinner, and
 * opens a detail popup for a tapped vehicle. onCreateView reads the stored token and company id,
 * and initView sets up the map and requests positions for groupId "0". onResume fetches the group
 * list. Each request runs on the application's pool executor and posts a ConnectInfo to mHandler,
 * whose msg.what code picks the branch: 1 builds spinner entries and 0 places markers. A marker
 * tap fills the text views and starts a reverse-geocode lookup whose reply reaches addressHandler.
 * The marker list, listNear and the device, vehicle and SIM lists are shared by index across these
 * steps.
 */
package velmetia.demo.activity_fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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
import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity.AddcarActivity;
import velmetia.demo.adapter.Adapter_Spinner;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.EventtypeEntity;
import velmetia.demo.bean.LocationBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.PopCar;
import velmetia.demo.bean.Thirdlist2Entity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;
import velmetia.demo.util.WindowUtil;

/**
 * Handles both clicks and touches for its views; touches are never consumed.
 */
public class ThirdFragment3 extends Fragment implements View.OnTouchListener,
		View.OnClickListener {
	public static TextView tv_ad;
	String nowMessage;
	private Tool tool = null;
	protected View view = null;
	public String result = "";
	public DemoApplication app = DemoApplication.getInstance();
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	List<LatLng> list = null;
	List<LocationBean> listNear = new ArrayList<LocationBean>();
	/**
	 * Group id sent with each position request; "0" matches the id of the first spinner entry that
	 * mHandler prepends.
	 */
	String groupId = "0";
	LatLng latlon;
	public ConnectInfo info;
	public ThreadPoolExecutor poolExecutor;
	String address;
	public AMap aMap;
	List<Thirdlist2Entity> listGroup = new ArrayList<Thirdlist2Entity>();
	String[] strGroup = null;
	/**
	 * Markers in the order they were added, so a marker's index here is the index of its vehicle
	 * in listNear and the parallel string lists.
	 */
	private List<Marker> mList = new ArrayList<Marker>();
	/**
	 * Copied from the tapped vehicle by the marker listener and read later by addressHandler when
	 * it builds the popup.
	 */
	String vehicleNo, gPSTime, speed, simId;
	Context context;
	PopCar popCar;

	private View emptyView;
	TextureMapView mv_1;
	public TextView tv_1, tv_2, tv_3, tv_4;
	public LinearLayout iv_1;
	/**
	 * Static, so the spinner reference and its entries below are shared by every instance of this
	 * fragment.
	 */
	@SuppressLint("StaticFieldLeak")
    public static Spinner sp_4;
	@SuppressLint("StaticFieldLeak")
    static List<velmetia.demo.bean.EventtypeEntity> lists = new ArrayList<velmetia.demo.bean.EventtypeEntity>();
	public Dialog dialog;
	String access_token;
	String companyId;
	public String userId;
	public String vehicleId, fk;
	/**
	 * Index of the last tapped marker; addressHandler uses it to read deviceList after the geocode
	 * reply arrives.
	 */
	int selectedIndex;

	public static ThirdFragment3 createInstance() {
		return new ThirdFragment3();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.third_fragment3, container, false);
		tool = new Tool(getActivity());
		// Every network request in this class is submitted to this shared executor.
		poolExecutor = app.getPoolExecutor();
		tv_ad = (TextView) view.findViewById(R.id.tv_ad);
		tv_ad.setSelected(true);
		nowMessage = tool.getXML("nowMessage");
		if (nowMessage != "" || !nowMessage.equals("")) {
			tv_ad.setText(nowMessage);
		}
		view.findViewById(R.id.iv_1).setOnClickListener(this);
		access_token = tool.getXML("access_token");
		companyId = tool.getXML("companyId");
		mv_1 = (TextureMapView) view.findViewById(R.id.mv_1);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		tv_3 = (TextView) view.findViewById(R.id.tv_3);
		tv_4 = (TextView) view.findViewById(R.id.tv_4);
		sp_4 = (Spinner) view.findViewById(R.id.sp_4);
		// Must run before a spinner selection can arrive, because the listener below uses aMap,
		// which initView assigns.
		initView(savedInstanceState);
		// Android usually reports the spinner's first selection once an adapter is set, so
		// rebuilding the entries in mHandler also triggers a request for position 0's group ("0").
		sp_4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Empties the map and lists at once so old markers don't remain while the new
				// request is pending; mHandler clears vehicleList and simList when the reply
				// arrives.
				aMap.clear();
				mList.clear();
				deviceList.clear();
				listNear.clear();
				groupId = lists.get(position).getTypeId();
				getInfo(lists.get(position).getTypeId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return view;
	}

	/**
	 * mv_1.onCreate must precede getMap so the map view has its lifecycle state. Rotation and tilt
	 * are disabled, and the camera starts at a fixed point at zoom 4 until positions arrive.
	 */
	public void initView(Bundle savedInstanceState) {
		mv_1.onCreate(savedInstanceState);
		aMap = mv_1.getMap();
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setTrafficEnabled(true);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.115843,123.002197), 4));
		fk = tool.getXML("fk");
		userId = tool.getXML("userId");
		// First position request; groupId is still "0" here unless a selection has already changed
		// it.
		getInfo(groupId);
	}

	/** The map's resources go with the view. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mv_1.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The group list is fetched on every resume, so the spinner entries are rebuilt each time
		// the fragment returns to the foreground.
		getGroupInfo();
	}

	/**
	 * Requests page 1 of the company's vehicle groups with size 100 and posts the reply to
	 * mHandler as what 1.
	 */
	public void getGroupInfo() {

		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("id", companyId));
					list.add(new MapEntity("page", "1"));
					list.add(new MapEntity("size", "100"));
					info = tool.sendGetMessageGetEntity(Config.vehicle
							+ "/vehiclevideo/track/vehiclegroups",
							tool.getMap(list));
					Message message = new Message();
					message.what = 1;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + ","
							+ e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}

	/**
	 * Picking an item only sets groupId and tv_4; positions are requested only on the confirm
	 * button. Cancel does not restore the earlier groupId, so later refreshes use the picked
	 * group.
	 */
	public void showSingleAlertDialog(final String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.dialog);
		builder.setTitle("请选择分组名称");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						groupId = listGroup.get(which).getId();
						tv_4.setText(listGroup.get(which).getName());
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getInfo(groupId);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * Parses replies on the handler's thread. A failed request, or one that tool.checkResult
	 * rejects, leaves the map and spinner unchanged, and a parse error is only logged.
	 */
	private HandlerBase mHandler = new HandlerBase(getActivity()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			if (info.isSuccess && tool.checkResult(result)) {
				try {

					if (msg.what == 0) {
						// Replaces the marker and location lists with new ones sized to the reply,
						// and empties the string lists, so all of them start aligned at index 0.
						JSONArray ds = new JSONArray(result);
						list = new ArrayList<LatLng>(ds.length());
						listNear = new ArrayList<LocationBean>(ds.length());
						mList = new ArrayList<Marker>(ds.length());
						deviceList.clear();
						vehicleList.clear();
						simList.clear();
						org.json.JSONObject jsonObject;
						// Only vehicles whose isLocation is "true" get a marker. listNear, mList
						// and the device, vehicle and SIM lists grow together, so their indices
						// match.
						for (int i = 0; i < ds.length(); i++) {
							String isLocation = ds.getJSONObject(i).getString(
									"isLocation");
							if (isLocation == "true"
									|| isLocation.equals("true")) {
								deviceList.add(ds.getJSONObject(i).getString(
										"deivceId"));
								vehicleList.add(ds.getJSONObject(i).getString("id"));
								simList.add(ds.getJSONObject(i).getString("sim"));
								jsonObject = ds.getJSONObject(i).getJSONObject(
										"location");
								LocationBean entity = JSON.parseObject(
										jsonObject.toString(),
										LocationBean.class);
								listNear.add(entity);
								LatLng desLatLng = new LatLng(Double
										.parseDouble(entity.getLatitude()),
										Double.parseDouble(entity.getLongitude()));
								BitmapDescriptor bitmapDescriptor;
								// A speed of 0 picks the s035 icon, and any other value picks
								// r035. A speed or direction that isn't an integer throws
								// NumberFormatException; the outer catch logs it, and vehicles
								// after that entry get no marker.
								if (Integer.parseInt(entity.getSpeed()) == 0) {
									bitmapDescriptor = BitmapDescriptorFactory
											.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.s035));
								} else {
									bitmapDescriptor = BitmapDescriptorFactory
											.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.r035));
								}
								// Rotation is 360 minus direction, for example 90 gives 270 and 0
								// gives 360, a full turn.
								Marker markerLocCar = aMap
										.addMarker(new MarkerOptions()
												.position(desLatLng)
												.icon(bitmapDescriptor)
												.draggable(false)
												.rotateAngle(
														360 - Integer
																.parseInt(entity
																		.getDirection())));
								markerLocCar.setTitle(entity.getVehicleNo());
								markerLocCar.showInfoWindow();
								mList.add(markerLocCar);
								// The camera moves for every placed marker, so it ends on the last
								// located vehicle at zoom 4.
								aMap.moveCamera(CameraUpdateFactory
										.newLatLngZoom(desLatLng, 4));
							}
						}

					} else if (msg.what == 3) {
						// Shows the reply's msg text as a toast whatever the result value is.
						JSONObject j = new JSONObject(result);
						String state = String.valueOf(j.get("result"));
						String message = String.valueOf(j.get("msg"));
						tool.setToast(message);
						if (state.equals("1")) {
						}
					} else if (msg.what == 1) {
						// Prepends the "全部车辆" entry with id "0" before the server groups, so two
						// groups in the reply give three spinner entries.
						lists.clear();
						JSONArray ds = new JSONArray(result);
						lists.add(new velmetia.demo.bean.EventtypeEntity("0", "全部车辆"));
						for (int i = 0; i < ds.length(); i++) {
							JSONObject s = new JSONObject(ds.get(i).toString());
							lists.add(new velmetia.demo.bean.EventtypeEntity(s
									.getString("id"), s.getString("name")));
						}
						sp_4.setAdapter(new Adapter_Spinner(getActivity(),
								lists));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	public void getInfo(final String groupId) {
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("id", companyId));
					list.add(new MapEntity("groupId", groupId));
					info = tool.sendGetMessageGetEntity(Config.vehicle
							+ "/vehiclevideo/position/map/phone",
							tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + ","
							+ e.getCause());
				}
			}
		};

		poolExecutor.submit(checkRun);
	}

	// 位置
	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		// marker对象被点击时回调的接口
		@SuppressLint("SetTextI18n")
        @TargetApi(23)
		@Override
		public boolean onMarkerClick(final Marker marker) {
			// Finds the tapped marker's index by linear search, then reads listNear, vehicleList
			// and simList at that same index. Returning true marks the click as handled, and the
			// info window is shown by the explicit call.
			for (int i = 0; i < mList.size(); i++) {
				if (marker.equals(mList.get(i))) {
					if (aMap != null) {
						tv_1.setText("车牌号：" + listNear.get(i).getVehicleNo());
						tv_2.setText("车速：" + listNear.get(i).getSpeed() + "km/h");
						tv_3.setText("定位时间："+listNear.get(i).getgPSTime());
						// Copied into finals so the background runnable can build the LatLng for
						// the reverse-geocode request.
						final String lat = listNear.get(i).getLatitude();
						final String lon = listNear.get(i).getLongitude();
						vehicleNo = listNear.get(i).getVehicleNo();
						address = listNear.get(i).getAddress();
						speed = listNear.get(i).getSpeed();
						gPSTime = listNear.get(i).getgPSTime();
						vehicleId = vehicleList.get(i);
						simId = simList.get(i);
						selectedIndex = i;
						// Looks up the address off the main thread and posts the reply to
						// addressHandler as what 0.
						Runnable getAddressRun = new Runnable() {
							public void run() {
								try {
									info = tool.getAddressByLatlng(new LatLng(
											Double.parseDouble(lat), Double
													.parseDouble(lon)));
									Message message = new Message();
									message.what = 0;
									message.obj = info;
									addressHandler.sendMessage(message);
								} catch (Exception e) {
									tool.setToast("请求失败" + e.getMessage() + ","
											+ e.getCause());
								}
							}
						};
						poolExecutor.submit(getAddressRun);
						marker.showInfoWindow();
					}
				}
			}
			return true;
		}
	};

	/**
	 * Created without a Looper, so it runs on the looper of the thread that creates the fragment.
	 * It reads regeocode.formatted_address from the reply and shows a PopCar popup, with the fixed
	 * text "暂无数据" for the distance and one other field.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			info = (ConnectInfo) msg.obj;
			String string = info.getResult();
			if (info.isSuccess) {
				try {
					JSONObject jsonObject = new JSONObject(string);
					String regeocode = jsonObject.getString("regeocode");
					JSONObject jsonObject2 = new JSONObject(regeocode);
					String address = jsonObject2
							.getString("formatted_address");
					String distance = "暂无数据";
					popCar = new PopCar(vehicleNo, vehicleId, gPSTime,deviceList.get(selectedIndex), speed,
							distance, "暂无数据", address,simId);
					WindowUtil windowUtil = new WindowUtil();
					windowUtil.showPopupWindow(getActivity(), popCar);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Parallel to listNear and mList: device id, vehicle id and SIM of each located vehicle, added
	 * in the same loop iteration.
	 */
	List<String> deviceList = new ArrayList<String>();
	List<String> vehicleList = new ArrayList<String>();
	List<String> simList = new ArrayList<String>();

	/**
	 * iv_1 reloads positions for the current group. ll_1 clears the map and text fields and
	 * refetches groups. b_nodate re-requests positions, and b_button opens AddcarActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_1:
			aMap.clear();
			listNear.clear();
			mList.clear();
			deviceList.clear();
			getInfo(groupId);
			break;
		case R.id.ll_1:
			aMap.clear();
			deviceList.clear();
			listNear.clear();
			mList.clear();
			tv_1.setText("");
			tv_2.setText("");
			tv_3.setText("");
			getGroupInfo();
			break;
		case R.id.b_nodate:
			getInfo(groupId);
			break;
		case R.id.b_button:
			tool.jumpToActivity(AddcarActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Returning false lets the touched view keep handling the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


}
