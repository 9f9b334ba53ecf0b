/*
 * Wraps common AMap tasks for a vehicle-tracking screen: formatting durations and distances as
 * Chinese text, moving the camera to a point, placing a vehicle marker, refreshing an existing
 * marker and clearing the map. The camera helpers share one rule: a null center falls back to the
 * current camera target, and a zoom of exactly -1 falls back to the current zoom. Vehicle markers
 * use the s0 icon when the speed string parses to 0 and r0 otherwise, and are rotated by 360 minus
 * the heading. The nested AmapAdapter implements the info-window and map/marker click interfaces
 * over the AMap and Activity passed to its constructor.
 */
package velmetia.demo.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.LocationBean;
import velmetia.demo.util.NinePatchUtils;

/**   
 * 高德地图工具类
 */
public class AMapUtils{
	/**
	 * Shared starting view for the map; the LatLng takes latitude first, then longitude.
	 */
	public static class Constants{
		/**
		 * 地图初始化地点
		 */
		public static final LatLng INITMAPLATLNG = 
				new LatLng(41.109762, 122.995682);
		/**
		 * 地图初始化放大级别
		 */
		public static final float INITMAPZOOM = 10f;
	}
	
	public static void log(String msg){
	}

	/**
	 * A duration in seconds as text, e.g. 3900 gives "1小时5分钟".
	 */
	public static String getFriendlyTime(int second) {
		// Takes whole hours, then whole minutes of the remainder, and drops leftover seconds, so
		// 3661 gives 1小时1分钟 and 150 gives 2分钟. Zero and negative inputs fall to the seconds
		// branch.
		if (second >= 3600) {
			return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
		}
		return second >= 60 ? second / 60 + "分钟" : second + "秒";
	}

	/**
	 * A length in metres as text, e.g. 12300 gives "12.3公里".
	 */
	public static String getFriendlyLength(int meter) {
		// DecimalFormat 0.# keeps at most one rounded decimal and drops a trailing .0, so 1000
		// gives 1公里 and 1999 gives 2公里. Below 1000 the value is printed in whole metres.
		return meter >= 1000 ? new DecimalFormat("0.#").format(meter / 1000.0) + "公里" : meter + "米";
	}
	
	/**
	 * Resolves the target and zoom the same way as moveCenter, removes every marker and overlay
	 * from the map, then jumps the camera there without animation.
	 */
	public static void moveCenterNoLatlgn(AMap map,
			LatLng center, float latlngZoom, CancelableCallback callback){
		LatLng ll = null;
		float zoom=-1f;
		if(null != center){
			ll = center;
		}else{
			CameraPosition camera = map.getCameraPosition();
			ll = camera.target;
		}

		// The -1 sentinel is matched exactly, so any other value, including 0 or a negative, is
		// passed to the camera as the zoom.
		if(latlngZoom == -1f){
			CameraPosition camera = map.getCameraPosition();
			zoom = camera.zoom;
		}else{
			zoom = latlngZoom;
		}

		map.clear();
		
		MarkerOptions oo = new MarkerOptions().
			//图标源文件
				icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)).
				position(center).
				//拖拽
				draggable(true);

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom));
	}
	
	/**
	 * 地图移动到点
	 * @param center
	 * @param latlngZoom
	 */
	public static void moveCenter(AMap map, 
			LatLng center, float latlngZoom, CancelableCallback callback, String address,String vehicleNo,
									String GPSTime,String spead,float direction){
		LatLng ll = null;
		float zoom=-1f;
		if(null != center){
			ll = center;
		}else{
			CameraPosition camera = map.getCameraPosition();
			ll = camera.target;
		}

		if(latlngZoom == -1f){
			CameraPosition camera = map.getCameraPosition();
			zoom = camera.zoom;
		}else{
			zoom = latlngZoom;
		}

		// Clearing first keeps a single vehicle marker on screen, because each call replaces the
		// previous one.
		map.clear();
		
		MarkerOptions oo;
		// spead must be an integer string. "12.5", an empty string or null makes parseInt throw
		// NumberFormatException after the map has already been cleared.
		if (Integer.parseInt(spead)==0){
			// rotateAngle receives 360 minus direction, so direction 90 gives 270 and direction 0
			// gives 360.
			oo = new MarkerOptions().
				icon(BitmapDescriptorFactory.fromResource(R.drawable.s0)).
				position(center).
				//拖拽
				draggable(true)
				//旋转
				.rotateAngle(360 - direction);

		}else{
			oo = new MarkerOptions().
				//图标源文件
					icon(BitmapDescriptorFactory.fromResource(R.drawable.r0)).
					position(center).
					//拖拽
					draggable(true)
					//旋转
					.rotateAngle(360 - direction);
		}

		// The camera moves without animation before the marker is added. The marker sits at center
		// itself, not at the fallback target.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom));
		//显示车辆信息
		map.addMarker(oo);
	}

	/**
	 * 添加车辆标记并移动地图
	 */
	public static void addMark(AMap map, LatLng center, float latlngZoom
			, CancelableCallback callback,final LocationBean latLngProvider) {
		// Resolves target and zoom as moveCenter does, but does not clear the map, so each call
		// adds another marker beside the earlier ones.
		LatLng ll;
		float zoom=-1f;
		if(null != center){
			ll = center;
		}else{
			CameraPosition camera = map.getCameraPosition();
			ll = camera.target;
		}

		if(latlngZoom == -1f){
			CameraPosition camera = map.getCameraPosition();
			zoom = camera.zoom;
		}else{
			zoom = latlngZoom;
		}

		MarkerOptions oo;
		// Speed and direction arrive as strings on the LocationBean and are parsed here. A
		// non-integer value in either throws NumberFormatException before the camera moves or any
		// marker is added.
		if (Integer.parseInt(latLngProvider.getSpeed())==0){
			oo = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.s0)).
					position(center).
					//拖拽
					draggable(true)
					//旋转
					.rotateAngle(360 - Integer.parseInt(latLngProvider.getDirection()));

		}else{
			oo = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.r0)).
					position(center).
					//拖拽
					draggable(true)
					//旋转
					.rotateAngle(360 - Integer.parseInt(latLngProvider.getDirection()));
		}
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom));
		map.addMarker(oo);
	}

	public static Marker drawMarker(AMap map, LatLng center, String title, String content, Bitmap bm){
		return null;
	}

	/**
	 * 更新标记的内容和位置
	 * @param center
	 * @param _marker
	 */
	public static Marker resetMarker(AMap map,
			LatLng center, String title, String content, int drawableId
			, Marker _marker){
		// Updates only the snippet and position of the given marker and returns that same marker.
		// A null marker is left alone and null is returned.
		log("resetMarker");
		if(null != _marker){
			log("resetMarker resetmarker value");
			_marker.setSnippet(content);
			_marker.setPosition(center);
			// An open info window is hidden and shown again so it is rebuilt with the new snippet.
			if(_marker.isInfoWindowShown()){
				_marker.hideInfoWindow();
				_marker.showInfoWindow();
			}
		}
		return _marker;
	}
	
	/**
	 * 清除
	 */
	public static void clearMap(AMap map){
		map.clear();
	}
	//实际可以是新建一个专门的Adapter继承InfoWindowAdapter
	public static class AmapAdapter implements InfoWindowAdapter, OnMapClickListener
			, OnMapLongClickListener, OnInfoWindowClickListener,OnMarkerClickListener{
		/**
		 * Optional center, set by setMapCenter. onMapClick only looks at on-screen markers while
		 * it is null.
		 */
		LatLng center;
		Activity context;
		AMap map;
		public AmapAdapter(Activity con, AMap map) {
			this.context = con;
			this.map = map;
			//所有监听方法都在AmapAdapter中
		}
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
		@Override
		public View getInfoWindow(Marker m) {
			// Each call builds a new TextView with the title and snippet on two lines. A marker
			// with no snippet shows the text null on the second line.
			String s = m.getTitle()+"\n"+m.getSnippet();
			//此方法在每次显示窗口的时候被调用
			TextView mapInfoWindowTv = initCreateMapMarkerInfoWindowView(context);
			mapInfoWindowTv.setText(s);
			resetTextViewAddress(m, mapInfoWindowTv);
			return mapInfoWindowTv;
		}
		/**
		 * 创建标记信息窗口的TextView
		 * @param context
		 * @return
		 */
		private TextView initCreateMapMarkerInfoWindowView(Activity context){
			TextView tView = new TextView(context);
			try{
				// The nine-patch background is decoded from this named file. If decoding throws,
				// the stack trace is printed and the view keeps its default background.
				String markerInfoBg = "marker_info.9.png";
				Drawable bm = NinePatchUtils.decodeDrawable(context
						, markerInfoBg);
				tView.setBackgroundDrawable(bm);
			}catch(Exception ex){
				ex.printStackTrace();
			}

			tView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));

			tView.setTextSize(14f);
			tView.setTextColor(Color.WHITE);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Limits the window to the screen width minus 50 pixels, for example 1030 px on a 1080
			// px wide display, so long text wraps.
			int maxWidth = dm.widthPixels - 50;
			tView.setMaxWidth(maxWidth);
			tView.setGravity(Gravity.LEFT);

			return tView;
		}
		/**
		 * 重新设置文本信息
		 * @param m
		 * @param tv
		 */
		private void resetTextViewAddress(Marker m , TextView tv){
		}

		@Override
		public void onInfoWindowClick(Marker marker) {
			// Tapping the info window just closes it.
			marker.hideInfoWindow();

			log("onInfoWindowClick:"+marker);
		}

		@Override
		public void onMapClick(LatLng latLng) {
			if(null == center){
				List<Marker> maps = map.getMapScreenMarkers();
				if(maps.size()>=1){
					Marker lastMarker = maps.get(0);
					lastMarker.getPosition();
				}
			}
		}

		/**
		 * A long press switches between normal and satellite maps. Any type other than normal goes
		 * back to normal.
		 */
		@Override
		public void onMapLongClick(LatLng latLng) {
			//切换地图类型，普通地图/卫星地图切换
			if(map.getMapType()==AMap.MAP_TYPE_NORMAL){
				map.setMapType(AMap.MAP_TYPE_SATELLITE);
			}else{
				map.setMapType(AMap.MAP_TYPE_NORMAL);
			}
		}
		@Override
		public boolean onMarkerClick(Marker marker) {
			log("onMarkerClick:"+marker);

			marker.showInfoWindow();
			// Shows the tapped marker's info window, then returns false so the click is not
			// reported as consumed.
			return false;
		}
		public void setMapCenter(LatLng center){
			this.center = center;
		}
		
	}
	
}
