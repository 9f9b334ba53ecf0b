package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's point (the SDK needs the vendor's search servers).
 */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** "lng,lat", as the web service writes a location. */
	public String toLocation() {
		return longitude + "," + latitude;
	}

	public static LatLonPoint parse(String location) {
		String[] p = location.split(",");
		return new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
	}
}
