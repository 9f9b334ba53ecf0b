/*
 * Lists the company's vehicle groups, lets the user add a group, and refreshes the group spinner
 * held by ThirdFragment3. onStart, pull-to-refresh and the retry button call getInfo, which shows
 * a progress dialog and posts the GET reply to mHandler with what=0. The add button asks for a
 * name and calls group_add, which POSTs it with what=3. On a what=3 reply the handler calls
 * getInfo again and also calls getGroupInfo. getGroupInfo repeats the same GET with what=1, and
 * that reply rebuilds ThirdFragment3.lists and sets the adapter on ThirdFragment3.sp_4. The dialog
 * and info fields are shared by all of these requests and the handler.
 */
package velmetia.demo.activity_fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity.VerificationActivity;
import velmetia.demo.adapter.Adapter_Spinner;
import velmetia.demo.adapter.Adapter_Third2;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.EventtypeEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationBean;
import velmetia.demo.bean.Thirdlist2Entity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;
import velmetia.demo.view.XListView;

import zuo.biao.library.ui.AlertDialog;

public class ThirdFragment2 extends Fragment implements View.OnTouchListener,View.OnClickListener, AlertDialog.OnDialogButtonClickListener, XListView.IXListViewListener{

    private View emptyView;
    private Button tv_submit;

    String access_token;
    String companyId;
    public String fk;
    public String userId;
    private XListView listView;
    Adapter_Third2 adapter = null;
    private Tool tool = null;
    String lastId = "";
    int nowPage = 0;
    int pagecount = Config.pagecount;

    public TextView        tv_1;
    public TextView        tv_2;
    public ImageView       iv_1;
    public LinearLayout ll_1;
    protected View         view          = null;    // 活动画面View
    public String          result        = "";
    public ConnectInfo     info;
    public DemoApplication app           = DemoApplication.getInstance();
    public ThreadPoolExecutor poolExecutor;

    TextView tv_title;

    public String vehicleId;

    public static ThirdFragment2 createInstance(){
        return new ThirdFragment2();
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart comes after onCreateView, so tool, poolExecutor and the credentials are already
        // set when the request is built.
        getInfo();
    }

    /** 初始化，获得ViewPager的列表视图,填入第一次画面试图 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 通过加载配置文件获得试图。
        view = inflater.inflate(R.layout.third_fragment2, container, false);
        tool = new Tool(getActivity());
        poolExecutor = app.getPoolExecutor();
        // Only access_token and companyId are sent by the requests in this class, and they are
        // read here rather than in initView.
        access_token=tool.getXML("access_token");
        companyId=tool.getXML("companyId");
        tv_submit= (Button)view.findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        tv_submit.setText("添加分组");
        // 暂无数据图片点击更新
        view.findViewById(R.id.b_nodate).setOnClickListener(this);
        listView=(XListView)view.findViewById(R.id.lv_waiting);
        listView.setXListViewListener(this);
        listView.setOnTouchListener(this);
        listView.setPullLoadEnable(false);  //关闭加载更多
        listView.setPullRefreshEnable(true);
        emptyView= view.findViewById(R.id.emptyview);
        initView();
        return view;
    }

    // 初期化设定
    public void initView() {
        fk = tool.getXML("fk");
        userId = tool.getXML("userId");
    }

    /**
     * Shows a progress dialog that mHandler dismisses when any message arrives. If the request
     * throws, no message is sent: the toast reports the failure and the dialog is closed there.
     */
    public void getInfo(){
        dialog = tool.createDialog();
        dialog.show();

        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token",access_token));
                    // The companyId is sent as "id", so the groups are listed for the stored
                    // company.
                    list.add(new MapEntity("id",companyId));
                    list.add(new MapEntity("page","1"));
                    list.add(new MapEntity("size","100"));
                    // The reply is expected to be a top-level JSON array, because the handler
                    // builds a JSONArray directly from the result.
                    info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehiclevideo/track/vehiclegroups", tool.getMap(list));

                    Message message=new Message();
                    message.what=0;
                    message.obj=info;
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + ","
                            + e.getCause());
                    tool.dismissDialog(dialog);
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    /**
     * Sends the same request as getInfo, but without a progress dialog and with what=1, so the
     * reply fills ThirdFragment3's spinner and not this list.
     */
    public void getGroupInfo(){
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token",access_token));
                    list.add(new MapEntity("id",companyId));
                    list.add(new MapEntity("page","1"));
                    list.add(new MapEntity("size","100"));
                    // The group list is fetched again here with page 1 and size 100, the same
                    // parameters getInfo sends.
                    info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehiclevideo/track/vehiclegroups", tool.getMap(list));

                    Message message=new Message();
                    message.what=1;
                    message.obj=info;
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + ","
                            + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    /**
     * getInfo and group_add both store their progress dialog here, each call replaces the previous
     * one, and the handler closes whichever is current.
     */
    public Dialog  dialog;
    /** handler更新UI，处理分组列表及添加分组的结果 */
    private HandlerBase mHandler = new HandlerBase(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            List<Thirdlist2Entity> list=new ArrayList<Thirdlist2Entity>();
            try {
                // Dismissing first, before any parsing, closes the dialog for every what value and
                // also when parsing throws.
                tool.dismissDialog(dialog);
                info = (ConnectInfo) msg.obj;

                if(info.isSuccess){
                    result = info.getResult();
                    // tool.checkResult decides how the body is read: as data, or as an object
                    // whose "message" is shown in a toast.
                    if(tool.checkResult(result)){
                        if (msg.what==0){
                            JSONArray ds = new JSONArray(result);
                            for (int i = 0; i < ds.length(); i++) {
                                Thirdlist2Entity thridentity = JSON.parseObject(ds.get(i).toString(),Thirdlist2Entity.class);
                                list.add(thridentity);
                            }
                            listView.addFooterView(new View(getActivity()));
                            adapter=new Adapter_Third2(getActivity(), list);
                            listView.setAdapter(adapter);
                            listView.setEmptyView(emptyView);
                        }else if (msg.what==3){
                            // After a group is added, this list and ThirdFragment3's spinner are
                            // both reloaded; whichever reply arrives first closes the dialog that
                            // getInfo opens, because every message passes the dismiss at the top.
                            getInfo();
                            getGroupInfo();
                        }else  if(msg.what==1){
                                // The list is cleared first so that repeated replies do not add
                                // duplicates, and "0" → 全部车辆 is inserted so it is always the first
                                // spinner entry.
                                ThirdFragment3.lists.clear();
                                JSONArray ds = new JSONArray(result);
                                ThirdFragment3.lists.add(new EventtypeEntity("0","全部车辆"));
                                for (int i = 0; i < ds.length(); i++) {
                                    JSONObject jsonObject = new JSONObject(ds.get(i).toString());
                                    // Each group object must have "id" and "name"; a missing key
                                    // throws and leaves the list only partly filled.
                                    ThirdFragment3.lists.add(new EventtypeEntity(jsonObject.getString("id"), jsonObject.getString("name")));
                                }
                                // ThirdFragment3.sp_4 must already exist, or the exception is
                                // caught below after the list has been rebuilt.
                                ThirdFragment3.sp_4.setAdapter(new Adapter_Spinner(getActivity(), ThirdFragment3.lists));
                        }
                    }else{
                        JSONObject jO = new JSONObject(result);
                        tool.setToast(String.valueOf(jO.get("message")));
                    }
                }
            } catch (Exception e) {
                // Any parsing or view error is printed and not shown to the user.
                e.printStackTrace();
            }
        }
    };

    String stationId="0";
    List<StationBean> listStation=new ArrayList<StationBean>();
    String[] strStation=null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_nodate:
                getInfo();
                break;
            case R.id.tv_submit:
                if (companyId.equals("0")){
                    new AlertDialog(getActivity(), "暂未认证", "是否立即认证？", true, 0, this).show();
                } else {
                    showAddGroupDialog();
                }
                break;
            default:
                break;
        }
    }

    public void  showAddGroupDialog(){
        final EditText et = new EditText(getActivity());
        et.setHint("请输入分组名称");
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("添加分组")
                .setIcon(R.drawable.dialog)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        // Only an exactly empty name is rejected, so a name made only of spaces is
                        // still sent.
                        if (input.equals("")) {
                            Toast.makeText(getActivity(), "分组名称不能为空！" + input,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            group_add(input);
                        }
                    }
                }).setNegativeButton("取消",null).show();
    }

    /**
     * name is final so that the Runnable below can read it.
     */
    public void group_add(final String name){
        dialog = tool.createDialog();
        dialog.show();

        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token",access_token));
                    list.add(new MapEntity("name",name));

                    // Adding uses POST with only the token and name, and the group is not tied to
                    // any field of this fragment.
                    info = tool.sendPostMessageGetEntity(Config.vehicle+"/vehicle/group/add", tool.getMap(list));

                    Message message=new Message();
                    // what=3 makes the handler run both reloads once checkResult accepts the
                    // reply.
                    message.what=3;
                    message.obj=info;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + ","
                            + e.getCause());
                    // No message reaches the handler on failure, so the dialog has to be closed
                    // here.
                    tool.dismissDialog(dialog);
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch to the list, so scrolling and the refresh pull still
        // work.
        return false;
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (isPositive) {
            switch (requestCode) {
                case 0:
                    // Request code 0 comes from the unverified prompt in onClick.
                    tool.jumpToActivity(VerificationActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // 默认显示第一页数据
        getInfo();
        // The refresh header is stopped at once, while getInfo's own progress dialog covers the
        // wait.
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        // Both the refresh and load-more states are stopped, and the header shows the time from
        // tool.getNowTime.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(tool.getNowTime());
    }
}
