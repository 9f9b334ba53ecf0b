/*
 * Shows one vehicle's alarm records for a chosen day and alarm type, both as a list and as markers
 * on an AMap map. initview reads the terminal id and plate from the launching Intent, fills the
 * alarm-type spinner, sets up the map and a today-to-tomorrow date range, then calls getInfo.
 * getInfo sends the request on the inherited poolExecutor and posts to mHandler, which parses the
 * reply on the main thread into alarmList, the list adapter and the markers. Tapping a row
 * re-centres the map and fetches a street address in the background, which addressHandler shows on
 * a single marker. The fields info, warnType, endtime and latLng are shared between UI callbacks
 * and background runnables.
 */
package velmetia.demo.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.R;
import velmetia.demo.adapter.Adapter_Alarm_List;
import velmetia.demo.adapter.Adapter_Spinner;
import velmetia.demo.bean.AlarmBean;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.EventtypeEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;

import zuo.biao.library.util.JSON;

public class VehicleAlarmActivity extends BaseActivity {

    /**
     * Clicking this reruns getInfo with the current date range and alarm type, as the search
     * button does.
     */
    @ViewInject(click = "onClick", id = R.id.b_nodate)

    Button b_nodate;
    @ViewInject(click = "onClick", id = R.id.empty_view)

    LinearLayout empty_view;
    /**
     * initview calls getMap on this view, so mapView.onCreate in onCreate has to run before
     * initview.
     */
    @ViewInject(id = R.id.map_alarm)
    MapView mapView;
    @ViewInject(click = "onClick", id = R.id.start_time)
    TextView startTime;
    @ViewInject(click = "onClick", id = R.id.listview)
    ListView listview;
    @ViewInject(click = "onClick", id = R.id.search)
    Button search;
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(click = "onClick", id = R.id.number)
    TextView number;
    @ViewInject(click = "onClick", id = R.id.spinner)
    Spinner spinner;
    public AMap aMap;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    String simId;
    String carNumber;
    /**
     * Sent as the warnType query parameter; the default "1" matches the first spinner entry, and
     * the spinner listener replaces it.
     */
    String warnType = "1";
    /**
     * Day after the start date in yyyy-MM-dd form, sent as eTime; set in initview and again after
     * each date pick.
     */
    String endtime;
    private List<EventtypeEntity> arrayList;
    /**
     * Position of the last tapped alarm; addressHandler reads it later on the main thread to place
     * the address marker.
     */
    LatLng latLng;

    /**
     * Last server reply. Background runnables write it, mHandler reads this field directly, and
     * addressHandler reassigns it from msg.obj.
     */
    ConnectInfo info = new ConnectInfo();
    List<AlarmBean> alarmList = new ArrayList<>();
    /**
     * Created with the activity, so it handles messages on the main thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first so the loading dialog closes on every reply, even a failed or
            // unparseable one.
            tool.dismissDialog(dialog);

            // On a failed request nothing else changes, so the list and markers from the previous
            // search stay.
            if (info.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(info.getResult());
                    // Code "0" rebuilds everything: the list and all markers are cleared before
                    // new ones are added, so results of different searches never mix.
                    if (jsonObject.getString("resultCode").equals("0")) {
                        listview.setVisibility(View.VISIBLE);
                        alarmList.clear();
                        aMap.clear();
                        // "data" is read as a string and parsed again; it carries the count for
                        // the toast and the array of alarms.
                        JSONObject j = new JSONObject(jsonObject.getString("data"));
                        tool.setToast("共有" + j.getString("count") + "报警信息");
                        JSONArray jsonArray = new JSONArray(j.getString("list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Latitude and longitude arrive as strings and are parsed to doubles
                            // here; LatLng takes latitude first.
                            AlarmBean alarmBean = JSON.parseObject(jsonArray.get(i).toString(), AlarmBean.class);
                            alarmList.add(alarmBean);
                            Marker marker = aMap.addMarker(
                                    new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(alarmBean.getGlatitude()),
                                                    Double.parseDouble(alarmBean.getGlongitude())))
                                            .draggable(false));

                            marker.showInfoWindow();

                        }
                        // The adapter wraps the same alarmList instance, so a row position equals
                        // the index into alarmList that the item click listener uses.
                        Adapter_Alarm_List adaptet = new Adapter_Alarm_List(VehicleAlarmActivity.this, alarmList);
                        listview.setAdapter(adaptet);
                        // After a search that found alarms, the camera centres on the first alarm at zoom 4.
                        if (!alarmList.isEmpty()) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                        Double.parseDouble(alarmList.get(0).getGlatitude()),
                                        Double.parseDouble(alarmList.get(0).getGlongitude())),
                                4));
                        }
                    } else if (jsonObject.getString("resultCode").equals("1")) {
                        alarmList.clear();
                        aMap.clear();
                        listview.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {

                    // JSON errors are only logged; the dialog has already been dismissed.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The content view is set before the map view is created and initview runs, because
        // initview uses both.
        setContentView(R.layout.activity_vehicle_alarm);
        mapView.onCreate(savedInstanceState);
        initview();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.b_1:
                onBackPressed();
                break;
            case R.id.start_time:
                showDatePicker(startTime);

                break;
            case R.id.search:
                getInfo();
                break;
            case R.id.b_nodate:
                getInfo();
                break;
        }
    }

    /**
     * Shows the loading dialog, then builds the query on a pool thread. startTime's text and
     * endtime are read when the runnable runs, so the request uses whatever range they hold then,
     * e.g. day D as bTime and D+1 as eTime.
     */
    public void getInfo() {
        dialog = tool.createDialog();
        dialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<MapEntity> list = new ArrayList<>();
                list.add(new MapEntity("access_token", access_token));
                // Sent as an ordinary parameter, alongside the others, to the Config.vehicle alarm
                // endpoint.
                list.add(new MapEntity("url", "http://203.0.113.10:8555/Logistics/DownOneVehicleWarnDetailTimeDataByTerminalID"));
                list.add(new MapEntity("terminalid", simId));
                list.add(new MapEntity("bTime", startTime.getText().toString()));
                list.add(new MapEntity("eTime", endtime));
                list.add(new MapEntity("warnType", warnType));//报警
                // Blocking call on the pool thread. Its result goes into the shared info field
                // before being posted; mHandler ignores what.
                info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehiclevideo/vehicle/alarm", tool.getMap(list));
                Message message = new Message();
                message.what = 0;
                message.obj = info;
                mHandler.sendMessage(message);

            }
        };
        poolExecutor.submit(runnable);
    }

    /**
     * Shared by initview and the date picker, both on the main thread. The picker's confirm sets
     * its zone to GMT+8, so each later parse and format uses that zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * The dialog gets a null date listener, so all handling happens in the positive button below.
     * The picker opens on today's date.
     */
    public void showDatePicker(final TextView view) {
        Calendar c = Calendar.getInstance();
        final DatePickerDialog datePicker = new DatePickerDialog(this,

                null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));

        // Caps the choice one millisecond before now, so days after today can't be picked, while
        // today still can.
        datePicker.getDatePicker().setMaxDate(
                (new Date().getTime() - 1));
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DatePicker datePicker1 = datePicker
                                .getDatePicker();
                        int year = datePicker1.getYear();
                        // DatePicker months start at 0. For example, index 2 becomes 3 and is
                        // padded to "03" so the string matches yyyy-MM-dd.
                        int month = datePicker1.getMonth() + 1;
                        int day = datePicker1.getDayOfMonth();
                        Date mdate = new Date();
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        try {

                            mdate = formatter.parse(year + "-"
                                    + String.format("%02d", month) + "-"
                                    + String.format("%02d", day));
                            view.setText(formatter.format(mdate));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mdate);
                            // Calendar.add rolls over month and year ends: the 31st of a month
                            // gives the 1st of the next one as endtime.
                            calendar.add(Calendar.DATE, 1);
                            endtime = formatter.format(calendar.getTime());
                            // Confirming a date runs the query at once, with no need to tap
                            // search.
                            getInfo();
                        } catch (ParseException e) {
                            tool.setToast("日期格式化失败");
                            e.printStackTrace();
                        }

                    }
                });
        // Cancel does nothing beyond the dialog's default dismissal, so the previous date and
        // endtime stay.
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });

        datePicker.show();

    }

    public void initview() {
        // Expects "simId" (sent as terminalid) and "number" (the plate shown) as Intent extras.
        simId = getIntent().getStringExtra("simId");
        carNumber = getIntent().getStringExtra("number");
        number.setText(carNumber);
        // Type codes are paired with their display labels, and spinner position indexes this list
        // in bindListener, so order must stay in step with the adapter.
        arrayList = new ArrayList<>();
        arrayList.add(new EventtypeEntity("1", "超速报警"));
        arrayList.add(new EventtypeEntity("5", "GNSS天线未接或被破坏"));
        arrayList.add(new EventtypeEntity("23", "路线偏离报警"));
        arrayList.add(new EventtypeEntity("20", "进出区域报警"));
        arrayList.add(new EventtypeEntity("19", "超时停车"));
        arrayList.add(new EventtypeEntity("2", "疲劳驾驶"));
        arrayList.add(new EventtypeEntity("8", "终端电源掉电报警"));

        Adapter_Spinner adapter_spinner = new Adapter_Spinner(this, arrayList);

        spinner.setAdapter(adapter_spinner);
        bindListener();
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        // Rotation and tilt gestures are off, so the map stays flat and north-up.
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        aMap.setTrafficEnabled(true);//显示实时路况图层
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // Fixed starting view at zoom 4, replaced once a search returns alarms.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(41.115843, 123.002197),
                4));
        // Default range runs from today to tomorrow, formatted with the shared formatter in its
        // current zone.
        Calendar c = Calendar.getInstance();
        startTime.setText(formatter.format(c.getTime()));
        c.add(Calendar.DATE, 1);
        endtime = formatter.format(c.getTime());

        // Loads the first result set as soon as the screen opens.
        getInfo();
    }

    private void bindListener() {
        // Choosing a type only updates warnType; no request is sent until search, b_nodate or a
        // date pick.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                warnType = arrayList.get(position).getTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes alarmList, which matches the rows because the adapter was built
                // from that list.
                latLng = new LatLng(Double.parseDouble(alarmList.get(position).getGlatitude()),
                        Double.parseDouble(alarmList.get(position).getGlongitude()));
                // All alarm markers are removed, so once the address reply arrives only the tapped
                // alarm's marker shows, at the closer zoom 10.
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reverse-geocodes the tapped position in the background; the reply is
                        // posted to addressHandler.
                        info = tool.getAddressByLatlng(latLng);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = info;
                        addressHandler.sendMessage(message);
                    }
                };
                poolExecutor.submit(runnable);

            }
        });
    }

    /**
     * Expects a reply whose "regeocode" object holds "formatted_address". It adds one marker at
     * latLng with a fixed title and the address as snippet. On failure nothing is drawn and the
     * map stays cleared.
     */
    Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {

                try {
                    JSONObject jsonObject = new JSONObject(result);


                    JSONObject j = new JSONObject(jsonObject.getString("regeocode"));
                    String address = j.getString("formatted_address");

                    Marker marker = aMap.addMarker(
                            new MarkerOptions()
                                    .position(latLng)
                                    .draggable(false));
                    marker.setTitle("报警位置");
                    marker.setSnippet(address);
                    marker.showInfoWindow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
