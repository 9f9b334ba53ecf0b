/*
 * Displays one message fetched by the id extra of its intent, and the ib_1 button goes back.
 * onCreate and onNewIntent both reach getInfo, which shows a dialog, runs a GET on poolExecutor
 * and posts the ConnectInfo to mHandler as what = 0. The handler parses the reply on its own
 * thread, fills the three text views and dismisses the dialog. The worker and the handler share
 * the info and messageId fields, and creating the screen sets the launcher icon badge to zero.
 */
package com.zendenor.transport.shipper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.bean.MessageDetailedBean;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;

/** 消息详情
 *
 */
public class NoticeDetailedActivity extends BaseActivity {


    @ViewInject(id = R.id.tv_1, click = "onClick")
    TextView tv_1;
    @ViewInject(id = R.id.tv_2, click = "onClick")
    TextView tv_2;
    @ViewInject(id = R.id.tv_3, click = "onClick")
    TextView tv_3;
    @ViewInject(id = R.id.tv_title, click = "onClick")
    TextView tv_title;

    @ViewInject(id = R.id.b_button, click = "onClick")
    Button b_button;


    @ViewInject(id = R.id.ib_1, click = "onClick")
    ImageButton ib_1;

    public String id;


    /**
     * Assigned by the worker request and again from the posted message in mHandler.
     */
    ConnectInfo info = new ConnectInfo();
    /**
     * Taken from the "id" extra before each fetch and sent as the id parameter.
     */
    String messageId = "";
    String position = "";
    MessageBean message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic_detailed);
        tv_title.setText("系统通知");

        position = tool.getXML("messagepostion");

        initView();

        // Passing 0 clears the app icon count when this screen opens.
        addSuperscript(0);

    }

    /**
     * getIntent() still returns the first intent, so the id comes from the new intent and the
     * message is fetched again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        messageId = (String) intent.getSerializableExtra("id");
        position = tool.getXML("messagepostion");

        getInfo();
    }


    @Override
    public void onClick(View v) {
        // Clicks other than ib_1 are handled only by the base class.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_1:
                NoticeDetailedActivity.this.onBackPressed();
                break;
            default:
                break;
        }
    }


    public void initView() {
        messageId = (String) getIntent().getSerializableExtra("id");
        position = tool.getXML("messagepostion");

        getInfo();
    }

    /**
     * 获取信息
     */
    public void getInfo() {

        // Shown before the worker starts; mHandler closes it, or the catch block below does when
        // the request throws.
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("id", messageId));
                    // GET to Config.system plus "/message/info" with the access token and
                    // messageId.
                    info = tool.sendGetMessageGetEntity(Config.system + "/message/info",
                            tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // A request that throws posts nothing to mHandler, so the dialog is closed here.
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                    tool.dismissDialog(dialog);
                }
            }
        };
        poolExecutor.submit(checkRun);

    }


    /**
     * 获取消息总数
     */
    private int getMessageCount() {
        // Sends the stored fk and userId to "message/count" and returns the integer "count" from
        // the reply. If any step throws, for example on a missing "count" key, it shows a toast
        // and returns 0.
        int count = 0;

        Tool tool = new Tool(this);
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

        } catch (Exception e) {
            tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
        }
        return count;

    }

    private HandlerBase mHandler = new HandlerBase(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            info = (ConnectInfo) msg.obj;
            String result = info.getResult();

            // Parsing happens only when both the transport flag and tool.checkResult accept the
            // reply; otherwise the dialog is just dismissed.
            if (info.isSuccess) {
                if (tool.checkResult(result)) {
                    try {
                        JSONObject j = new JSONObject(result);

                        if (msg.what == 0) {

                            // The whole response body, not a "data" member, is bound to
                            // MessageDetailedBean, so title, createTime and content are read from
                            // its top level.
                            MessageDetailedBean entity = JSON.parseObject(result, MessageDetailedBean.class);

                            tv_1.setText(entity.getTitle());

                            tv_2.setText(entity.getCreateTime());
                            tv_3.setText(entity.getContent());

                        }
                        else if (msg.what == 1) {
                            // String.valueOf makes a numeric 1 and a string "1" compare equal; the
                            // message is shown as a toast for any code, and only 1 closes the
                            // screen.
                            String state = String.valueOf(j.get("code"));
                            String message = String.valueOf(j.get("message"));
                            tool.setToast(message);

                            if (state.equals("1")) {
                                onBackPressed();
                            }
                        }
                        tool.dismissDialog(dialog);
                    } catch (Exception e) {
                        tool.dismissDialog(dialog);
                        e.printStackTrace();
                    }


                } else {
                    tool.dismissDialog(dialog);
                }
            } else {
                tool.dismissDialog(dialog);
            }
        }
    };

    /**
     * 在app icon上显示消息数量
     */
    private void addSuperscript(int badgeCount) {

        // For the three exact manufacturer names listed, the package, launch class and count go to
        // a launcher content provider's "change_badge" call. Any other value, such as lower-case
        // "honor", uses ShortcutBadger.applyCount instead.
        String mManufacturerName = Build.MANUFACTURER;
        if ("HUAWEI".equals(mManufacturerName) || "Huawei".equals(mManufacturerName) || "HONOR".equals(mManufacturerName)) {
            Bundle extra = new Bundle();
            extra.putString("package", getPackageName());
            System.out.println("packageName is----" + getPackageName());


            // The launch class comes from the component of this package's launch intent.
            String launchClassName = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName())
                    .getComponent().getClassName();
            System.out.println("launchClassName is ------" + launchClassName);
            extra.putString("class", launchClassName);
            extra.putInt("badgenumber", badgeCount);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } else {
            ShortcutBadger.applyCount(this, badgeCount);
        }

    }
}
