package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's result codes (the SDK needs the vendor's search servers).
 */
public class AMapException extends Exception {

	public static final int CODE_AMAP_SUCCESS = 1000;
	public static final int CODE_AMAP_CLIENT_ERRORCODE_MISSSING = 1900;
}
