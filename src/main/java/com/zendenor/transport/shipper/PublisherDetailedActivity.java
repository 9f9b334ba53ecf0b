/*
 * Shows the details of one shipment, looked up by the "id" extra of the launching intent, and then
 * geocodes its start and end addresses to show an approximate distance between them. onCreate runs
 * initview, then getInfo. getInfo fetches the record on poolExecutor and posts it to mHandler.
 * mHandler fills the views on the main thread and starts the first geocode query.
 * onGeocodeSearched resolves the start point, then asks for the end point, telling the two results
 * apart by whether start is still null. The route and dial actions in onClick wait until entity
 * has been parsed, and creation also sets the launcher badge to zero.
 */
package com.zendenor.transport.shipper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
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

import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.bean.ViewcontentEntity;
import velmetia.demo.config.Config;

public class PublisherDetailedActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    @ViewInject(id = R.id.tv_title, click = "onClick")
    TextView tv_title;

    @ViewInject(id = R.id.b_button, click = "onClick")
    Button b_button;

    @ViewInject(id = R.id.tv_1, click = "onClick")
    TextView tv_1;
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
    @ViewInject(id = R.id.tv_8, click = "onClick")
    TextView tv_8;
    @ViewInject(id = R.id.tv_9, click = "onClick")
    TextView tv_9;
    @ViewInject(id = R.id.tv_10, click = "onClick")
    TextView tv_10;
    @ViewInject(id = R.id.tv_11, click = "onClick")
    TextView tv_11;
    @ViewInject(id = R.id.tv_12, click = "onClick")
    TextView tv_12;
    @ViewInject(id = R.id.tv_2, click = "onClick")
    TextView tv_2;
    @ViewInject(id = R.id.tv_submit, click = "onClick")
    Button tv_submit;
    @ViewInject(id = R.id.ib_1, click = "onClick")
    ImageButton ib_1;
    /**
     * Stays null until mHandler parses the delivery response; onClick ignores clicks while it is
     * null.
     */
    Secondlist1Entity entity;
    String id = "";
    String phone = "";
    /**
     * While start is null, the next geocode result is taken as the start point; once it is set,
     * results are taken as the end point.
     */
    LatLonPoint start, end;
    ConnectInfo info = new ConnectInfo();
    /**
     * Both begin at the same coordinates and are overwritten by geocode results before getDistance
     * is called.
     */
    private NaviLatLng endLatlng = new NaviLatLng(39.825934, 116.342972);
    private NaviLatLng startLatlng = new NaviLatLng(39.825934, 116.342972);

    /**
     * Receives the ConnectInfo posted by getInfo; msg.what 0 marks the delivery-detail request,
     * and a failed connection only closes the progress dialog.
     */
    private HandlerBase mHandler = new HandlerBase(PublisherDetailedActivity.this.getActivity()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            info = (ConnectInfo) msg.obj;
            // 网络连接成功
            if (info.isSuccess) {
                result = info.getResult();
                if (tool.checkResult(result)) {
                    switch (msg.what) {
                        case 0:
                            try {
                                // Only the "delivery" member of the response JSON is mapped onto
                                // Secondlist1Entity, by fastjson.
                                entity = JSON.parseObject(new JSONObject(result).getString("delivery"), Secondlist1Entity.class);
                                // The img source carries the arrow's resource id as decimal text,
                                // which imageGetter turns back into a Drawable placed between the
                                // two addresses.
                                String str = entity.getStartAddress() +
                                        "<img src=\"" + R.drawable.arrow + "\" style='margin-left:10px;padding-bottom:-10px;position:relative;top:-10px !important;float:right;background:red;'/>" +
                                        entity.getEndAddress();

                                tv_1.setText(Html.fromHtml(str, imageGetter, null));
                                tv_3.setText(entity.getCargoName());
                                // Capacity and unit are joined with no space, so 20 and "t" show
                                // as "20t".
                                tv_10.setText(entity.getCapacity() + entity.getUnit());
                                // A null or empty description hides the row instead of leaving a
                                // blank line.
                                if (entity.getDescription() != null && !entity.getDescription().equals("")) {
                                    tv_7.setText(entity.getDescription());
                                } else {
                                    tv_7.setVisibility(View.GONE);
                                }
                                tv_4.setText(entity.getCreateUserName());
                                tv_5.setText(entity.getCreateTime());
                               String freightText=null;
                                // A non-empty money value shows as "￥" plus the amount in #ff694d;
                                // otherwise the same colour shows "电询", meaning the price is given
                                // by phone.
                                if(entity.getMoney()!=null&&!"".equals(entity.getMoney())){
                                    freightText="运费：<tt><font color='#ff694d'>￥"+entity.getMoney()+"</font></tt>";
                                }else{
                                    freightText="运费：<tt><font color='#ff694d'>电询</font></tt>";
                                }
                                tv_6.setText(Html.fromHtml(freightText));
                                tv_8.setText(entity.getVehicleLengthName());
                                tv_9.setText(entity.getVehicleCarriageName());
                                // The dialog closes before geocoding starts, because geocode
                                // results arrive later in onGeocodeSearched.
                                tool.dismissDialog(dialog);
                                //填写查询地址,查询城市
                                GeocodeQuery query = new GeocodeQuery(entity.getStartAddress(), "");
                                //开始异步查询
                                geocoderSearch.getFromLocationNameAsyn(query);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            tool.dismissDialog(dialog);
                            break;
                    }

                }

            } else {
                tool.dismissDialog(dialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publisher_detailed);
        // initview must run first: it reads id from the intent and creates geocoderSearch, and
        // getInfo and mHandler use both.
        initview();
        getInfo();
        // Passing 0 clears any count shown on the launcher icon.
        addSuperscript(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a progress dialog, then on poolExecutor sends a GET to Config.delivery +
     * "/deliveries/delivery" with access_token and id, and posts the reply to mHandler as message
     * 0. If the request throws, a toast is shown and no message is posted.
     */
    public void getInfo() {
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("id", id));
                    info = tool.sendGetMessageGetEntity(Config.delivery + "/deliveries/delivery", tool.getMap(list));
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
     * Blocks the calling thread for the "message/count" request, sending the stored fk and userId
     * values, and returns the "count" integer from the reply; any exception yields 0 and a toast.
     */
    private int getMessageCount() {
        int count=0;
        try {
            List<MapEntity> list = new ArrayList<>();
            tool.getXML("fk");
            tool.getXML("userId");
            list.add(new MapEntity("fk", tool.getXML("fk")));
            list.add(new MapEntity("userId", tool.getXML("userId")));
            ConnectInfo info = tool.sendMessageGetEntity("message/count", tool.getMap(list));

            JSONObject jsonObject= new JSONObject(info.getResult());
            System.out.println(info.getResult());
            count =jsonObject.getInt("count");
        } catch (Exception e) {
            tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
        }

        return count;

    }

 /**
  * Huawei and Honor launchers take the badge through their content provider's "change_badge" call
  * with package, launcher activity class and count; every other maker goes through ShortcutBadger.
  * The maker match is exact, so "honor" in lower case takes the ShortcutBadger path.
  */
 private void addSuperscript(int badgeCount) {

        String manufacturer = Build.MANUFACTURER;
        if ("HUAWEI".equals(manufacturer) || "Huawei".equals(manufacturer) || "HONOR".equals(manufacturer)) {
            Bundle extra = new Bundle();
            extra.putString("package", getPackageName());
            System.out.println("packageName is----"+getPackageName());
            String launchClassName = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
            System.out.println("launchClassName is ------"+launchClassName);
            extra.putString("class", launchClassName);
            extra.putInt("badgenumber", badgeCount);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } else {
            ShortcutBadger.applyCount(this, badgeCount);
        }
    }

    /**
     * Registers this activity as the geocode listener and sets the title "货源详情" (shipment details)
     * and the button text "拨打电话" (make a call).
     */
    private void initview() {
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        id = getIntent().getStringExtra("id");
        List<ViewcontentEntity> listS = new ArrayList<>();
        listS.add(new ViewcontentEntity(tv_title, "货源详情"));
           listS.add(new ViewcontentEntity(tv_submit, "拨打电话"));
        tool.setTitleAndButton(listS);
    }

    /**
     * Converts an img source back into a resource id, so a non-numeric source throws
     * NumberFormatException. The bounds are set to the drawable's intrinsic size because a
     * drawable with empty bounds draws nothing.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int rId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(rId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public void onClick(final View view) {
        // The base class handles its own views first, even before the delivery has loaded.
        super.onClick(view);
        // The route and the call need the delivery, which must have loaded.
        if (entity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_12:
                List<MapEntity> mapEntityList = new ArrayList<>();
                // Each place is province, city, area and address joined with no separator, passed
                // to RouteshowActivity as "startplace" and "endplace".
                mapEntityList.add(new MapEntity("startplace", entity.getStartProvince() + entity.getStartCity() + entity.getStartArea() + entity.getStartAddress()));
                mapEntityList.add(new MapEntity("endplace", entity.getEndProvince() + entity.getEndCity() + entity.getEndArea() + entity.getEndAddress()));
                tool.jumpToActivityWithListCotnent(mapEntityList, RouteshowActivity.class);
                break;
            case R.id.tv_submit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择");
                builder.setIcon(R.drawable.dialog);
                // Contacts are split on the full-width comma "，", so "A 111，B 222" gives two
                // choices.
                final String[] items = entity.getContact().split("，");


                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String phone = "";
                        Intent intentget;
                        // Dialing is offered only when tool.checkSim passes; otherwise a toast
                        // asks for a SIM card.
                        if (tool.checkSim()) {
                            String[] phoneStr=items[i].split(" ");
                            // entries look like "name number"; the number is the second part
                            if(phoneStr.length>1){
                                // The text after the first single space is dialed: "A 111" dials
                                // 111, while an entry with no space dials nothing.
                                phone = items[i].split(" ")[1];
                                intentget = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                // The dialer is opened with FLAG_ACTIVITY_NEW_TASK; ACTION_DIAL
                                // only fills in the number, and the user still places the call.
                                intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentget);
                            }

                        } else {
                            tool.setToast("插入SIM卡才能开启此应用");
                        }
                    }
                });
                builder.create();
                builder.show();
                break;

            default:
                break;
        }
    }

    /**
     * Only forward geocoding is requested here, so this callback has nothing to do.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    private GeocodeSearch geocoderSearch;

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first candidate match is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                if (start == null) {
                    start = address.getLatLonPoint();
                    startLatlng = new NaviLatLng(start.getLatitude(), start.getLongitude());
                    // The end-address query is chained here, so the end point is always resolved
                    // after the start point.
                    GeocodeQuery query = new GeocodeQuery(entity.getEndAddress(), "");
                    //开始异步查询
                    geocoderSearch.getFromLocationNameAsyn(query);
                } else {
                    end = address.getLatLonPoint();
                    // Both points are stored on app once the pair is complete.
                    app.setEnd(end);
                    app.setStart(start);
                    endLatlng = new NaviLatLng(end.getLatitude(), end.getLongitude());
                    // The raw distance is rounded half-up to two decimals, so 12.3467 shows as
                    // "约12.35千米" (about 12.35 km).
                    double distance = new BigDecimal(tool.getDistance(startLatlng, endLatlng)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tv_11.setText("约" + distance + "千米");
                }
            } else {
                // An address the geocoder cannot match leaves the distance unshown.
                tool.dismissDialog(dialog);
            }
        } else {
            // A geocoder error code also leaves the distance row unfilled.
            tool.dismissDialog(dialog);
        }
    }
}
