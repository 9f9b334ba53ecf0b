/*
 * Runs the app's startup sequence. Once storage permission is granted, it starts continuous
 * location tracking, loads the saved credentials and push client id, and asks the server for the
 * latest version on a worker thread. The version reply reaches handler on the main thread, which
 * either offers an update dialog or calls checkToken. checkToken waits a second, then fetches the
 * user profile on a worker thread and passes it to userInfoHandler, which saves the profile and
 * opens the main tabs; failing branches open the login screen instead. The shared info field
 * carries each request's ConnectInfo from worker to handler.
 */
package velmetia.demo.activity_fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.activity.LoginActivity;
import velmetia.demo.activity.NotificationUpdateActivity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.DispatcherLoginBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;
import velmetia.demo.dto.UserDto;

public class SplashActivity extends BaseActivity {

    DispatcherLoginBean entity;
    String nowversion;
    String username;
    String password;
    /**
     * Push client id sent with the profile request; it is read from preferences, or from
     * PushManager when the stored value is blank.
     */
    String cid;
    /**
     * Latest successful location fix, also stored in app by the location listener.
     */
    LatLng latlon;
    String isShow;
    /**
     * Message code that handler treats as a failed login; getVersion itself posts code 0.
     */
    private static final int CHECKVERSION = 2;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Each worker overwrites this before posting, and each handler reassigns it from msg.obj, so
     * it holds whichever reply arrived last.
     */
    ConnectInfo info = new ConnectInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives isShow a default of "true" when nothing is stored, as on a first launch.
        if (tool.getXML("isShow")==""||"".equals(tool.getXML("isShow"))){
            tool.setXML("isShow","true");
        }

        // Uses request code 1; when permission is not granted, the rest of onCreate is skipped, so
        // there is no location tracking and no version check.
        boolean isc = tool.checkPermission(this, 1, "无存储权限，无法进行升级操作", new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        if (isc) {
            startLocation();
            tool.setXML("ipaddress", Config.ipaddress);
            username = tool.getXML("username");
            password = tool.getXML("password");
            cid = tool.getXML("cid");
            // The SDK is only asked when the stored id is blank, and its answer is saved for later
            // launches.
            if (tool.checkStringNull(cid)) {
                cid = PushManager.getInstance().getClientid(this);
                tool.setXML("cid", cid);

            }
            tool.setXML("ipaddress", Config.ipaddress);
            // Starts the chain that ends either in the update dialog or in checkToken.
            getVersion();

        }
            }
    /**
     * Handles the version-check reply, which getVersion posts with what set to 0.
     */
    HandlerBase handler = new HandlerBase(SplashActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            info = (ConnectInfo) msg.obj;
            info.getResult();
            if (info.isSuccess) {
                if (msg.what == 0) {
                    try{
                        JSONObject jsonObject = new JSONObject(info.getResult());
                        String content = jsonObject.getString("content");
                        String version = jsonObject.getString("version");
                        // An empty version means no release is published, so startup moves
                        // straight on to the token check.
                        if (version.equals("")||version==null){
                            checkToken();
                        }else {
                            // The installed version name is saved to app and preferences before
                            // the exact string comparison, so "1.2" against "1.2.0" counts as
                            // different and opens the dialog.
                            nowversion = tool.getVersionName();
                            app.setVersion(nowversion);
                            tool.setXML("version", nowversion);
                            if (nowversion.equals(version)){
                                checkToken();
                            }else {

                                // If the permission check fails here, neither the dialog nor
                                // checkToken() runs.
                                boolean ism = tool.checkPermission(SplashActivity.this, 1, "无存储权限，无法进行升级操作", new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
                                if (ism) {
                                    // The dialog cannot be cancelled and has one button. Each "。"
                                    // in the content becomes a line break, so "A。B。" shows A and B
                                    // on separate lines.
                                    new AlertDialog.Builder(getActivity()).setCancelable(false).setIcon(R.drawable.dialog).setTitle("检测到新版本" + version + "，是否现在更新？").setMessage("版本更新内容\n" + content.replaceAll("。","\n")).setCancelable(false).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Closes the splash, opens the update screen and
                                            // records in app that a download was requested.
                                            finish();
                                            tool.jumpToActivity(NotificationUpdateActivity.class);
                                            app.setDownload(true);

                                        }
                                    }).show();
                                }
                            }
                        }

                    }catch (JSONException e){
                                            e.printStackTrace();
                        // A reply without a version offers nothing either, so startup goes on.
                        checkToken();
                    }
                }
            } else {
                // Both failure codes show a toast and go to login; the progress dialog is
                // dismissed for any failed reply.
                if (msg.what == CHECKVERSION) {
                    tool.setToast("登录失败");
                    tool.jumpToActivity(LoginActivity.class);
                }else if (msg.what==0){
                    tool.setToast("检查更新失败");
                    tool.jumpToActivity(LoginActivity.class);
                }
                tool.dismissDialog(dialog);
            }
        }
    };
    /**
     * Handles the /users/info reply posted by checkToken.
     */
    HandlerBase userInfoHandler = new HandlerBase(SplashActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            info  = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {
                // fastjson maps the body onto UserDto; numeric ids are stored as strings through
                // ""+, so an id of 42 is saved as "42".
                UserDto user = JSON.parseObject(result, UserDto.class);
                tool.setXML("id",""+user.getId());
                tool.setXML("uuid",user.getUuid());
                tool.setXML("username",user.getUsername());
                tool.setXML("realname",user.getRealname());
                tool.setXML("phone",user.getPhone());
                tool.setXML("companyId",""+user.getCompanyId());
                tool.setXML("companyName",user.getCompanyName());
                // The splash is finished after the jump, so Back does not return to it.
                tool.jumpToActivity(MainTabActivity.class);
                finish();
            } else {
                try{
                    // The error body is expected to carry a message field, which is shown as a
                    // toast; a non-JSON body goes to login without a toast.
                    JSONObject object=new JSONObject(info.getResult());
                    String message=object.getString("message");
                    tool.setToast(message);
                    tool.jumpToActivity(LoginActivity.class);
                }catch(JSONException e){
                    tool.jumpToActivity(LoginActivity.class);
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * With network, this sends a GET to the shipper version endpoint with an empty parameter list
     * on poolExecutor; without network, it skips straight to checkToken.
     */
    public void getVersion() {
        if (tool.checkNetWork()) {
            Runnable checkRun = new Runnable() {
                @Override
                public void run() {
                    try{
                        List<MapEntity> list = new ArrayList<>();
                        info = tool.sendGetMessageGetEntity(Config.system + "/system/version/shipper", tool.getMap(list));
                        Message message = new Message();
                        message.what = 0;
                        message.obj = info;
                        handler.sendMessage(message);
                    }
                    catch (Exception e)
                    {
                        // On any request exception, no message is posted, so handler never sees
                        // this attempt; the user lands on login with the exception's message and
                        // cause in a toast.
                        tool.jumpToActivity(LoginActivity.class);
                        tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
                    }

                }
            };
            poolExecutor.submit(checkRun);
        } else {
            checkToken();
        }
    }
    /**
     * Each return to the foreground after being stopped runs the token check again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkToken();
    }
    public void checkToken()
    {
        // The Handler is bound to the calling thread's looper, and the decision is deferred by
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tool.checkNetWork()){
                    // A null or empty token means there is no saved session, so this goes to login
                    // and closes the splash.
                    if (access_token!=null&&!access_token.equals("")){
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<MapEntity> list = new ArrayList<>();
                                    // The parameters are the token, the push id and a fixed app
                                    // value of "shipper"; the reply goes to userInfoHandler as
                                    // what 0.
                                    list.add(new MapEntity("access_token", access_token));
                                    list.add(new MapEntity("cid", cid));
                                    list.add(new MapEntity("app","shipper"));
                                    info = tool.sendGetMessageGetEntity(Config.user + "/users/info", tool.getMap(list));
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = info;
                                    userInfoHandler.sendMessage(message);
                                }catch (Exception e){
                                    tool.jumpToActivity(LoginActivity.class);
                                    tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
                                }
                            }
                        };
                        poolExecutor.submit(runnable);
                    }else {
                        tool.jumpToActivity(LoginActivity.class);
                        finish();
                    }
                }else {
                    tool.jumpToActivity(LoginActivity.class);
                    finish();
                }
            }
        }, 1000);
    }
    /**
     * Returns 1 when the first of up to 20 running tasks has its top activity in packageName, 2
     * when a later task does, and 0 when none does.
     */
    private int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> listInfos = activityManager.getRunningTasks(20);

        // 判断程序是否在栈顶

        if (listInfos.get(0).topActivity.getPackageName().equals(packageName)) {

            return 1;

        } else {

            // 判断程序是否在栈里

            for (ActivityManager.RunningTaskInfo info : listInfos) {

                if (info.topActivity.getPackageName().equals(packageName)) {

                    return 2;

                }

            }

            return 0; // 栈里找不到，返回0

        }

    }
    /**
     * Requests continuous high-accuracy fixes every 2000 ms with a 20000 ms HTTP timeout,
     * delivered to mLocationListener.
     */
    public void startLocation() {
        mLocationClient = new AMapLocationClient(getActivity());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置连续定位及定位间隔,单位毫秒
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(2000);

        mLocationOption.setOnceLocationLatest(false);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means success; failed fixes leave the last good position in
                // place.
                if (amapLocation.getErrorCode() == 0) {
                    latlon = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    app.setPostion(latlon);
                }
            }
        }
    };
    @Override
    public void finish() {
        //关闭Activity时的动画

        super.finish();
        // Applied after super.finish: fade for the incoming screen and hold for the outgoing one.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

}
