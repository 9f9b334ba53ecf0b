package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's client (the SDK needs the vendor's location servers and a
 * phone's radios): while started it reports, every interval, the position that Android's
 * LocationManager last knows (GPS, else network), or error code 12 when there is none.
 */
public class AMapLocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location last = lastKnown(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = lastKnown(LocationManager.NETWORK_PROVIDER);
			}
			if (listener != null) {
				listener.onLocationChanged(last == null
						? new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, 0, 0)
						: new AMapLocation(AMapLocation.LOCATION_SUCCESS, last.getLatitude(), last.getLongitude()));
			}
			if (option.onceLocation) {
				started = false;
			} else {
				handler.postDelayed(this, option.interval);
			}
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	private Location lastKnown(String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}
}
