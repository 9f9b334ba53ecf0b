/*
 * Runs the login screen of the shipper app. On create it shows the app version, asks for any
 * missing runtime permissions, starts continuous location updates, and then loads a push client
 * id, either from stored preferences or by fetching it on a pool thread, before it fills the input
 * fields. A login validates the two fields and posts a password-grant token request on a worker
 * thread. The results come back through Handler messages: `handler` with what=2 stores the access
 * token and starts a user-info request, and `userInfoHandler` saves the profile to preferences and
 * opens the main tab screen. The `cid`, `info` and `dialog` fields are shared and reassigned
 * between worker threads and the main-thread handlers.
 */
package velmetia.demo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zendenor.transport.shipper.ContantActivity;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity_fragment.MainTabActivity;
import velmetia.demo.bean.CheckEntity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.DispatcherLoginBean;
import velmetia.demo.bean.EditAndViewEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.config.Config;
import velmetia.demo.dto.UserDto;
import zuo.biao.library.ui.AlertDialog;

public class LoginActivity extends BaseActivity implements AlertDialog.OnDialogButtonClickListener {

    /**
     * Push client id, cached in preferences under "cid". Worker threads write it, `cidHandler` and
     * `initView` check it, and the user-info request sends it.
     */
    String cid;
    /**
     * Kept separate from `dialog` because the token step dismisses `dialog` before the user-info
     * request starts. `userInfoHandler` dismisses this one.
     */
    Dialog userInfoDialog;
    String nowversion;
    /**
     * Request code compared in `onDialogButtonClick`. A positive answer to a dialog with this code
     * leads to the update screen.
     */
    private final static int CHECKVERSION = 2;
    /**
     * The annotation binds each view by id and routes its clicks to `onClick`. `et_1` is checked
     * against the username message and `et_2` against the password message in `login`.
     */
    @ViewInject(click ="onClick",id =R.id.et_1)EditText et_1;
    @ViewInject(click ="onClick",id =R.id.et_2)EditText et_2;
    /**
     * `iv_1` and `iv_2` are paired with the two fields in `initView` and clear them in `onClick`.
     */
    @ViewInject(click ="onClick",id =R.id.iv_1)ImageView iv_1;
    @ViewInject(click ="onClick",id =R.id.iv_2)ImageView iv_2;
    @ViewInject(click ="onClick",id =R.id.tv_help)TextView tv_help;
    @ViewInject(click ="onClick",id =R.id.tv_3)TextView tv_3;
    @ViewInject(click ="onClick",id =R.id.tv_2)TextView tv_2;
    @ViewInject(click ="onClick",id =R.id.tv_register)TextView tv_register;


    String tv_str_1;
    String tv_str_2;
    /**
     * Filled from the fields in `login` and read later by the worker request. `et_str_1` is also
     * saved as the login name once the profile arrives.
     */
    String et_str_1;
    String et_str_2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tv_str_2="版本号："+tool.getVersionName();
        tv_2.setText(tv_str_2);
        // The permission request returns at once, so location and client-id loading start before
        // the user answers the prompt.
        getPermission();
        startLocation();
        loadClientId();
    }

    /**
     * 请求权限
     */
    public void getPermission() {
        // Cleared first so that a repeated call rebuilds the list from the current grant state
        // instead of appending to it.
        mPermissionList.clear();
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.isEmpty()){
            //说明全部授予了

        }else {//请求权限方法
            // This local array shadows the field and holds only the permissions not yet granted.
            // Request code 2 is the case handled in `onRequestPermissionsResult`.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions,2);
        }
    }

    /**
     * 响应授权
     * 被拒绝且可再次提示时，回到桌面并关闭本页
     */
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        switch (requestCode){
            case 2:
                // Each denied entry is checked. The rationale flag is true only when the user
                // declined without choosing not to be asked again. In that case the home screen is
                // launched and this activity finishes. A permanent denial leaves the screen open.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (showRequestPermission) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                            finish();
                        }
                    }

                }
                break;

        }

        // Called after the custom handling so that the superclass still sees every result.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }



    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位参数
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Shared holder for the last response. The token, user-info and message-list requests all
     * assign it from worker threads, and the handlers read it back from `msg.obj`.
     */
    ConnectInfo info=new ConnectInfo();
    /**
     * Appended to by each what=3 response and never cleared in this class, so repeated list
     * responses accumulate entries.
     */
    List<MessageBean> listMessage=new ArrayList<>();

    /**
     * The set of permissions `getPermission` checks one by one.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CALL_PHONE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();


    /**
     * Sets up a continuous, high-accuracy location client that reports every 2000 ms to
     * `mLocationListener`, with a 20000 ms network timeout.
     */
    public void startLocation(){
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // A value of false keeps updates coming instead of stopping after the first fix.
        mLocationOption.setOnceLocation(false);
        // 间隔时间可以自定义 2000是2秒每次
        mLocationOption.setInterval(2000);

        mLocationOption.setOnceLocationLatest(false);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a valid fix. Any other code is ignored, so the app keeps its
                // last stored position.
                if (amapLocation.getErrorCode() == 0) {
                    //获取经纬度
                    latlon=new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                    app.setPostion(latlon);

                }
                else
                {}
            }
        }
    };

    /**
     * Runs on the main thread after a client-id fetch. The id is stored even when empty. A
     * non-empty id fills the form. An empty one submits another fetch, so fetching repeats until
     * the push SDK returns an id. The `what` value is not inspected.
     */
    private Handler cidHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            tool.setXML("cid", cid);
            // Closes the loading dialog that `loadClientId` opened. Later retries call this again
            // on a dialog that is already dismissed.
            tool.dismissDialog(dialog);
            if (cid != null && !cid.equals("")) {

               initView();

            }else{

                final Runnable cidRun=new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The id is read on a pool thread and handed to `cidHandler`, so the
                            // view work stays on the main thread.
                            cid=PushManager.getInstance().getClientid(LoginActivity.this);
                            android.os.Message message=new android.os.Message();
                            message.what=3;
                            cidHandler.sendMessage(message);
                        } catch (Exception e) {
                            // A failure here sends no message, so the retry loop stops and the
                            // loading dialog stays open.
                            System.out.println("请求失败"+e.getMessage()+","+e.getCause());
                        }
                    }
                };
                poolExecutor.submit(cidRun);
            }

        }
    };


    /**
     * Uses the stored id when there is one, and then `initView` runs at once. Otherwise it shows a
     * dialog and fetches the id in the background, and `cidHandler` continues from there.
     */
    public void loadClientId(){
        cid=tool.getXML("cid");
        // `checkStringNull` returning true is treated as "no id stored", which triggers the fetch.
        if (tool.checkStringNull(cid)) {
            dialog=tool.createDialog();
            dialog.show();
            final Runnable cidRun=new Runnable() {
                @Override
                public void run() {


                    try {
                        cid=PushManager.getInstance().getClientid(LoginActivity.this);
                        android.os.Message message=new android.os.Message();
                        message.what=3;
                        cidHandler.sendMessage(message);
                    } catch (Exception e) {
                        System.out.println("请求失败"+e.getMessage()+","+e.getCause());
                    }
                }
            };
            poolExecutor.submit(cidRun);

        }else{
            initView();
        }

    }
    /**
     * The fade/hold transition applies to every finish, including the permission-denial path and
     * the update path.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.fade, R.anim.hold);

    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if(isPositive) {
            switch (requestCode) {
                // A positive answer for this code closes login, opens `NotificationUpdateActivity`
                // and flags the app as downloading.
                case CHECKVERSION:

                    finish();
                    tool.jumpToActivity(NotificationUpdateActivity.class);
                    app.setDownload(true);


                    break;
            }
        }}


    /**
     * Restores the stored username and password into the fields, adds the left drawables, and
     * wires each field to its clear icon. It also warns when no client id is present yet.
     */
    public void initView(){
        if (username.equals("")) {
            et_1.setText("");
        }else{
            et_1.setText(username);
        }
        if (password.equals("")) {
            et_2.setText("");
        }else{
            et_2.setText(password);
        }

        List<EditText>list=new ArrayList<>();
        list.add(et_1);
        list.add(et_2);
        // Both fields are passed as one list so that the helper styles them together.
        tool.setViewDrawLeft(list);

        List<EditAndViewEntity> listE = new ArrayList<>();
        listE.add(new EditAndViewEntity(et_1, iv_1));
        listE.add(new EditAndViewEntity(et_2, iv_2));

        // Each entry pairs a field with its clear icon. The helper is given the pairs, not the
        // fields alone.
        tool.setEditTextListener(listE);

        // Reached when a fetched id is still empty. The message asks the user to restart the
        // device so the configuration can initialize.
        if (tool.checkStringNull(cid)) {
            tool.showNormalDialog("请重启终端进行初始化配置");

        }
    }

    public void register() {
        tool.jumpToActivity(RegisteredActivity.class);


    }

    /**
     * Reads both fields, validates them, and then sends the OAuth token request off the main
     * thread. The handler carries on with the response as message what=2.
     */
    public void login(View view) {
        List<EditText>list=new ArrayList<>();
        list.add(et_1);
        list.add(et_2);
        // The strings come back in list order: index 0 is the username and index 1 is the
        // password.
        List<String> listS = tool.getStrByEdittext(list);
        et_str_1 = listS.get(0);
        et_str_2 = listS.get(1);

        List<CheckEntity> listC = new ArrayList<>();
        List<View> listE = new ArrayList<>();
        listE.add(et_1);
        listE.add(et_2);

        CheckEntity usernameCheck = new CheckEntity(et_str_1, R.string.check_username, et_1);
        CheckEntity passwordCheck = new CheckEntity(et_str_2, R.string.check_password, et_2);
        listC.add(usernameCheck);
        listC.add(passwordCheck);

        // `setCheck` pairs each value with its error string and view. The request is sent only
        // when it returns true.
        boolean check = tool.setCheck(listC, listE);
        if (check) {

            // 请求服务器 验证登录
            dialog = tool.createDialog();
            dialog.show();

            Runnable checkRun=new Runnable() {

                @Override
                public void run() {
                    try {
                        List<MapEntity> list=new ArrayList<>();
                        list.add(new MapEntity("username", et_str_1));
                        list.add(new MapEntity("password", et_str_2));
                        list.add(new MapEntity("client_id", "YOUR_CLIENT_ID"));
                        list.add(new MapEntity("client_secret", "YOUR_CLIENT_SECRET"));
                        list.add(new MapEntity("scope", "app"));
                        list.add(new MapEntity("grant_type", "password"));
                        // A password grant with the client id, client secret and "app" scope. The
                        // form fields are built into a map by `tool.getMap`.
                        info=tool.sendPostMessageGetEntity("oauth/oauth/token", tool.getMap(list));

                            android.os.Message message=new android.os.Message();
                            // what=2 routes the response to the token branch of `handler`.
                            message.what=2;
                            message.obj=info;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // Runs on the pool thread when the request throws. No message is sent,
                            // so the handler never runs for this attempt.
                            tool.dismissDialog(dialog);
                            tool.setToast("请求失败"+e.getMessage()+","+e.getCause());

                        }
                }
            };
            poolExecutor.submit(checkRun);
        }
    }


    DispatcherLoginBean entity;
    LatLng latlon;
    /**
     * One handler serves three responses by `what`: 1 is a state check, 2 is the token response
     * from `login`, and 3 is the message list from `getMessageList`. Any parse error is only
     * printed.
     */
    private HandlerBase handler=new HandlerBase(this){


        @Override
        public void handleMessage(Message msg) {
            info = (ConnectInfo)msg.obj;
            String result = info.getResult();
            if(info.isSuccess){

                // A false result skips all branches, including the final dismiss, so the loading
                // dialog can stay open.
                boolean checkResult = tool.checkResult(result);
                try {
                    if(checkResult){

                    JSONObject j=new JSONObject(result);
                        if (msg.what==1) {
                            String state = String.valueOf(j.get("result"));
                            String message = String.valueOf(j.get("msg"));
                            // A state other than "1" clears the stored "fk" and restarts login.
                            // State "1" writes back the stored ids, opens the main tab and loads
                            // messages.
                            if (!state.equals("1")) {
                                tool.setToast(message);
                                tool.setXML("fk", "");
                                tool.jumpToActivity(LoginActivity.class);
                            } else {
                                String fk = tool.getXML("fk");
                                String userId = tool.getXML("userId");
                                String realname = tool.getXML("realname");
                                tool.setXML("fk", fk);
                                tool.setXML("userId", userId);
                                tool.setXML("realname", realname);
                                tool.jumpToActivity(MainTabActivity.class);
                                getMessageList();
                            }
                            tool.dismissDialog(dialog);
                        }
                        else if (msg.what==2) {

                          // The token's loading dialog closes here, and `userInfoDialog` covers
                          // the follow-up request.
                          tool.dismissDialog(dialog);
                            userInfoDialog=tool.createDialog();
                            userInfoDialog.show();
                            entity= JSON.parseObject(result, DispatcherLoginBean.class);
                            // Stored before the user-info request so the token is persisted even
                            // if that request fails.
                            tool.setXML("access_token", entity.getAccess_token());
                            Runnable runnable=new Runnable() {
                                @Override
                                public void run() {
                                    // Sends the token, the push id and the app type "shipper" to
                                    // the user-info endpoint. `userInfoHandler` takes the reply as
                                    // what=0.
                                    List<MapEntity> list=new ArrayList<>();
                                    list.add(new MapEntity("access_token", entity.getAccess_token()));
                                    list.add(new MapEntity("cid", cid));
                                    list.add(new MapEntity("app", "shipper"));

                                    info=tool.sendGetMessageGetEntity(Config.user+"/users/info", tool.getMap(list));
                                    android.os.Message message=new android.os.Message();
                                    message.what=0;
                                    message.obj=info;
                                    userInfoHandler.sendMessage(message);

                                }
                            };
                            poolExecutor.submit(runnable);



                        }
                        else if (msg.what==3) {
                            // Each element of "lists" is parsed separately into a `MessageBean`,
                            // and then the whole accumulated list is published to the app object.
                            JSONArray ds=j.getJSONArray("lists");
                            for (int i = 0; i < ds.length(); i++) {
                                MessageBean entity= JSON.parseObject(ds.get(i).toString(), MessageBean.class);
                                listMessage.add(entity);
                            }
                            app.setListMessage(listMessage);
                        }
                        tool.dismissDialog(dialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // On a failed token response, the OAuth "error" field picks the toast.
                // "invalid_grant" shows a wrong-password message and "unauthorized" a no-such-user
                // message. Other errors show nothing.
                if (msg.what==2) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String error = jsonObject.getString("error");
                        if("invalid_grant".equals(error)){
                            tool.setToast("密码错误");
                        }
                        else  if("unauthorized".equals(error)){
                            tool.setToast("用户名不存在");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                tool.dismissDialog(dialog);
            }
        }};


    /**
     * Saves the profile fields to preferences, and then opens the main tab. On failure it toasts
     * the server's "message" field instead. `userInfoDialog` is dismissed in both cases.
     */
    HandlerBase userInfoHandler=new HandlerBase(this){

        @Override
        public void handleMessage(Message msg) {

            info=(ConnectInfo)msg.obj;

            String result = info.getResult();
            if (info.isSuccess) {
                UserDto userDto = JSON.parseObject(result, UserDto.class);
                tool.setXML("id", userDto.getId()+""); //用户id
                // The same id is stored under both "id" and "userId", so readers of either key see
                // it.
                tool.setXML("userId", userDto.getId()+""); //旧接口的用户id
                tool.setXML("uuid", userDto.getUuid()); //用户唯一标识
                tool.setXML("username",  userDto.getUsername()); //用户名
                tool.setXML("realname", userDto.getRealname()); //真实姓名
                tool.setXML("phone", userDto.getPhone()); // 手机号
                tool.setXML("companyId", userDto.getCompanyId()+""); // 公司id
                tool.setXML("companyName", userDto.getCompanyName());// 公司名称
                // This overwrites the profile username stored just above with the name the user
                // typed. The password is blanked so that `initView` restores an empty field next
                // time.
                tool.setXML("username", et_str_1);//登录名
                tool.setXML("password", "");//登录密码不存于本机
                tool.jumpToActivity(MainTabActivity.class);
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(info.getResult());
                    String message = jsonObject.getString("message");
                    tool.setToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            tool.dismissDialog(userInfoDialog);

        }
    };



    /**
     * Requests the message list from the start, using lastId 0, with the stored "fk" and "userId".
     * The handler's what=3 branch collects the result.
     */
    public void getMessageList(){
            // 请求服务器 获取消息列表
            dialog=tool.createDialog();
            dialog.show();

            Runnable checkRun=new Runnable() {
                @Override
                public void run() {
                    try {
                        List<MapEntity> list=new ArrayList<>();
                        list.add(new MapEntity("fk", tool.getXML("fk")));
                        list.add(new MapEntity("userId", tool.getXML("userId")));
                        list.add(new MapEntity("lastId", "0"));


                        info=tool.sendMessageGetEntity("message/list", tool.getMap(list));

                            android.os.Message message=new android.os.Message();
                            message.what=3;
                            message.obj=info;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // This toast is issued from the pool thread, and the dialog opened
                            // above is not dismissed on this path.
                            tool.setToast("请求失败"+e.getMessage()+","+e.getCause());

                        }
                }
            };
            poolExecutor.submit(checkRun);
        }




    /**
     * Returns false for every key without calling the superclass, so this activity's own key-down
     * handling is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * Handles the clear icons, register and help. Clicks on the other injected views reach this
     * switch but match no case.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1:
                et_1.setText("");
                break;
            case R.id.iv_2:
                et_2.setText("");
                break;
            case R.id.tv_register:
                register();
                break;

            case R.id.tv_help:
                tool.jumpToActivity(ContantActivity.class);
                break;

        }

    }


}
