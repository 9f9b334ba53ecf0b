package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's geocode query (the SDK needs the vendor's search servers).
 */
public class GeocodeQuery {

	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
