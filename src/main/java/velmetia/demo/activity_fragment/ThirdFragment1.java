/*
 * Shows a vehicle list that is loaded over the network in the background and drawn on the UI
 * thread. onCreateView wires the add button, the retry button and the pull-to-refresh list, then
 * reads access_token, companyId and the user id through Tool.getXML. onResume, pull-to-refresh and
 * the retry button all call getInfo, which runs a GET on the application's shared thread pool and
 * posts the ConnectInfo to mHandler with what=0. The handler parses the "data" array into a new
 * Adapter_Third. The add button opens AddcarActivity, or, while companyId is "0", asks whether to
 * open VerificationActivity.
 */
package velmetia.demo.activity_fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity.AddcarActivity;
import velmetia.demo.activity.VerificationActivity;
import velmetia.demo.adapter.Adapter_Third;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationBean;
import velmetia.demo.bean.ThirdlistEntity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;
import velmetia.demo.view.XListView;

import zuo.biao.library.ui.AlertDialog;

public class ThirdFragment1 extends Fragment implements View.OnTouchListener,View.OnClickListener, AlertDialog.OnDialogButtonClickListener, XListView.IXListViewListener{

    private View emptyView;
    private Button tv_submit;

    public String access_token;
    public String companyId;
    public String userId;
    private XListView listView;
    Adapter_Third adapter = null;
    private Tool tool = null;
    /**
     * Sent as the lastId parameter by getStationInfo; it stays "" because nothing in this class
     * changes it.
     */
    String lastId = "";
    int nowPage = 0;
    int pagecount = Config.pagecount;

    public TextView        tv_1;
    public TextView        tv_2;
    public ImageView    iv_1;
    public LinearLayout ll_1;
    protected View         view          = null;    // 活动画面View
    public String          result        = "";
    public ConnectInfo     info;
    /**
     * Taken when the fragment object is built, so the shared pool executor can be fetched in
     * onCreateView.
     */
    public DemoApplication app           = DemoApplication.getInstance();
    public ThreadPoolExecutor poolExecutor;

    TextView tv_title;

    public String vehicleId;

    public static ThirdFragment1 createInstance(){
        return new ThirdFragment1();
    }

    /** 初始化，获得ViewPager的列表视图,填入第一次画面试图 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 通过加载配置文件获得试图。
        view = inflater.inflate(R.layout.third_fragment1, container, false);
        tool = new Tool(getActivity());
        // Both the background requests and the handler use tool and poolExecutor, so they must be
        // set before getInfo first runs in onResume.
        poolExecutor = app.getPoolExecutor();
        tv_submit= (Button)view.findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        tv_submit.setText("添加车辆");

        // 暂无数据图片点击更新
        view.findViewById(R.id.b_nodate).setOnClickListener(this);
        listView=(XListView)view.findViewById(R.id.lv_waiting);
        listView.setXListViewListener(this);
        listView.setOnTouchListener(this);
        // Each request asks only for page 1 with size 100, so loading more is switched off and
        // onLoadMore is left empty.
        listView.setPullLoadEnable(false);  //关闭加载更多
        listView.setPullRefreshEnable(true);
        emptyView= view.findViewById(R.id.emptyview);
        // Fills access_token, companyId and userId, which getInfo, getStationInfo and onClick read
        // later.
        initView();
        return view;
    }

    // 初期化设定
    public void initView() {
        access_token = tool.getXML("access_token");
        companyId = tool.getXML("companyId");
        userId = tool.getXML("id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment comes back to
        // the foreground.
        getInfo();
    }

    public void getInfo(){
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token",access_token));
                    // The number and applyType filters are sent empty, and page 1 with size 100
                    // fetches up to 100 vehicles in one call.
                    list.add(new MapEntity("number",""));
                    list.add(new MapEntity("applyType",""));
                    list.add(new MapEntity("page","1"));
                    list.add(new MapEntity("size","100"));

                    // Runs on a pool thread, and the result is also written to the shared info
                    // field that the handler overwrites.
                    info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehicle/list", tool.getMap(list));

                    Message message=new Message();
                    message.what=0;
                    message.obj=info;
                    // The view can only be changed on the handler's thread, so the result goes
                    // there as msg.obj.
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    // If the request throws, no message is posted, so the list keeps whatever it
                    // showed before.
                    tool.setToast("请求失败" + e.getMessage() + ","
                            + e.getCause());
                }
            }
        };
        poolExecutor.submit(checkRun);
    }

    public Dialog  dialog;
    public void getStationInfo(){
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token",access_token));
                    list.add(new MapEntity("userId",userId));
                    // stationId starts as "0" and lastId as "", and neither is changed in this
                    // class.
                    list.add(new MapEntity("stationId",stationId));
                    list.add(new MapEntity("lastId",lastId));

                    info = tool.sendMessageGetEntity("delivery/station/list", tool.getMap(list));

                    Message message=new Message();
                    // Uses what=0 like getInfo, so the handler treats this reply as a vehicle list
                    // and parses its "data" array.
                    message.what=0;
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
    /** handler更新UI，显示车辆列表 */
    private HandlerBase mHandler = new HandlerBase(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            List<ThirdlistEntity> list=new ArrayList<ThirdlistEntity>();
            try {
                info = (ConnectInfo) msg.obj;

                // When the request did not succeed, the handler changes nothing, and the old
                // adapter stays in place.
                if (info.isSuccess) {
                    result = info.getResult();
                    JSONObject jsonObject = new JSONObject(result);
                    // The body must be an object that holds a "data" array; a JSONException jumps
                    // to the catch, and the list is left untouched.
                    JSONArray ds = jsonObject.getJSONArray("data");
                    for (int i = 0; i < ds.length(); i++) {
                        ThirdlistEntity thridentity = JSON.parseObject(ds.get(i).toString(),ThirdlistEntity.class);
                        list.add(thridentity);
                    }
                    listView.addFooterView(new View(getActivity()));
                    // A new adapter replaces the old one on each reply, so a refresh replaces the
                    // rows rather than appending to them.
                    adapter=new Adapter_Third(getActivity(), list);
                    listView.setAdapter(adapter);
                    // The list shows emptyView whenever the adapter holds no rows, for example
                    // when "data" is [].
                    listView.setEmptyView(emptyView);
                }
            } catch (Exception e) {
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
                // A companyId of "0" opens the prompt with request code 0, which
                // onDialogButtonClick maps to VerificationActivity.
                if (companyId.equals("0")){
                    new AlertDialog(getActivity(), "暂未认证", "是否立即认证？", true, 0, this).show();
                } else {
                    tool.jumpToActivity(AddcarActivity.class);
                }
                break;
            default:
                break;
        }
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
                    tool.jumpToActivity(VerificationActivity.class);
                    break;
            }
        }
    }
    @Override
    public void onRefresh() {
        // 默认显示第一页数据
        getInfo();
        // Stops the refresh header right after the request is queued, without waiting for the
        // reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The header shows the time from tool.getNowTime as the last refresh time.
        listView.setRefreshTime(tool.getNowTime());
    }

}
