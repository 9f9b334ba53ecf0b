package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's fix (the SDK needs the vendor's location servers and a
 * phone's radios): error code 0 with a position, or another code without one.
 */
public class AMapLocation {

	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_FAILURE_LOCATION = 12;

	private final int errorCode;
	private final double latitude;
	private final double longitude;

	public AMapLocation(int errorCode, double latitude, double longitude) {
		this.errorCode = errorCode;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
