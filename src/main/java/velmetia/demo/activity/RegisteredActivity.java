/*
 * Registers a new account by phone number. The get-code button checks the number against a mobile
 * pattern and posts it to the SMS register endpoint on the shared pool. The submit button checks
 * phone, password and confirmation, then posts phone, password and code to the user register
 * endpoint. Each worker task stores the reply in the shared info field and messages handler with
 * what 0 for the code request or 1 for registration. On the main thread, handler starts the
 * 60-second countdown after a code request succeeds, or toasts the server message and leaves after
 * registration; on failure it toasts the server message.
 */
package velmetia.demo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;

/**
 * @说明 注册界面
 */
public class RegisteredActivity extends BaseActivity{
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(click = "onClick", id = R.id.phoneNumber)
    EditText phoneNumber;
    @ViewInject(click = "onClick", id = R.id.code)
    EditText code;
    @ViewInject(click = "onClick", id = R.id.pwd)
    EditText pwd;
    @ViewInject(click = "onClick", id = R.id.pwd_confirm)
    EditText pwd_confirm;
    @ViewInject(click = "onClick", id = R.id.b_submit)
    Button b_submit;
    @ViewInject(click = "onClick", id = R.id.getCode)
    Button getCode;
    /**
     * Created once in onCreate and started again on each successful code request; while it runs,
     * getCode is not clickable.
     */
    MyCountDownTimer myCountDownTimer;                        //计时器

    Tool tool = null;
    /**
     * Written by the pool task just before it sends its message; handleMessage reads this field
     * for the success flag and the result.
     */
    ConnectInfo info = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        //创建计时器
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        tool = new Tool(this);
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_1:
                onBackPressed();
                break;
            case R.id.getCode:
                String content = phoneNumber.getText().toString();//手机号
                // The pattern needs exactly 11 digits: a 1, then one of 3 to 9, then nine more
                // digits. matches() must cover the whole text, so 13812345678 passes, while
                // 12812345678 or a 10-digit entry fails.
                Pattern p = Pattern.compile("[1][3456789]\\d{9}");//验证手机号
                Matcher m = p.matcher(content);
                if (!m.matches()) {
                    tool.setToast("请输入正确的手机号码");
                } else {
                    // The dialog is shown before the request goes out and is dismissed in
                    // handleMessage once the reply arrives.
                    dialog = tool.createDialog();
                    dialog.show();
                    Runnable checkRun = new Runnable() {
                        @Override
                        public void run() {
                            List<MapEntity> list = new ArrayList<MapEntity>();
                            // The phone text is read again when the task runs, rather than reusing
                            // content from the check above.
                            String str = phoneNumber.getText().toString();
                            list.add(new MapEntity("sim", str));
                            info = tool.sendPostMessageGetEntity(Config.system+"/sms/register", tool.getMap(list));
                            Message message = new Message();
                            message.what = 0;
                            message.obj = info;
                            handler.sendMessage(message);
                        }
                    };
                    // The network call runs on the inherited pool, so the UI thread is not blocked
                    // while waiting.
                    poolExecutor.submit(checkRun);
                }
                break;
            case R.id.b_submit:
                String phone = phoneNumber.getText().toString();//手机号
                Pattern phonePattern = Pattern.compile("[1][3456789]\\d{9}");//验证手机号
                Matcher phoneMatcher = phonePattern.matcher(phone);
                String pwdStr = pwd.getText().toString();//密码
                String pwdConfirm = pwd_confirm.getText().toString();//确认密码
                if (!phoneMatcher.matches()) {
                    tool.setToast("请输入正确的手机号码");
                } else if (pwdStr.equals("")|| pwdStr ==null){
                    tool.setToast("请输入密码");
                } else if (!pwdStr.equals(pwdConfirm)){
                    tool.setToast("两次密码不一致");
                } else {
                    dialog = tool.createDialog();
                    dialog.show();
                    Runnable checkRun = new Runnable() {
                        @Override
                        public void run() {
                            List<MapEntity> list = new ArrayList<MapEntity>();
                            // Only the phone and password are checked before sending; the code is
                            // sent as typed.
                            list.add(new MapEntity("phone", phoneNumber.getText().toString()));
                            list.add(new MapEntity("password", pwd.getText().toString()));
                            list.add(new MapEntity("code", code.getText().toString()));
                            info = tool.sendPostMessageGetEntity(Config.user+"/users/register", tool.getMap(list));
                            Message message = new Message();
                            message.what = 1;
                            message.obj = info;
                            handler.sendMessage(message);
                        }
                    };
                    poolExecutor.submit(checkRun);
                }
                break;
        }
    }

    //计时器
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            //设置不可点击
            getCode.setClickable(false);
            // l is the time left in milliseconds, integer-divided to whole seconds: 45300 becomes
            // 45秒.
            getCode.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // 如果计时器正常结束，则执行此代码
            getCode.setText("重新获取");
            getCode.setClickable(true);
        }
    }

    private HandlerBase handler = new HandlerBase(RegisteredActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            // Success or failure is decided by the shared info field's isSuccess flag, not by
            // msg.obj.
            if (info.isSuccess){
                if (msg.what==0){
                    tool.dismissDialog(dialog);
                    // The countdown starts only after the server accepts the code request, so a
                    // failed request leaves getCode clickable.
                    myCountDownTimer.start();     // 第一步先开启计时器
                } else if (msg.what==1){
                    tool.dismissDialog(dialog);
                    try {
                        // The registration reply is parsed as JSON and its message field is
                        // toasted before the screen closes. If parsing fails, the stack trace is
                        // printed and the screen stays open.
                        JSONObject j = new JSONObject(info.getResult());
                        String message = j.getString("message");
                        tool.setToast(message);
                        onBackPressed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    JSONObject j = new JSONObject(info.getResult());
                    String message = j.getString("message");
                    tool.setToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tool.dismissDialog(dialog);
            }
            // Runs for every message, so the dialog is also closed when a successful reply has a
            // what other than 0 or 1.
            tool.dismissDialog(dialog);
        }
    };
}
