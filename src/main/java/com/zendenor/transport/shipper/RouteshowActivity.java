/*
 * Shows the driving route between two place names passed in the intent. onCreate geocodes the
 * start, and onGeocodeSearched then runs twice. The first time it stores the start and geocodes
 * the end; the second time it starts a drive route search from the start to the end.
 * onDriveRouteSearched writes the length and time and draws the first path. Whether start is null
 * is what tells the two geocode replies apart, so the two lookups must keep this order.
 */
package com.zendenor.transport.shipper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.activity.BaseActivity;
import velmetia.demo.map.AMapUtils;

/**
 * The driving route between a delivery's start and end (extras startplace and endplace): both
 * geocoded, the route's length and time, and its line on the map.
 */
public class RouteshowActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
        RouteSearch.OnRouteSearchListener {
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.tv_1)
    TextView tv_1;
    @ViewInject(id = R.id.mv_1)
    MapView mv_1;
    AMap aMap;
    GeocodeSearch geocodeSearch;
    /**
     * Start name at index 0, end name at index 1, as read from the intent extras.
     */
    String[] places;
    /**
     * Null until the start is geocoded. After that it marks the next geocode reply as the end's,
     * and it is the route's origin and the camera's centre.
     */
    LatLonPoint start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeshow);
        tv_title.setText("路线规划");
        // MapView needs its own onCreate with the saved state before getMap. onResume, onPause and
        // onDestroy below forward the other lifecycle calls.
        mv_1.onCreate(savedInstanceState);
        aMap = mv_1.getMap();
        places = new String[]{getIntent().getStringExtra("startplace"), getIntent().getStringExtra("endplace")};
        tv_1.setText(places[0] + " → " + places[1]);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Only the start is looked up here; the end's lookup is chained from the first reply. The
        // second argument, the city, is empty.
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(places[0], ""));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // On failure the place named depends on start: still null means the start's lookup failed
        // (index 0), otherwise the end's did (index 1). No route is searched after a failure.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result.getGeocodeAddressList().isEmpty()) {
            tv_1.setText("未找到地址：" + places[start == null ? 0 : 1]);
            return;
        }
        // Only the first geocode match is used.
        LatLonPoint point = result.getGeocodeAddressList().get(0).getLatLonPoint();
        aMap.addMarker(new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(start == null ? R.drawable.startpoint : R.drawable.endpoint))
                .title(start == null ? "起点" : "终点"));
        // First reply: keep the start and look up the end. Second reply: both ends are known, so
        // the driving route is requested with this point as destination.
        if (start == null) {
            start = point;
            geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(places[1], ""));
        } else {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
                    new RouteSearch.FromAndTo(start, point), 0, null, null, ""));
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result.getPaths().isEmpty()) {
            tv_1.setText("未找到驾车路线");
            return;
        }
        // Only the first path of the result is shown.
        DrivePath path = result.getPaths().get(0);
        // Distance and duration are cut to int before AMapUtils formats them.
        tv_1.setText("全程" + AMapUtils.getFriendlyLength((int) path.getDistance()) + "，约"
                + AMapUtils.getFriendlyTime((int) path.getDuration()));
        PolylineOptions line = new PolylineOptions().width(8).color(Color.BLUE);
        // The line joins each step's points in step order, so together the steps' polylines trace
        // the whole path.
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                line.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        aMap.addPolyline(line);
        // The camera centres on the start at zoom level 8; it is not fitted to the route's bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(start.getLatitude(), start.getLongitude()), 8));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_1.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_1.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_1.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
