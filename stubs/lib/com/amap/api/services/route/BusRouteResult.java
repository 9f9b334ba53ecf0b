package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's BusRouteResult (the SDK needs the vendor's search servers); the app asks
 * for driving routes only.
 */
public class BusRouteResult {
}
