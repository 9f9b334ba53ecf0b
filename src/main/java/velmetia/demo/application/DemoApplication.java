/*
 * Acts as the app-wide singleton. When created it keeps the running instance in a static field,
 * builds a thread pool, starts LogcatHelper and registers the push services. Messages given to
 * sendMessage reach DemoHandler, which plays the notification sound and may read the content
 * aloud. It then posts a system notification whose tap opens a screen chosen by the payload's
 * type. A type 4 push also starts getUserInfo, which fetches the profile on the pool and hands the
 * result to userInfoHandler to store. The rest holds shared route points, coordinates and version
 * state, and caches the current user on top of DataManager.
 */
package velmetia.demo.application;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zendenor.transport.shipper.ApplyActivity;
import com.zendenor.transport.shipper.MessageActivity;
import com.zendenor.transport.shipper.PublisherDetailedActivity;
import com.zendenor.transport.shipper.PublisherDetailedStationActivity;
import com.zendenor.transport.shipper.SystemNoticeActivity;
import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity_fragment.SettingFragment;
import velmetia.demo.activity_fragment.ThirdFragment3;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.config.Config;
import velmetia.demo.dto.UserDto;
import velmetia.demo.manager.DataManager;
import velmetia.demo.model.User;
import velmetia.demo.service.DispatchIntentService;
import velmetia.demo.service.DispatchPushService;
import velmetia.demo.tool.LogcatHelper;
import velmetia.demo.tool.Tool;

import zuo.biao.library.base.BaseApplication;
import zuo.biao.library.util.StringUtil;

/**application，包含App的配置以及提供获取状态(如登录用户)的方法
 */
public class DemoApplication extends BaseApplication{
    private static final String TAG = "DemoApplication";


    /**
     * Set in onCreate and returned by getInstance. The handlers and getUserInfo build their Tool
     * from it, so none of them may run before onCreate.
     */
    private static DemoApplication context;
    /**
     * Shared static list that handlerM appends fetched messages to. The instance getter and setter
     * read and replace this same static field.
     */
    public static List<MessageBean> listMessage;
    private Double carLat;
    private Double carLon;
    private LatLng postion;
    public LatLonPoint start;
    public LatLonPoint end;
    /**
     * Assigned by initService during onCreate. DemoHandler posts every notification through it.
     */
    public  static NotificationManager mNotificationManager;
    public static NotificationCompat.Builder mBuilder;
    public String version;
    private boolean isDownload;
    /**
     * Request code for the next notification's PendingIntent. The notification itself is posted
     * under one more than this value, and the value is then raised by one.
     */
    public static int notifyId = 100;
    private Double addLat;
    private Double addLon;
    /**
     * Holds 3 core threads and at most 30, lets idle extra threads end after 1 second, and queues
     * up to 6 tasks. Once 3 threads are busy, new tasks wait in the queue. When 6 are waiting,
     * extra threads start. With 30 threads busy and the queue full, submit throws
     * RejectedExecutionException.
     */
    public ThreadPoolExecutor poolExecutor;
    public String address;
    /**
     * Returns the instance stored by onCreate, or null before onCreate has run.
     */
    public static DemoApplication getInstance(){
        return context;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        context = this;
        // Fetches the notification service before any push can be turned into a notification.
        initService();
        //创建线程池
        poolExecutor = new ThreadPoolExecutor(3,30,1, TimeUnit.SECONDS,new LinkedBlockingDeque(6));
        //开启打印本地Log
        LogcatHelper.getInstance(getApplicationContext()).start();

        PushManager.getInstance().initialize(getApplicationContext(), DispatchPushService.class);
        // 注册推送的 IntentService
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DispatchIntentService.class);

        // Created only once. sendMessage dereferences this field, so calling it before onCreate
        // fails.
        if(handler==null){
            handler = new DemoHandler();
        }
        testSpeak();
    }

    public List<MessageBean> getListMessage() {
        return listMessage;
    }

    public  void setListMessage(List<MessageBean> listMessage) {
        DemoApplication.listMessage = listMessage;
    }
    //=================推送部分

    private static DemoHandler handler;

    /**
     * Forwards a message to DemoHandler. For anything to be shown, msg.what must be 0 and msg.obj
     * must give the push JSON through toString.
     */
    public static void sendMessage(Message msg){
        handler.sendMessage(msg);
    }

    public LatLng getPostion() {
        return postion;
    }

    public void setPostion(LatLng postion) {
        this.postion = postion;
    }

    /**
     * Built in onCreate on the main thread, so its speech and notification work run on the main
     * looper. Only what 0 is handled, and the payload is read for its type, id, title and content
     * keys.
     */
    public static class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message gets a new Tool, and its getXML store supplies the spoken-alert
            // settings.
            final Tool tool = new Tool(context);
            switch (msg.what) {
                case 0:
                    String id = null;
                    String content = null;
                    String title = null;
                    String type = "";
                    try {

                        // msg.obj is turned into text with toString and parsed as a JSON object. A
                        // payload that is not JSON goes straight to the catch with every value
                        // still unset.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        tool.getXML("notice");
                        String noticestation = tool.getXML("noticestation");
                        String noticesubscribe = tool.getXML("noticesubscribe");
                        // type and id are read before the sound plays. A payload missing either
                        // key skips the sound, title and content and jumps to the catch, leaving
                        // type empty if type was the missing key.
                        type = jsonObject.getString("type");
                        id = jsonObject.getString("id");
                        // Plays the default notification ringtone once on the notification stream.
                        // An IOException from setDataSource or prepare is only printed.
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(context,
                                    RingtoneManager.getActualDefaultRingtoneUri(
                                            context,
                                            RingtoneManager.TYPE_NOTIFICATION));
                            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                            mp.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mp.setVolume(1, 1);
                        mp.setLooping(false);
                        mp.start();
                        //取得标题和内容
                        title = jsonObject.getString("title");
                        content = jsonObject.getString("content");

                        // For types 8 and 10 the noticestation setting decides speech: the value
                        // "true" or an empty string speaks, and anything else stays silent. For
                        // example, type 10 with noticestation "false" is shown but not spoken.
                        if(type.equals("8")&&(noticestation.equals("true")|| noticestation.equals(""))){
                            tool.speak(content);
                        }
                        if(type.equals("10")&&(noticestation.equals("true")|| noticestation.equals(""))){
                            tool.speak(content);
                        }
                        // Type 9 is read aloud as the route alert setting "noticesubscribe" says.
                        if(type.equals("9")&&(noticesubscribe.equals("true")|| noticesubscribe.equals(""))){
                            tool.speak(content);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each push gets a fresh builder that replaces the static mBuilder, so no
                    // setting carries over from the previous notification.
                    mBuilder = new NotificationCompat.Builder(context);

                    mBuilder.setAutoCancel(true)//点击后自动取消通知
                                .setContentTitle(title)//设置通知栏标题
                                .setContentText(content)
                                .setTicker("点击查看详细信息") //通知首次出现在通知栏，带上升动画效果的
                                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                                .setSmallIcon(R.drawable.push)//设置通知小ICON
                            ;

                    //根据推送类型，选择性跳转到相应界面
                    //创建意图
                    Intent resultIntent = null;
                    // title, content and id stay null, and type empty, if the JSON could not be
                    // parsed. The notification is still built from whatever was read.
                    if(type.equals("9")||type.equals("10")){
                        // Types 9 and 10 were spoken above as their settings say.
                        resultIntent = new Intent(context, PublisherDetailedActivity.class);
                        resultIntent.putExtra("id",id);
                    }else if(type.equals("8")){
                        resultIntent = new Intent(context, PublisherDetailedStationActivity.class);
                        resultIntent.putExtra("id",id);
                    }else if(type.equals("7")){
                        // Type 7 is spoken without checking any setting, unlike types 8, 9 and 10.
                        tool.speak(content);
                        resultIntent = new Intent(context, ApplyActivity.class);
                        resultIntent.putExtra("id",id);
                    }else if(type.equals("4")){
                        resultIntent = new Intent(context, MessageActivity.class);
                        // Type 4 also refreshes the stored profile in the background and passes no
                        // extras to the message screen.
                        getUserInfo();
                    }else {
                        // Every other type, including the empty type left by a parse failure, is
                        // saved as nowMessage in the form title：content. For example, title "A"
                        // and content "B" give "A：B".
                        tool.setXML("nowMessage", title+"："+content);
                        // The banner exists once the vehicle map has been shown; it reads
                        // nowMessage when it is made.
                        if(ThirdFragment3.tv_ad!=null){
                            ThirdFragment3.tv_ad.setText(title+"："+content);
                            ThirdFragment3.tv_ad.setSelected(true);
                        }
                        resultIntent = new Intent(context, SystemNoticeActivity.class);
                        resultIntent.putExtra("content",content);
                    }

                    // Every branch above assigns resultIntent, so this block runs. SINGLE_TOP
                    // reuses the target screen if it is already on top. With notifyId at 100, the
                    // PendingIntent uses request code 100, the notification is posted as 101 and
                    // notifyId becomes 101; the next push uses 101 and 102. Distinct request codes
                    // keep FLAG_UPDATE_CURRENT from overwriting an earlier notification's extras,
                    // and distinct ids stop a new notification from replacing the last one.
                    if(resultIntent!=null){
                    //设置意图标记
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    //创建等待意图
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    notifyId,//每条通知自己的RequestCode，旧通知不会带上新的id
                                    resultIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    //为Builder设置意图
                    mBuilder.setContentIntent(pendingIntent);}
                    //发通知
                    mNotificationManager.notify(notifyId+1, mBuilder.build());
                    // Raising the counter after notify makes the id just posted equal the new
                    // notifyId.
                    notifyId = notifyId+1;
                    break;
                default:
                    break;
            }
        }
    }

    public static void testSpeak(){
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Handles message-list responses. It acts only on what 3, only when the request succeeded and
     * tool.checkResult accepts the body.
     */
    private static HandlerBase handlerM = new HandlerBase(context) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectInfo connectInfo = (ConnectInfo)msg.obj;
            String result = connectInfo.getResult();
            if(connectInfo.isSuccess){
                final Tool tool = new Tool(context);
                if(tool.checkResult(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(msg.what == 3){
                            // A non-empty lists array sets iv_1 to INVISIBLE, which keeps its
                            // space, and an empty one sets it to GONE. Both branches call
                            // SettingFragment.createInstance before touching iv_1.
                            JSONArray lists = jsonObject.getJSONArray("lists");
                            //有消息时隐藏提示图标，否则移除
                            if(lists.length() != 0){
                                SettingFragment.createInstance();
                                SettingFragment.iv_1.setVisibility(View.INVISIBLE);
                            }else{
                                SettingFragment.createInstance();
                                SettingFragment.iv_1.setVisibility(View.GONE);
                            }
                            // Each entry is appended and none is replaced, so two responses with
                            // the same items leave duplicates. The setter then stores the same
                            // list back.
                            for(int i = 0; i < lists.length(); i++){
                                MessageBean messageBean = JSON.parseObject(lists.get(i).toString(), MessageBean.class);
                                listMessage.add(messageBean);
                            }
                            getInstance().setListMessage(listMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Receives getUserInfo's result. It does not check msg.what, only connectInfo.isSuccess.
     */
    static Handler userInfoHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Tool tool = new Tool(context);
            ConnectInfo connectInfo = (ConnectInfo)msg.obj;
            String result = connectInfo.getResult();
            if(connectInfo.isSuccess){
                // A successful result is parsed straight into UserDto, with no checkResult step.
                UserDto userDto = JSON.parseObject(result, UserDto.class);
                // Each profile field is written to the Tool store under its own key; the numeric
                // id and companyId are turned into strings by concatenation.
                tool.setXML("id",userDto.getId()+"");
                tool.setXML("uuid",userDto.getUuid());
                tool.setXML("username",userDto.getUsername());
                tool.setXML("realname",userDto.getRealname());
                tool.setXML("phone",userDto.getPhone());
                tool.setXML("companyId",userDto.getCompanyId()+"");
                tool.setXML("companyName",userDto.getCompanyName());
            }else{
                // A failed request leaves the stored profile as it is; the next type 4 push asks
                // again.
            }
        }
    };

    /**
     * The request runs on the pool thread. Its result goes back through userInfoHandler, which saves
     * it when it succeeds.
     */
    public static void getUserInfo(){
        final Tool tool = new Tool(context);
        Runnable getUserInfo = new Runnable() {
            @Override
            public void run() {
                // The GET request carries access_token and cid read from the Tool store, plus the
                // fixed app value shipper.
                List<MapEntity> entities = new ArrayList<MapEntity>();
                entities.add(new MapEntity("access_token",tool.getXML("access_token")));
                entities.add(new MapEntity("cid",tool.getXML("cid")));
                entities.add(new MapEntity("app","shipper"));
                ConnectInfo connect = tool.sendGetMessageGetEntity(Config.user + "/users/info", tool.getMap(entities));
                Message message = new Message();
                message.what = 0;
                message.obj = connect;
                userInfoHandler.sendMessage(message);
            }
        };
        // Needs onCreate to have run, since both the instance and its pool are set there.
        DemoApplication demoApplication = getInstance();
        demoApplication.poolExecutor.submit(getUserInfo);
    }

    private void initService() {
        mNotificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }
    //=================路径规划部分
    public LatLonPoint getStart() {
        return start;
    }

    public void setStart(LatLonPoint start) {
        this.start = start;
    }

    public LatLonPoint getEnd() {
        return end;
    }

    public void setEnd(LatLonPoint end) {
        this.end = end;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public ThreadPoolExecutor getPoolExecutor() {
        return poolExecutor;
    }

    public Double getCarLat() {
        carLat = 41.112445;
        return carLat;
    }

    public void setCarLat(Double carLat) {
        this.carLat = carLat;
    }

    public Double getCarLon() {
        carLon = 123.016896;
        return carLon;
    }

    public Double getAddLat() {
        return addLat;
    }

    public void setAddLat(Double addLat) {
        this.addLat = addLat;
    }

    public Double getAddLon() {
        return addLon;
    }

    public void setAddLon(Double addLon) {
        this.addLon = addLon;
    }

    public void setCarLon(Double carLon) {
        this.carLon = carLon;
    }

    /**
     * Cache shared by all the user getters. It is filled lazily from DataManager and cleared by
     * logout.
     */
    private static User currentUser = null;

    /**获取当前用户id
     * 如果当前用户没登录则为0
     * @return
     */
    public long getCurrentUserId() {
        // Reads through getCurrentUser, so the first call may load from DataManager. With no user
        // it returns 0.
        currentUser = getCurrentUser();
        Log.d(TAG, "getCurrentUserId  currentUserId = "
                + (currentUser == null ? "null" : currentUser.getId()));
        return currentUser == null ? 0 : currentUser.getId();
    }
    public String getCurrentUserPhone(){
        currentUser = getCurrentUser();
        return currentUser == null ? null:currentUser.getPhone();
    }
    /**获取当前用户
     * @return
     */
    public User getCurrentUser() {
        // Asks DataManager only while the cache is empty. Once the cache holds a user, that user
        // is returned without asking again.
        if (currentUser == null) {
            currentUser = DataManager.getInstance().getCurrentUser();
        }
        return currentUser;
    }
    public String getAddress() {
        address = "辽宁省鞍山市铁东区";
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**保存当前用户
     * @param user
     */
    public void saveCurrentUser(User user) {

        // A null user is refused, and the cache and DataManager stay as they were.
        if (user == null) {
            Log.e(TAG, "saveCurrentUser  currentUser == null >> return;");
            return;
        }
        // A user is refused only when the id is 0 or less and the name also fails
        // StringUtil.isNotEmpty(…, true). For example, id 0 with name "A" is kept, and so is id 5
        // with no name.
        if (user.getId() <= 0 && StringUtil.isNotEmpty(user.getName(), true) == false) {
            Log.e(TAG, "saveCurrentUser  user.getId() <= 0 && StringUtil.isNotEmpty(user.getName(), true) == false >> return;");
            return;
        }

        // The cache is updated before the user is persisted, so the getters see the new user at
        // once.
        currentUser = user;
        DataManager.getInstance().saveCurrentUser(currentUser);
    }




    /**退出登录并取消保存的用户
     */
    public void logout() {
        // Clears the cache and passes null to DataManager, so the next getCurrentUser call asks
        // DataManager again.
        currentUser = null;
        DataManager.getInstance().saveCurrentUser(currentUser);
    }


    /**是否是当前用户
     * @param userId
     * @return
     */
    public boolean isCurrentUser(long userId) {
        // Asks DataManager directly and does not use the cached currentUser.
        return DataManager.getInstance().isCurrentUser(userId);
    }

    //缓存和登录拦截<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    /**是否已登录，true-是；false-否
     * @return
     */
    public boolean isLoggedIn() {
        // True only for a positive id. A missing user, or one with id 0 or less, counts as logged
        // out.
        return getCurrentUserId() > 0;
    }



}
