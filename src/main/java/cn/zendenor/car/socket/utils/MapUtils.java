package cn.zendenor.car.socket.utils;

/**
 * The Class MapUtils. Points hold latitude (x) and longitude (y) in degrees times 10^6.
 */
public class MapUtils {

	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Ground distance in metres (haversine).
	 */
	public static double getDistance(ShapeUtils.Point p1, ShapeUtils.Point p2) {
		double lat1 = Math.toRadians(p1.x / 1000000.0);
		double lat2 = Math.toRadians(p2.x / 1000000.0);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((p2.y - p1.y) / 1000000.0);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	/**
	 * The latitudes in degrees width metres north [0] and south [1] of the point.
	 */
	public static double[] getLat(ShapeUtils.Point p, int width) {
		double lat = p.x / 1000000.0;
		double d = Math.toDegrees(width / EARTH_RADIUS);
		return new double[] { lat + d, lat - d };
	}
}
