/*
 * Lets a user apply to a station with a code and a chosen vehicle. initData fetches the vehicle
 * list on the pool thread, and the handler, on message what 0, fills the spinner with vehicle
 * numbers and keeps the parsed beans in list so that a selection sets cheliangId. apply posts fk,
 * userId, the typed code and cheliangId to station/apply. On message what 1, the handler shows a
 * dialog that finishes the activity when the result is "1", or toasts the message otherwise. Both
 * requests share the info field and the same handler.
 */
package velmetia.demo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zendenor.transport.shipper.StationnearbyActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.bean.CarBean;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.EditAndViewEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.ViewcontentEntity;

public class SubmitActivity extends BaseActivity {
    @ViewInject(click = "onClick",id =R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(click = "onClick",id =R.id.tv_title)
    TextView tv_title;
    @ViewInject(click = "onClick",id =R.id.b_button)
    Button b_button;
    @ViewInject(click = "onClick",id =R.id.et_1)
    EditText et_1;
    @ViewInject(click = "onClick",id =R.id.iv_1)
    ImageView iv_1;
    @ViewInject(click = "onClick",id =R.id.tv_submit)
    Button tv_submit;
    @ViewInject(id =R.id.s_1)
    Spinner s_1;
    /**
     * Holds the spinner labels, built again from each what-0 reply.
     */
    String[] s_str_1=null;
    List<CarBean> list = new ArrayList<CarBean>();
    /**
     * Stays empty until the spinner reports a selection; apply sends it as vehicleId either way.
     */
    String cheliangId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        // initData only submits the request, so initView runs before any reply arrives; the
        // handler calls initView again after filling the spinner.
        initData();
        initView();
    }

    @Override
    public void initData() {
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("fk", fk));
                    list.add(new MapEntity("userId", userId));
                    info = tool.sendMessageGetEntity("vehicle/list", tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = info;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request end here, and no
                    // message is sent to handler in that case.
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    public void initView(){
        List<ViewcontentEntity>  list = new ArrayList<ViewcontentEntity>();
        list.add(new ViewcontentEntity(tv_title,"申请签约"));
        list.add(new ViewcontentEntity(tv_submit,"确认提交"));
        list.add(new ViewcontentEntity(b_button,"附近货站"));
        tool.setTitleAndButton(list);
        List<EditText> listC = new ArrayList<EditText>();
        listC.add(et_1);
        tool.setViewDrawLeft(listC);//添加输入框点击时，出现的删除按钮
        List<EditAndViewEntity> listE = new ArrayList<EditAndViewEntity>();
        listE.add(new EditAndViewEntity(et_1,iv_1));//设置按钮输入框
        tool.setEditTextListener(listE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_1:
                // iv_1 works as the clear button for et_1.
                et_1.setText("");
                break;
            case R.id.ib_1:
                finish();
                break;
            case R.id.tv_submit:
                apply();
                break;
            case R.id.b_button:
                // Opens the nearby-station screen.
                tool.jumpToActivity(StationnearbyActivity.class);
                break;
        }
    }

    /**
     *申请货站网签的方法
     */
    public void apply() {
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("fk", fk));
                    list.add(new MapEntity("userId", userId));
                    // The code is read when the task runs and is sent without any check, so it may
                    // be empty.
                    String code = et_1.getText().toString();
                    list.add(new MapEntity("code", code));
                    // vehicleId is whatever onItemSelected last stored, or the empty string if
                    // nothing was selected.
                    list.add(new MapEntity("vehicleId",cheliangId));
                    info = tool.sendMessageGetEntity("station/apply", tool.getMap(list));
                    Message message = new Message();
                    message.what = 1;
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
     * 获取车辆列表和申请签约的handler
     */
    ConnectInfo info = null;
    private HandlerBase handler = new HandlerBase(SubmitActivity.this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The branch is chosen from the shared field's isSuccess; info is then set from
            // msg.obj, which the sending task filled with its reply.
            if (info.isSuccess){
                info = (ConnectInfo) msg.obj;
                String result = info.getResult();
                // Parsing runs only when checkResult accepts the text; otherwise the message is
                // dropped without a toast.
                if (tool.checkResult(result)) {
                    try {
                        JSONObject j = new JSONObject(result);
                        if (msg.what==0){
                            tool.dismissDialog(dialog);
                            JSONArray ds = j.getJSONArray("lists");
                            // The labels are filled in the same order as the entries appended to
                            // list. onItemSelected relies on this when it uses position to
                            // index list.
                            s_str_1 = new String[ds.length()];//为string数组分配长度
                            for (int i = 0; i < ds.length(); i++) {
                                // Each element is turned back into a JSON string and parsed into a
                                // CarBean with fastjson; its number becomes the spinner label.
                                CarBean entity = JSON.parseObject(ds.get(i).toString(),CarBean.class);
                                list.add(entity);
                                s_str_1[i] = entity.getNumber();
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(SubmitActivity.this, android.R.layout.simple_spinner_item, s_str_1);
                            s_1.setAdapter(adapter);
//                        点击
                            s_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    cheliangId = list.get(position).getId();
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            // Applies the titles and edit-text helpers again once the spinner is
                            // filled.
                            initView();
                        }else if(msg.what==1){
                            // Both values are read with String.valueOf, so a numeric 1 and a
                            // string "1" in the reply both compare equal to "1".
                            String state = String.valueOf(j.get("result"));
                            String message = String.valueOf(j.get("msg"));
                            if (state.equals("1")){
                                // On success a dialog is shown whose OK button finishes the
                                // activity.
                                showNormalDialog(message);
                            } else {
                                tool.setToast(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On failure the dialog is dismissed and no message is shown.
                tool.dismissDialog(dialog);
            }
        }
    };

    /**
     * 一个对话框的显示方法
     * @param showNormalDialog
     */
    public void showNormalDialog(String showNormalDialog){
        /* @setIcon 设置对话框图标
         * @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         * setXXX方法返回Builder对象，因此可以链式设置属性
         */
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(this);
        // Not cancelable, so the OK button, which calls finish, is the only way to close it.
        normalDialog.setCancelable(false);
        normalDialog.setIcon(R.drawable.dialog);
        normalDialog.setTitle(R.string.app_name);
        normalDialog.setMessage(showNormalDialog);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // 显示
        normalDialog.show();
    }

}
