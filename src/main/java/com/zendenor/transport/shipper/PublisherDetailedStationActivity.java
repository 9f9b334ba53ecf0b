/*
 * Shows one delivery listing, fetched by the id passed in the intent, lets the user apply to carry
 * it with a required note, and estimates the route distance. onCreate sets up the geocoder and
 * titles, and getInfo runs a GET on poolExecutor. mHandler fills the views from the "delivery"
 * JSON and then geocodes the start address. onGeocodeSearched chains a second query for the end
 * address, telling the two replies apart by whether start is still null, and shows the rounded
 * distance. Submitting goes through a note dialog to carrier, whose POST reply reaches handler;
 * handler toasts the server message and goes back when the code is "1".
 */
package com.zendenor.transport.shipper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.bean.ViewcontentEntity;
import velmetia.demo.config.Config;

public class PublisherDetailedStationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(id = R.id.tv_title, click = "onClick")
    TextView tv_title;
    @ViewInject(id = R.id.tv_1, click = "onClick")
    TextView tv_1;
    @ViewInject(id = R.id.tv_2, click = "onClick")
    TextView tv_2;
    @ViewInject(id = R.id.tv_3, click = "onClick")
    TextView tv_3;
    @ViewInject(id = R.id.tv_4, click = "onClick")
    TextView tv_4;
    @ViewInject(id = R.id.tv_5, click = "onClick")
    TextView tv_5;
    @ViewInject(id = R.id.tv_6, click = "onClick")
    TextView tv_6;
    @ViewInject(id = R.id.tv_7, click = "onClick")
    TextView tv_7;
    @ViewInject(id = R.id.tv_submit, click = "onClick")
    Button tv_submit;
    @ViewInject(id = R.id.tv_10, click = "onClick")
    TextView tv_10;
    @ViewInject(id = R.id.tv_9, click = "onClick")
    TextView tv_9;
    @ViewInject(id = R.id.ib_1, click = "onClick")
    ImageButton ib_1;
    @ViewInject(id = R.id.tv_12, click = "onClick")
    TextView tv_12;
    @ViewInject(id = R.id.b_button, click = "onClick")
    Button b_button;
    @ViewInject(id = R.id.tv_11, click = "onClick")
    TextView tv_11;
    @ViewInject(id = R.id.tv_8, click = "onClick")
    TextView tv_8;
    @ViewInject(id = R.id.tv_13, click = "onClick")
    TextView tv_13;
    /**
     * start stays null until the first geocode reply, so its null state is what marks the next
     * reply as the start address; end is set by the second reply.
     */
    LatLonPoint start,end;
    /**
     * Read from the intent extra "id" in initview; it is sent as "id" when fetching and as
     * "deliveryId" when applying.
     */
    String id = "";
    String phone = "";
    /**
     * Shared by the background runnables and both handlers; each request and each handled message
     * overwrites it.
     */
    ConnectInfo info = new ConnectInfo();
    /**
     * Null until the fetch reply parses; the route button and the end-address geocode both read
     * it.
     */
    Secondlist1Entity entity;
    private GeocodeSearch geocoderSearch;
    /**
     * Both points begin at the same fixed coordinate and are replaced only by geocode results, so
     * the distance uses them only after both lookups succeed.
     */
    private NaviLatLng endLatlng = new NaviLatLng(39.825934,116.342972);
    private NaviLatLng startLatlng = new NaviLatLng(39.825934,116.342972);
    /**
     * Receives the result of getInfo; what 0 marks the delivery fetch, and any other what only
     * dismisses the loading dialog.
     */
    private HandlerBase mHandler = new HandlerBase(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            info = (ConnectInfo) msg.obj;
            if (info.isSuccess) {
                result = info.getResult();
                // The body is parsed only when tool.checkResult accepts it.
                if (tool.checkResult(result)) {
                    if (msg.what == 0) {
                        try {
                            JSONObject j = new JSONObject(result);
                            entity = JSON.parseObject(j.getString("delivery"), Secondlist1Entity.class);
                            // Each address is HTML-escaped so its text cannot be read as markup.
                            // The img src carries the arrow drawable's resource id as decimal
                            // text, which imageGetter parses back into a drawable placed between
                            // the two addresses.
                            String str = TextUtils.htmlEncode(entity.getStartProvince() + entity.getStartCity() +" "+ entity.getStartArea() + entity.getStartAddress())
                                    + "<img src=\"" + R.drawable.arrow + "\" style=" +
                                    "'margin-left:10px;padding-bottom:-10px;position:relative;top:-10px " +
                                    "!important;float:right;background:red;'/>" + TextUtils.htmlEncode(entity.getEndProvince() + entity.getEndCity() +" "+ entity.getEndArea() + entity.getEndAddress());
                            Spanned text = Html.fromHtml(str, imageGetter, null);
                            tv_1.setText(text);
                            String cargoName = entity.getCargoName();
                            // A "condition" of "1" relabels the button as already applied and
                            // makes it unclickable, so the user cannot apply a second time.
                            if ("1".equals(j.getString("condition"))) {
                                tv_submit.setText("已提交申请");
                                tv_submit.setClickable(false);
                            }
                            tv_3.setText(cargoName);
                            tv_10.setText(entity.getCapacity()+entity.getUnit());
                            // A null or empty description hides tv_7 rather than showing a blank
                            // field.
                            if (entity.getDescription() != null
                                    && !entity.getDescription().equals("")) {
                                tv_7.setText(entity.getDescription());
                            } else {
                                tv_7.setVisibility(View.GONE);
                            }
                            tv_4.setText(entity.getCreateUserName());
                            tv_5.setText(entity.getCreateTime());
                            String freightText;
                            // When money is present it is shown escaped after a yuan sign in the
                            // highlight colour; when it is null or empty, the text "电询" (ask by
                            // phone) appears instead.
                            if (entity.getMoney() != null && !"".equals(entity.getMoney())) {
                                freightText = "运费：<tt><font color='#ff694d'>￥"
                                        + TextUtils.htmlEncode(String.valueOf(entity.getMoney())) + "</font></tt>";
                            }else {
                                freightText = "运费：<tt><font color='#ff694d'>电询</font></tt>";
                            }
                            tv_6.setText(Html.fromHtml(freightText));
                            tv_8.setText(entity.getVehicleLengthName());
                            tv_9.setText(entity.getVehicleCarriageName());
                            tv_13.setText(entity.getVehicleTypeName());
                            // The loading dialog closes here, before geocoding, whose results
                            // arrive later in onGeocodeSearched.
                            tool.dismissDialog(BaseActivity.dialog);
                            // Only the start address field is geocoded, not the province, city and
                            // area parts joined with it for display.
                            GeocodeQuery query = new GeocodeQuery(entity.getStartAddress(), "");
                            geocoderSearch.getFromLocationNameAsyn(query);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        tool.dismissDialog(BaseActivity.dialog);
                    }
                }
            } else {
                tool.dismissDialog(BaseActivity.dialog);
            }
        }
    };
    /**
     * The source is the text placed in the img tag above; a source that is not a decimal integer
     * makes parseInt throw NumberFormatException.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int rId = Integer.parseInt(source);
            drawable = getResources().getDrawable(rId);
            // Bounds must be set or Html.fromHtml draws the image with zero size; here the
            // drawable keeps its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publisher_detailed);
        initview();
        getInfo();
        // Sets the launcher badge count to zero each time this screen is created.
        addSuperscript(0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a loading dialog and runs the GET on poolExecutor with the token and id, then posts
     * the ConnectInfo to mHandler as what 0. A thrown exception only toasts the error, and no
     * message is sent.
     */
    public void getInfo() {
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("id", id));
                    info = tool.sendGetMessageGetEntity(Config.delivery + "/deliveries/delivery",
                            tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    /**
     * Sends fk and userId, read through tool.getXML, to "message/count" and returns the reply's
     * "count". The call runs on the caller's thread, and any failure toasts the error and returns
     * 0.
     */
    private int getMessageCount() {
        int count = 0;
        try {
            List<MapEntity> list = new ArrayList<MapEntity>();
            tool.getXML("fk");
            tool.getXML("userId");
            list.add(new MapEntity("fk", tool.getXML("fk")));
            list.add(new MapEntity("userId", tool.getXML("userId")));
            ConnectInfo info = tool.sendMessageGetEntity("message/count", tool.getMap(list));
            JSONObject jsonObject = new JSONObject(info.getResult());
            System.out.println(info.getResult());
            count = jsonObject.getInt("count");
            return count;
        } catch (Exception e) {
            tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
        }
        return count;
    }

    /**
     * On devices whose manufacturer is HUAWEI, Huawei or HONOR, the count goes through the Huawei
     * launcher's badge provider with the package, launch activity class and number. On all other
     * devices it goes through ShortcutBadger.applyCount.
     */
    private void addSuperscript(int mNum) {
        String mMaunufacturer = Build.MANUFACTURER;
        // 华为手机设置角标
        if ("HUAWEI".equals(mMaunufacturer) || "Huawei".equals(mMaunufacturer) || "HONOR".equals(mMaunufacturer)) {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", getPackageName());
            String packageName = getPackageName();
            System.out.println("packageName is----" + packageName);
            PackageManager pm = getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            String launchClassName = launchIntent.getComponent().getClassName();
            System.out.println("launchClassName is ------" + launchClassName);
            bunlde.putString("class", launchClassName);
            bunlde.putInt("badgenumber", mNum);
            getContentResolver().call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bunlde);
        }else {
            ShortcutBadger.applyCount(this, mNum);
        }
    }
    private void initview() {
        // The geocoder and its listener must exist before getInfo runs, because mHandler starts a
        // query on it as soon as the delivery loads.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        id = getIntent().getStringExtra("id");
        List<ViewcontentEntity> listS = new ArrayList<>();
        listS.add(new ViewcontentEntity(tv_title, "货源详情"));
        listS.add(new ViewcontentEntity(tv_submit, "承运"));
        // Sets the title to "货源详情" (cargo details) and the submit button to "承运" (carry).
        tool.setTitleAndButton(listS);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_12:
                // The route needs the delivery, which must have loaded.
                if (entity == null) {
                    break;
                }
                // The route screen receives full start and end addresses, built from province,
                // city, area and street with no separators.
                List<MapEntity> mapEntityList = new ArrayList<>();
                mapEntityList.add(new MapEntity("startplace", entity.getStartProvince() + entity.getStartCity() + entity.getStartArea()+ entity.getStartAddress()));
                mapEntityList.add(new MapEntity("endplace", entity.getEndProvince() + entity.getEndCity() + entity.getEndArea() + entity.getEndAddress()));
                tool.jumpToActivityWithListCotnent(mapEntityList, RouteshowActivity.class);
                break;
            case R.id.tv_submit:
                // Applying needs a non-empty note; an empty one shows a toast and sends nothing,
                // and any other text goes to carrier.
                final EditText et = new EditText(this);
                et.setHint("请填写备注信息（填写正确的联系方式，以确保货站能正确的联系到您）");
                new AlertDialog.Builder(getActivity()).setTitle("备注")
                        .setIcon(R.drawable.dialog)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String input = et.getText().toString();
                                if (input.equals("")) {
                                    Toast.makeText(getActivity(), "备注信息不能为空！" + input,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    carrier(input);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:
                break;
        }
    }
    /**
     * Posts the token, deliveryId and the note as "contact" to the apply endpoint. The reply goes
     * to handler, not mHandler, so it is never parsed as a delivery.
     */
    private void carrier(String input) {
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("deliveryId", id));
                    list.add(new MapEntity("contact", input));
                    info = tool.sendPostMessageGetEntity(Config.delivery
                            + "/delivery/apply/add", tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);
    }
    /**
     * Dismisses the loading dialog before anything else, so it closes on success and on failure
     * alike.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            info = (ConnectInfo) msg.obj;
            tool.dismissDialog(dialog);
            if (info.isSuccess) {
                result = info.getResult();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    tool.setToast(jsonObject.getString("message"));
                    // A code of "1" counts as a successful application and returns to the previous
                    // screen through onBackPressed.
                    if ("1".equals(jsonObject.getString("code"))) {
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Left empty because only forward geocoding (address to point) is requested.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // An rCode of 1000 is the AMap success code; any other value only dismisses the dialog.
        if (rCode == 1000) {//解析结果成功
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // The first reply fills start and queues the end address, and the second reply
                // fills end. A second query is started only after the first has answered.
                if (start == null){
                    start = address.getLatLonPoint();
                    startLatlng = new NaviLatLng(start.getLatitude(), start.getLongitude());
                    GeocodeQuery query = new GeocodeQuery(entity.getEndAddress(), "");
                    geocoderSearch.getFromLocationNameAsyn(query);
                }else{
                    end = address.getLatLonPoint();
                    // Both points are stored on app for use elsewhere before the distance is
                    // computed.
                    app.setEnd(end);
                    app.setStart(start);
                    endLatlng = new NaviLatLng(end.getLatitude(), end.getLongitude());
                    // The tool.getDistance result is rounded half-up to two decimals, so 12.3456
                    // becomes 12.35 and is shown as "约12.35千米" (about 12.35 km).
                    BigDecimal kilometres = new BigDecimal(tool.getDistance(startLatlng,endLatlng));
                    double distance = kilometres.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                    tv_11.setText("约"+distance+"千米");
                }
            } else {
                // An address the geocoder cannot match leaves the distance unshown.
                tool.dismissDialog(dialog);
            }
        } else {
            tool.dismissDialog(dialog);
        }
    }
}
