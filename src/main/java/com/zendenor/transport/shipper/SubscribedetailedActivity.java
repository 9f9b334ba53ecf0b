/*
 * Shows a paged list of entries from the /deliveries/distribution endpoint, filtered by a start
 * and end location passed in the launching intent. initView reads the six location extras and
 * calls getInfo. getInfo and getMoreInfo post the same form on poolExecutor; they differ in the
 * page they send and in the message code (0 or 1) they hand to mHandler. mHandler parses the
 * returned data array on the UI thread, building a new adapter on code 0 and updating the existing
 * one on code 1. The page, nowPage and listShow fields are shared by these paths, and onRefresh
 * resets them before reloading.
 */
package com.zendenor.transport.shipper;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.adapter.Adapter_Delivery;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.config.Config;
import velmetia.demo.view.XListView;

public class SubscribedetailedActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener,XListView.IXListViewListener{

	@ViewInject(id=R.id.emptyview,click="onClick")
	View emptyview;
	@ViewInject(id=R.id.b_nodate,click="onClick")
	Button b_nodate;
	@ViewInject(id=R.id.lv_first,click="onClick")
	XListView listView;
	@ViewInject(id=R.id.tv_title,click="onClick")
	TextView tv_title;
	@ViewInject(id=R.id.ib_1,click="onClick")
	ImageButton ib_1;
	public ConnectInfo info;
	String lastId="";
	String startPlace;
	String endPlace;
	String cargoId="";
	String s_sheng;
	String s_shi;
	String s_qu;
	String e_sheng;
	String e_shi;
	String e_qu;
	/**
	 * Holds every entity received since the last refresh; it is the base that each new page is
	 * appended to.
	 */
	List<Secondlist1Entity> listShow=new ArrayList<Secondlist1Entity>();
	Adapter_Delivery adapter=null;
	/**
	 * Counts the rows shown before the latest page, stepping by 10 after each load-more; the list
	 * is scrolled to that position.
	 */
	int nowPage=0;
	int pagecount=Config.pagecount;
	/**
	 * The page number sent with each request, starting at 1; getMoreInfo increments it before
	 * sending, so the first load-more asks for page 2.
	 */
	int page=1;
	int size=10;
	// what 0: first load or refresh, what 1: next page
	private HandlerBase mHandler=new HandlerBase(getActivity()){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			info=(ConnectInfo) msg.obj;
			tool.dismissDialog(dialog);
			// If the request failed or the result fails checkResult, the handler only closes the
			// dialog and the list is left as it was.
			if(info.isSuccess){
				String result=info.getResult();
				if(tool.checkResult(result)){
					// Starts from a copy of listShow and appends each new entity to both lists, so
					// the adapter gets everything loaded so far.
					List<Secondlist1Entity> list=new ArrayList<Secondlist1Entity>();
					list.addAll(listShow);
					try{
						if(msg.what==0){
							info=(ConnectInfo) msg.obj;
							result=info.getResult();
							if(tool.checkResult(result)){
								JSONObject j=new JSONObject(result);
								JSONArray ds=j.getJSONArray("data");
								
								for(int i=0;i<ds.length();i++){
									Secondlist1Entity entity=JSON.parseObject(ds.get(i).toString(), Secondlist1Entity.class);
									list.add(entity);
									listShow.add(entity);
								}
							}
							// A new adapter over the full list replaces any earlier one, and the
							// empty view is attached so an empty data array shows it.
							adapter=new Adapter_Delivery(getActivity(), list);
							listView.setAdapter(adapter);
							listView.setEmptyView(emptyview);
							dialog.dismiss();
						}else if(msg.what==1){
							info=(ConnectInfo) msg.obj;
							result=info.getResult();
							if(tool.checkResult(result)){
								JSONObject j=new JSONObject(result);
								JSONArray ds=j.getJSONArray("data");
								for(int i=0;i<ds.length();i++){
									Secondlist1Entity entity=JSON.parseObject(ds.get(i).toString(), Secondlist1Entity.class);
									list.add(entity);
									listShow.add(entity);
								}
							}
							// Code 1 reuses the adapter from an earlier code-0 response.
							adapter.updateView(list);
							// Example: when the second page arrives, nowPage goes from 0 to 10 and
							// the list is scrolled to position 10.
							nowPage+=10;
							listView.setSelection(nowPage);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribedetailed);
		initView();
	}
	public void initView() {
		listView.setXListViewListener(this);
		listView.setOnTouchListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		s_sheng=getIntent().getStringExtra("startProvince");
		s_shi=getIntent().getStringExtra("startCity");
		s_qu=getIntent().getStringExtra("startArea");
		e_sheng=getIntent().getStringExtra("endProvince");
		e_shi=getIntent().getStringExtra("endCity");
		e_qu=getIntent().getStringExtra("endArea");
		tv_title.setText("订阅货源");
		// The request is sent only after the extras are read, because it carries them as filters.
		getInfo();
	}

	/**
	 * Shows a progress dialog, then sends the current page with the location filters off the UI
	 * thread; the response reaches mHandler as code 0. If the call throws, only a toast is shown
	 * and no message is posted.
	 */
	public void getInfo(){
		dialog=tool.createDialog();
		dialog.show();
		final Runnable checkRun=new Runnable() {
			public void run() {
				try{
					List<MapEntity> list=new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("page", page+""));
					list.add(new MapEntity("size", size+""));
					list.add(new MapEntity("startProvince", s_sheng));
					list.add(new MapEntity("startCity", s_shi));
					list.add(new MapEntity("startArea", s_qu));
					list.add(new MapEntity("endProvince", e_sheng));
					list.add(new MapEntity("endCity", e_shi));
					list.add(new MapEntity("endArea", e_qu));
					list.add(new MapEntity("cargoId", cargoId));
					info=tool.sendPostMessageGetEntity(Config.delivery+"/deliveries/distribution", tool.getMap(list));
					Message message=new Message();
					message.what=0;
					message.obj=info;
					mHandler.sendMessage(message);
				}catch(Exception e){
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			};
		};
		poolExecutor.submit(checkRun);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.b_nodate:
			// The empty-view button repeats the request with the current page and listShow as they
			// are.
			getInfo();
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves the touch to the list's own handling.
		return false;
	}

	/**
	 * Called straight after a request is submitted, so the pull indicators stop before the
	 * response arrives; it also stamps the current time as the refresh time.
	 */
	private void onLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(tool.getNowTime());
	}
	@Override
	public void onRefresh() {
		lastId="";
		// Cleared first so that the code-0 response rebuilds the list from page 1 alone.
		listShow.clear();
		startPlace=city;
		// A refresh starts again at the first page.
		page=1;
		nowPage=0;
		getInfo();
		onLoad();
	}
	@Override
	public void onLoadMore() {
		getMoreInfo();
		onLoad();
	}
	/**
	 * Sends the same request as getInfo with page advanced by one and without a progress dialog;
	 * the response reaches mHandler as code 1, which appends it.
	 */
	public void getMoreInfo(){
		page++;
		final Runnable checkRun=new Runnable() {
			public void run() {
				try{
					List<MapEntity> list=new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("page", page+""));
					list.add(new MapEntity("size", size+""));
					list.add(new MapEntity("startProvince", s_sheng));
					list.add(new MapEntity("startCity", s_shi));
					list.add(new MapEntity("startArea", s_qu));
					list.add(new MapEntity("endProvince", e_sheng));
					list.add(new MapEntity("endCity", e_shi));
					list.add(new MapEntity("endArea", e_qu));
					list.add(new MapEntity("cargoId", cargoId));
					info=tool.sendPostMessageGetEntity(Config.delivery+"/deliveries/distribution", tool.getMap(list));
					Message message=new Message();
					message.what=1;
					message.obj=info;
					mHandler.sendMessage(message);
				}catch(Exception e){
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			};
		};
		poolExecutor.submit(checkRun);
	}

}
