package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's reverse-geocode result (the SDK needs the vendor's search
 * servers); the app asks for none.
 */
public class RegeocodeResult {
}
