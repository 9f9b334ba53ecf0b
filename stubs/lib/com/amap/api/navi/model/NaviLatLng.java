package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's point (the served navi package re-bundles the map and
 * location classes, so it can't sit beside them): a latitude and a longitude.
 */
public class NaviLatLng {

	private final double latitude;
	private final double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
