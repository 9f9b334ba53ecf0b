/*
 * Shows the current user's verification status for three roles and the buttons that lead to their
 * application screens. getVerInfo requests the status on the inherited poolExecutor and posts the
 * reply to handler. handler turns the "owner", "shipper" and "station" flags into green "verified"
 * or yellow "submitted" labels and hides buttons that no longer apply. The request runs on first
 * open through initview and again in onRestart, so returning from an application screen refreshes
 * the labels.
 */
package velmetia.demo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.ViewcontentEntity;
import velmetia.demo.config.Config;

public class VerificationActivity extends BaseActivity {


    @ViewInject(id = R.id.tv_title,click = "onClick")
    TextView tv_title;
    @ViewInject(id = R.id.tv_company,click = "onClick")
    TextView tv_company;
    @ViewInject(id = R.id.bt_orz, click = "onClick")
    Button bt_orz;
    @ViewInject(id = R.id.bt_crz, click = "onClick")
    Button bt_crz;
    @ViewInject(id = R.id.bt_cup, click = "onClick")
    Button bt_cup;
    @ViewInject(id = R.id.is_orz,click = "onClick")
    TextView is_orz;
    @ViewInject(id = R.id.is_crz,click = "onClick")
    TextView is_crz;
    @ViewInject(id = R.id.is_srz,click = "onClick")
    TextView is_srz;
    @ViewInject(id = R.id.ib_1, click = "onClick")
    ImageButton ib_1;
    /**
     * Read from stored settings by tool.getXML and shown only when companyId isn't "0".
     */
    String companyName;
    ConnectInfo info = new ConnectInfo();
    private HandlerBase handler = new HandlerBase(this) {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            // The reply comes from msg.obj and replaces the shared info field.
            info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject j = jsonObject.getJSONObject("data");
                    String owner = j.getString("owner");
                    String company = j.getString("shipper");
                    String station = j.getString("station");

                    // Flag "1" means verified. A verified owner hides both application buttons and
                    // leaves only bt_cup visible.
                    if (owner.equals("1")) {
                        is_orz.setTextColor(Color.GREEN);
                        is_orz.setText("已认证");
                        bt_orz.setVisibility(View.GONE);
                        bt_crz.setVisibility(View.GONE);
                        bt_cup.setVisibility(View.VISIBLE);
                    }
                    // Checked after the owner flag, so a verified shipper overrides it: all three
                    // buttons are hidden. is_orz is turned green, but its text is left as it was.
                    if (company.equals("1")) {
                        is_orz.setTextColor(Color.GREEN);
                        is_crz.setTextColor(Color.GREEN);
                        is_crz.setText("已认证");
                        bt_crz.setVisibility(View.GONE);
                        bt_orz.setVisibility(View.GONE);
                        bt_cup.setVisibility(View.GONE);
                    }
                    if (station.equals("1")) {
                        is_srz.setTextColor(Color.GREEN);
                        is_srz.setText("已认证");
                    }
                    // Flag "-1" means submitted. Only the first pending flag, in the order owner,
                    // shipper, station, gets a yellow label, e.g. owner "-1" and station "-1"
                    // marks only the owner row. Any pending flag hides all three buttons.
                    if (owner.equals("-1") || company.equals("-1") || station.equals("-1")) {
                        if (owner.equals("-1")) {
                            is_orz.setTextColor(Color.YELLOW);
                            is_orz.setText("已提交申请");
                        }
                        else if (company.equals("-1")) {
                            is_crz.setTextColor(Color.YELLOW);
                            is_crz.setText("已提交申请");
                        }
                        else if (station.equals("-1")) {
                            is_srz.setTextColor(Color.YELLOW);
                            is_srz.setText("已提交申请");
                        }
                        bt_orz.setVisibility(View.GONE);
                        bt_crz.setVisibility(View.GONE);
                        bt_cup.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the server's "message" is shown as a toast.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    tool.setToast(message);
                } catch (JSONException e) {
                    tool.dismissDialog(dialog);
                    e.printStackTrace();
                }
            }
            // Reached after both branches, so the loading dialog closes on every reply.
            tool.dismissDialog(dialog);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        initview();
    }

    @SuppressLint("ResourceAsColor")
    public void initview() {
        // Sets the screen title through the shared title helper.
        List<ViewcontentEntity> list = new ArrayList<>();
        list.add(new ViewcontentEntity(tv_title, "我的认证"));
        tool.setTitleAndButton(list);
        // Looks these views up again by id and sets this activity as click listener for both
        // application buttons.
        bt_orz = (Button) findViewById(R.id.bt_orz);
        bt_crz = (Button) findViewById(R.id.bt_crz);
        bt_crz.setOnClickListener(this);
        bt_orz.setOnClickListener(this);
        is_orz = (TextView) findViewById(R.id.is_orz);
        is_crz = (TextView) findViewById(R.id.is_crz);
        companyName=tool.getXML("companyName");

        getVerInfo();
        // companyId is inherited and compared as a string; "0" keeps the company name hidden.
        if (!companyId.equals("0")){
            tv_company.setVisibility(View.VISIBLE);
            tv_company.setText(companyName);
        }
    }

    /**
     * Shows the loading dialog and sends the auth request with only the access token on a pool
     * thread. handler ignores what = 2.
     */
    public void getVerInfo() {
        dialog = tool.createDialog();
        dialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<>();
                    list.add(new MapEntity("access_token", access_token));
                    info = tool.sendGetMessageGetEntity(Config.user+"/companies/auth", tool.getMap(list));
                    Message message = new Message();
                    message.what = 2;
                    message.obj = info;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    tool.dismissDialog(dialog);
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };
        poolExecutor.submit(runnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_orz:
                tool.jumpToActivity(OwnerVerificationActivity.class);
                break;
            case R.id.bt_crz:
                tool.jumpToActivity(TransportcCompanyVerifucation.class);
                break;
            case R.id.bt_cup:
                tool.jumpToActivity(TransportcCompanyUpVerifucation.class);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getVerInfo();
    }
}
