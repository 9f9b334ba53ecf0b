/*
 * Shows a paged list of deliveries filtered by start place, end place and cargo type, loaded from
 * the server and refreshed whenever a filter changes. Each request runs as a Runnable on the
 * application's shared thread pool and posts a Message back to one of two main-thread handlers.
 * mHandler builds the list on what 0 and extends it on what 1, while handler turns the cargo-type
 * response into a choice dialog. Filter values, the page counter and the accumulated rows are
 * fields shared by picker callbacks, worker runnables and handlers. Every filter change clears
 * listShow, resets nowPage and calls getInfo, which restarts at page 1.
 */
package velmetia.demo.activity_fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.adapter.Adapter_Cargo_List;
import velmetia.demo.adapter.Adapter_Delivery;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.CargoBean;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.JsonBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.JsonFileReader;
import velmetia.demo.tool.Tool;
import velmetia.demo.view.XListView;

/**
 * One instance serves as click listener for the three filter rows and the retry button, and as
 * touch and pull listener for the list.
 */
public class FirstFragment1 extends Fragment implements View.OnTouchListener, View.OnClickListener,XListView.IXListViewListener {

    /**
     * Returns a fragment with no arguments; everything it needs is read from stored preferences in
     * onCreateView.
     */
    public static FirstFragment1 createInstance() {
        return new FirstFragment1();
    }
    private View emptyView;
    private Tool tool = null;
    /**
     * Every row loaded since the last reset; both handler branches copy it into a new list before
     * appending, so the adapter always gets all rows so far.
     */
    List<Secondlist1Entity> listShow = new ArrayList<Secondlist1Entity>();
    Adapter_Delivery adapter = null;
    /**
     * List position to scroll to after a load-more; grows by 10 per non-empty page, matching size,
     * and is reset to 0 with every filter change.
     */
    int nowPage = 0;
    int pagecount = Config.pagecount;
    private XListView listView;
    String[] s_str_1 = null;
    public String access_token;
    public String companyId, fk,userId,vehicleId,cid,dispatchId;
    public TextView tv_ad,tv_1,tv_2,tv_3;
    public LinearLayout ll_1,ll_2,ll_3,ll_search;
    List<CargoBean> listSourcetype = new ArrayList<CargoBean>();
    /**
     * Id of the cargo type picked in the dialog; stays null until a choice is made, and getInfo
     * and getMoreInfo copy it into cargoId.
     */
    String s_string_1;
    /**
     * One-based page sent to the server: getInfo sets it to 1 and getMoreInfo raises it by one
     * before each request.
     */
    int page = 1;
    int size = 10;
    String cargoId = "0";
    public Dialog dialog;
    public ThreadPoolExecutor poolExecutor;
    public ConnectInfo info;
    /**
     * Three parallel lists feeding the picker: options2Items.get(i) holds the city names of
     * province i, and options3Items.get(i).get(c) holds the areas of city c of that province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    protected View view = null;
    public String result = "";
    public DemoApplication app = DemoApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.first_fragment1, container, false);
        tool = new Tool(getActivity());
        access_token = tool.getXML("access_token");
        companyId = tool.getXML("companyId");
        fk = tool.getXML("fk");
        userId = tool.getXML("userId");
        // The executor must be set before initView, because initView ends in getInfo, which
        // submits to it.
        poolExecutor=app.getPoolExecutor();
        initView();
        return view;
    }


    @SuppressWarnings("deprecation")
    public void initView() {
        emptyView = view.findViewById(R.id.emptyview);
        ll_search=(LinearLayout)view.findViewById(R.id.ll_search);
        view.findViewById(R.id.b_nodate).setOnClickListener(this);
        tv_ad=(TextView)view.findViewById(R.id.tv_ad);
        tv_ad.setSelected(true);
        tv_1=(TextView)view.findViewById(R.id.tv_1);

        // The label shows the part after the last "/", so a value like "A/B" would show "B"; the
        // value here has no "/", so the label is the whole string, matching the default of
        // s_sheng.
        city="辽宁省";
        String[] str_city=city.split("/");
        tv_1.setText(str_city[str_city.length-1]);
        tv_2=(TextView)view.findViewById(R.id.tv_2);
        tv_3=(TextView)view.findViewById(R.id.tv_3);
        ll_1=(LinearLayout)view.findViewById(R.id.ll_1);
        ll_2=(LinearLayout)view.findViewById(R.id.ll_2);
        ll_3=(LinearLayout)view.findViewById(R.id.ll_3);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.lv_first);
        listView.setXListViewListener(this);
        // onTouch returns false, so the list still handles its own scrolling and pull gestures.
        listView.setOnTouchListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Runs last, after every view is found, because the handler that receives the first
        // response uses listView, tv_ad, ll_search and emptyView.
        initData();
    }

    public void initData() {
        getInfo();
    }

    /**
     * Loads page 1 for the current filters; callers clear listShow first, since mHandler's what 0
     * branch builds on whatever listShow still holds.
     */
    public void getInfo() {
        dialog = tool.createDialog();
        dialog.show();
        // s_string_1 is null until the cargo dialog has been used, so before that this replaces
        // the initial "0".
        cargoId=s_string_1;
        page=1;
        nowPage=0;
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list=new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("page", page+""));
                    list.add(new MapEntity("size", size+""));
                    // The cleared value is written back to the field, so later getMoreInfo calls
                    // also send an empty start province.
                    if (s_sheng.equals("全国")) {
                        s_sheng="";
                    }
                    list.add(new MapEntity("startProvince", s_sheng));
                    list.add(new MapEntity("startCity", s_shi));
                    list.add(new MapEntity("startArea", s_qu));
                    list.add(new MapEntity("endProvince", e_sheng));
                    list.add(new MapEntity("endCity", e_shi));
                    list.add(new MapEntity("endArea", e_qu));
                    list.add(new MapEntity("cargoId", cargoId));
                    // Blocking network call on the pool thread; the result is stored in the shared
                    // info field that mHandler reads first.
                    info = tool.sendPostMessageGetEntity(Config.delivery + "/deliveries/distribution", tool.getMap(list));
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
     * et decides by its view id whether the start fields (tv_1) or the end fields (tv_2) receive
     * the selection; the picker indexes point into the option lists built just before this call.
     */
    private void showPickerView(final TextView et, final String state) {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String edittext_cityString = options1Items.get(options1).getPickerViewText() + "/"
                                + options2Items.get(options1).get(options2) + "/"
                                + options3Items.get(options1).get(options2).get(options3);
                        // "不限" choices are stored as empty strings; a start province of "全国" is
                        // cleared later in getInfo, an end province right here.
                        if(et.getId()==R.id.tv_1){
                            s_sheng = options1Items.get(options1).getPickerViewText();
                            s_shi = options2Items.get(options1).get(options2);
                            if("不限".equals(s_shi)){
                                s_shi="";
                            }
                            s_qu = options3Items.get(options1).get(options2).get(options3);
                            if("不限".equals(s_qu)){
                                s_qu="";
                            }
                        }else if(et.getId()==R.id.tv_2){
                            e_sheng = options1Items.get(options1).getPickerViewText();
                            if("全国".equals(e_sheng)){
                                e_sheng="";
                            }
                            e_shi = options2Items.get(options1).get(options2);
                            if("不限".equals(e_shi)){
                                e_shi="";
                            }
                            e_qu = options3Items.get(options1).get(options2).get(options3);
                            if("不限".equals(e_qu)){
                                e_qu="";
                            }
                        }

                        // The label shows the most specific level that is not "不限" or empty:
                        // "A/B/不限" and "A/B/" show "B", "A/不限/不限" shows "A".
                        String[] routes=edittext_cityString.split("/", -1);
                        // The limit -1 keeps a trailing empty area, so routes always has three
                        // entries and routes[2] exists; plain split("/") would turn "A/B/" into
                        // only two.
                        if(routes[2].equals("不限")||routes[2].isEmpty()){
                            if(!routes[1].equals("不限")){
                                edittext_cityString=routes[1];
                            }else{
                                edittext_cityString=routes[0];
                            }
                        }else{
                            edittext_cityString=routes[2];
                        }
                        String place="";
                        for(int i=0;i<routes.length;i++){
                            if(i==0){
                                place="";
                            }
                            if(!routes[i].equals("不限")){
                                place=place+routes[i]+"/";
                            }
                        }
                        place=place.substring(0,place.length() - 1);
                        if(state.equals("startPlace")){
                        }else if(state.equals("endPlace")){
                        }
                        // Applying a pick restarts the list: old rows are dropped and page 1 is
                        // requested with the new filter fields.
                        et.setText(edittext_cityString);
                        listShow.clear();
                        nowPage=0;
                        getInfo();
                    }
                }).setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY)//设置选中项文字颜色
                .setContentTextSize(26)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        // The lists passed here are the fields that the select callback reads, so index positions
        // stay aligned with what the user saw.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }


    String city;
    String s_sheng="辽宁省";
    String s_shi="";
    String s_qu="";
    String e_sheng="";
    String e_shi="";
    String e_qu="";
    @Override
    public void onClick(View v) {
        // The shared option lists are rebuilt before each picker opens, because the start and end
        // pickers use the same three fields.
        switch (v.getId()) {
            case R.id.ll_1:
                initJsonData();
                showPickerView(tv_1, "startPlace");
                break;
            case R.id.ll_2:
                initJsonDataNoLimit();
                showPickerView(tv_2, "endPlace");
                break;
            case R.id.ll_3:
                showCargoList();
                break;
            // Retry button inside the empty view; it reloads page 1 with the current filters.
            case R.id.b_nodate:
                nowPage=0;
                listShow.clear();
                getInfo();
                break;
        }
    }

    /**
     * Requests the cargo types with a GET and routes the reply to handler rather than mHandler,
     * since it feeds a dialog, not the list.
     */
    public void showCargoList() {
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));

                    info = tool.sendGetMessageGetEntity(Config.delivery + "/cargo/data", tool.getMap(list));
                    Message message = new Message();
                    message.what = 0;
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
     * Fills the three picker lists from the assets JSON so that index i of each level refers to
     * the same province.
     */
    private void initJsonDataNoLimit() {//解析数据
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = JsonFileReader.getJson(getActivity(), "province_data_nolimit.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                // Each city adds exactly one area list, for example a province with cities X
                // (areas a, b) and Y (none) gives [[a, b], [""]], keeping the city and area counts
                // equal.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

    }


    /**
     * Builds the same three parallel lists from the same asset as initJsonDataNoLimit; it is
     * called before the start-place picker.
     */
    private void initJsonData() {//解析数据
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = JsonFileReader.getJson(getActivity(), "province_data_nolimit.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

    }

    /**
     * Converts each element of a JSON array into a JsonBean; on the first failure it stops and
     * returns the beans parsed so far, so bad or empty input gives a shorter or empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {// Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for an element that is not an object; the resulting
                // exception is caught below and ends the loop.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Pull-to-refresh restarts at page 1; onLoad runs right after the request is queued, so the
     * pull header closes before the reply arrives while the progress dialog covers the wait.
     */
    @Override
    public void onRefresh() {
        nowPage=0;
        listShow.clear();
        getInfo();
        onLoad();
    }
    /**
     * Requests the next page with the current filters and no progress dialog; page is raised first
     * and is not lowered if the request fails or returns nothing.
     */
    public void getMoreInfo() {
        cargoId=s_string_1;
        page++;
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list=new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token", access_token));
                    list.add(new MapEntity("page", page+""));
                    list.add(new MapEntity("size", size+""));
                    // s_sheng is sent as stored; getInfo has already turned "全国" into an empty
                    // string in this field.
                    list.add(new MapEntity("startProvince", s_sheng));
                    list.add(new MapEntity("startCity", s_shi));
                    list.add(new MapEntity("startArea", s_qu));
                    list.add(new MapEntity("endProvince", e_sheng));
                    list.add(new MapEntity("endCity", e_shi));
                    list.add(new MapEntity("endArea", e_qu));
                    list.add(new MapEntity("cargoId", cargoId));
                    info = tool.sendPostMessageGetEntity(Config.delivery + "/deliveries/distribution", tool.getMap(list));
                    Message message = new Message();
                    // what 1 tells mHandler to append to the existing adapter instead of creating
                    // a new one.
                    message.what = 1;
                    message.obj = info;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
                }
            }
        };

        poolExecutor.submit(checkRun);
    }
    @Override
    public void onLoadMore() {
        getMoreInfo();
        onLoad();
    }

    /**
     * Runs on the main thread for both list requests: what 0 rebuilds the list, what 1 appends a
     * page.
     */
    private HandlerBase mHandler = new HandlerBase(getActivity()) {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tool.dismissDialog(dialog);
            // isSuccess comes from the shared info field that the worker assigned just before
            // posting; the message object is read into it again below.
            if (info.isSuccess) {
                List<Secondlist1Entity> list = new ArrayList<Secondlist1Entity>();
                list.addAll(listShow);
                try {
                    if (msg.what == 0) {
                        info = (ConnectInfo) msg.obj;
                        result = info.getResult(); // 结果
                        if (tool.checkResult(result)) {
                            JSONArray ds = new JSONObject(result).getJSONArray("data");
                            // 计算控件的宽高
                            int w = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            tv_ad.measure(w, h);
                            tv_ad.getMeasuredHeight();
                            ll_search.measure(w, h);
                            int heightL = ll_search.getMeasuredHeight();
                            // The search bar's measured height plus 5 is passed to
                            // showCustomToast, together with the number of rows received.
                            tool.showCustomToast(5,heightL+5,70,"加载最新货源" + ds.length() + "条");
                            for (int i = 0; i < ds.length(); i++) {
                                Secondlist1Entity entity = JSON.parseObject(ds.get(i).toString(), Secondlist1Entity.class);
                                list.add(entity);
                                listShow.add(entity);
                            }
                            // A fresh adapter is set for every page-1 load, so rows from a
                            // previous filter disappear once listShow has been cleared.
                            adapter = new Adapter_Delivery(getActivity(), list);
                            listView.setAdapter(adapter);
                            // With zero rows the empty view with the retry button is shown.
                            listView.setEmptyView(emptyView);
                        }
                        tool.dismissDialog(dialog);
                    } else if (msg.what == 1) {
                        info = (ConnectInfo) msg.obj;
                        result = info.getResult(); // 结果
                        if (tool.checkResult(result)) {
                            JSONArray ds = new JSONObject(result).getJSONArray("data");
                            // 计算控件的宽高
                            int w = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            tv_ad.measure(w, h);
                            tv_ad.getMeasuredHeight();
                            ll_search.measure(w, h);
                            int heightL = ll_search.getMeasuredHeight();
                            tool.showCustomToast(5,heightL+5,70,"加载最新货源" + ds.length() + "条");
                            for (int i = 0; i < ds.length(); i++) {
                                Secondlist1Entity entity = JSON.parseObject(ds.get(i).toString(), Secondlist1Entity.class);
                                list.add(entity);
                                listShow.add(entity);
                            }
                            // An empty page keeps the current adapter and only shows a toast, so
                            // nowPage and the scroll position stay put.
                            if (ds.length() == 0) {
                                tool.setToast("已加载全部数据");
                            } else {
                                adapter.updateView(list);
                                // Example: after a first page of 10 rows, a second page moves
                                // nowPage from 0 to 10 and selects position 10, which is where the
                                // new rows start.
                                nowPage = nowPage + 10;
                                listView.setSelection(nowPage);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tool.dismissDialog(dialog);
                tool.setToast("请求失败");
            }
        }
    };
    /**
     * Handles only the cargo-type reply and turns it into a selection dialog whose list starts
     * with an "all" entry.
     */
    private HandlerBase handler = new HandlerBase(getActivity()) {

        @Override
        public void handleMessage(Message msg) {
            info = (ConnectInfo) msg.obj;
            String result = info.getResult(); // 结果
            if (info.isSuccess) {
                try {
                    if (msg.what == 0) {
                        // Clearing first keeps rows from an earlier opening of the dialog from
                        // piling up.
                        listSourcetype.clear();
                        tool.dismissDialog(dialog);
                        JSONArray d =new JSONArray(result);
                        // Default entry with id "0" at index 0, so picking it sends cargoId "0".
                        CargoBean entityDefault=new CargoBean();
                        entityDefault.setName("全部");
                        entityDefault.setId("0");
                        entityDefault.setParentId("0");
                        listSourcetype.add(entityDefault);
                        s_str_1=new String[(d.length()+1)];
                        s_str_1[0]=entityDefault.getName();
                        for (int i = 0; i < d.length(); i++) {
                            CargoBean entity = JSON.parseObject(d.get(i).toString(), CargoBean.class);
                            listSourcetype.add(entity);
                            s_str_1[(i+1)]=entity.getName();
                            // Children follow their parent in the flat list, for example parents A
                            // (children A1, A2) and B give [全部, A, A1, A2, B].
                            for(int j=0;j<entity.getChildren().size();j++){
                                listSourcetype.add(entity.getChildren().get(j));
                            }
                        }
                        Adapter_Cargo_List ca = new Adapter_Cargo_List(getActivity(), listSourcetype);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle("请选择");
                        builder.setIcon(R.drawable.dialog);
                        String[] choices = s_str_1;
                        builder.setAdapter(ca, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes the flat listSourcetype, so parents and children
                                // can both be chosen; getInfo then copies this id into cargoId.
                                s_string_1=listSourcetype.get(which).getId();
                                tv_3.setText(listSourcetype.get(which).getName());
                                nowPage = 0;
                                listShow.clear();
                                getInfo();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed request only closes the progress dialog; no dialog or toast is shown.
                tool.dismissDialog(dialog);
            }
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Closes both the pull-to-refresh and load-more indicators and stamps the current time as the
     * last refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(tool.getNowTime());
    }

}
