/*
 * Fetches driving paths through WebService and turns each step's "lng,lat;lng,lat" polyline into
 * points for the listener.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the AMap search SDK's route search (the SDK needs the vendor's search servers): asks
 * the map web service (v3/direction/driving) for the driving paths between two points.
 */
public class RouteSearch {

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		void onRideRouteSearched(RideRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;

		/**
		 * This stub drops the passed-by points, avoid polygons and avoid road, so the request
		 * carries only origin, destination and strategy, unlike the SDK, which routes by them.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		WebService.get("v3/direction/driving", new WebService.Callback() {
			@Override
			public void onResult(JSONObject body) {
				if (body == null) {
					listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_ERRORCODE_MISSSING);
					return;
				}
				List<DrivePath> paths = new ArrayList<DrivePath>();
				JSONArray ps = body.optJSONObject("route").optJSONArray("paths");
				for (int i = 0; ps != null && i < ps.length(); i++) {
					JSONObject p = ps.optJSONObject(i);
					List<DriveStep> steps = new ArrayList<DriveStep>();
					JSONArray ss = p.optJSONArray("steps");
					for (int j = 0; ss != null && j < ss.length(); j++) {
						List<LatLonPoint> line = new ArrayList<LatLonPoint>();
						for (String point : ss.optJSONObject(j).optString("polyline").split(";")) {
							line.add(LatLonPoint.parse(point));
						}
						steps.add(new DriveStep(line));
					}
					paths.add(new DrivePath((float) p.optDouble("distance"), p.optLong("duration"), steps));
				}
				listener.onDriveRouteSearched(new DriveRouteResult(paths), AMapException.CODE_AMAP_SUCCESS);
			}
		}, "origin", query.fromAndTo.from.toLocation(), "destination", query.fromAndTo.to.toLocation(),
				"strategy", String.valueOf(query.mode));
	}
}
