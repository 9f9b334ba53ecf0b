package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the AMap search SDK's geocoder (the SDK needs the vendor's search servers): asks the
 * map web service (v3/geocode/geo) for an address's position.
 */
public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		WebService.get("v3/geocode/geo", new WebService.Callback() {
			@Override
			public void onResult(JSONObject body) {
				if (body == null) {
					listener.onGeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_ERRORCODE_MISSSING);
					return;
				}
				List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
				JSONArray geocodes = body.optJSONArray("geocodes");
				for (int i = 0; geocodes != null && i < geocodes.length(); i++) {
					// Each address carries only its position in this stub, while the SDK's
					// addresses also give the formatted address and region names.
					list.add(new GeocodeAddress(LatLonPoint.parse(geocodes.optJSONObject(i).optString("location"))));
				}
				listener.onGeocodeSearched(new GeocodeResult(list), AMapException.CODE_AMAP_SUCCESS);
			}
		}, "address", query.locationName, "city", query.city == null ? "" : query.city);
	}
}
