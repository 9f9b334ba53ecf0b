package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's driving result (the SDK needs the vendor's search servers).
 */
public class DriveRouteResult {

	private final List<DrivePath> paths;

	public DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
