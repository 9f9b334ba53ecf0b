/*
 * Shows the details of one freight station and lets the user send one of two applications to it,
 * each naming one of their own vehicles. Every request runs on poolExecutor and posts its
 * ConnectInfo to mHandler with a code in what: 0 for station details, 1 or 2 for the vehicle list,
 * and 3 for an apply result. A button press loads the vehicle list, and the handler turns it into
 * a single-choice dialog. Picking a vehicle sets groupId, and confirming sends the matching apply
 * request; a successful apply reloads the details through getInfo.
 */
package com.zendenor.transport.shipper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.bean.CarBean;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationBean;
import velmetia.demo.bean.ViewcontentEntity;

public class StationdetailedActivity extends BaseActivity{
	@ViewInject(click="onClick",id=R.id.tv_title)TextView tv_title;//标题
	
	@ViewInject(click="onClick",id=R.id.tv_1)TextView tv_1;//注册地址
	@ViewInject(click="onClick",id=R.id.tv_2)TextView tv_2;//发布信息数
	@ViewInject(click="onClick",id=R.id.tv_3)TextView tv_3;//货源成交数
	@ViewInject(click="onClick",id=R.id.tv_4)TextView tv_4;//负责人
	@ViewInject(click="onClick",id=R.id.tv_5)TextView tv_5;//联系方式
	@ViewInject(click="onClick",id=R.id.tv_6)TextView tv_6;//货站名称
	@ViewInject(click="onClick",id=R.id.tv_7)TextView tv_7;//注册时间
	
	@ViewInject(click="onClick",id=R.id.ll_input)LinearLayout ll_input;
	@ViewInject(click="onClick",id=R.id.b_button)Button b_button;
	@ViewInject(click="onClick",id=R.id.b_1)Button b_1;
	@ViewInject(click="onClick",id=R.id.b_2)Button b_2;
	@ViewInject(click="onClick",id=R.id.ib_1)ImageButton ib_1;
	
	/**
	 * Set from the intent in initview and sent as stationId with every station request.
	 */
	String id="";
	String phone="";
	/**
	 * Each background task writes its response here, and the handler sets it again from msg.obj,
	 * so it holds the latest response.
	 */
	ConnectInfo info = new ConnectInfo();
	StationBean entity;
	/**
	 * Vehicle id picked in the dialog; the starting value "0" is the one the confirm button treats
	 * as no choice.
	 */
	String groupId="0";
	
	/**
	 * Rebuilt together with strgroup for each vehicle-list response; strgroup[i] is the number of
	 * listgroup.get(i), so a dialog position indexes this list directly.
	 */
	List<CarBean> listgroup;//车辆列表
	String[] strgroup;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_stationdetailed);
    	
    	// initview has to run first, because it reads the station id that getInfo sends.
    	initview();
    	getInfo();
    	
    }
	
	/**
	 * Shows a progress dialog, then asks station/info for this station on the pool; the reply
	 * comes back with what 0. On an exception it only shows a toast and posts no message.
	 */
	public void getInfo(){
		dialog=tool.createDialog();
		dialog.show();
		final Runnable checkRun=new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					list.add(new MapEntity("stationId",id));
					
					// The blocking network call runs on the worker thread, not the UI thread.
					info = tool.sendMessageGetEntity("station/info", tool.getMap(list));
					
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	
	private HandlerBase mHandler = new HandlerBase(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			// The dialog of this request: a reload after an apply shows a dialog of its own.
			final android.app.Dialog shown = dialog;
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			// Nothing is parsed unless the request succeeded and tool.checkResult accepts the
			// body; in every path the request's dialog is dismissed.
			if (info.isSuccess&&tool.checkResult(result)) {
					try {
						// The body is parsed once before dispatch, so a malformed body for any
						// code goes to the catch, which still dismisses the dialog.
						JSONObject j=new JSONObject(result);
						if (msg.what == 0) {
							entity=JSON.parseObject(info.getResult(), StationBean.class);
							// A result other than 1 shows the server message and closes the
							// screen, since there is no station to show.
							if(entity.getResult()==1){
								tv_1.setText("注册地址："+entity.getPlace());
								tv_2.setText("发布信息数："+entity.getDeliveryCount());
								tv_3.setText("货源成交数："+entity.getOrderCount());
								tv_4.setText("负责人："+entity.getName());
								tv_5.setText("联系方式："+entity.getPhone());
								tv_6.setText("货站名称："+entity.getOrganization());
								tv_7.setText("注册时间："+entity.getDatetime());
								
								phone=entity.getPhone();
							}
						
							else{
								tool.setToast(entity.getMsg());
								finish();
							}
						}else if(msg.what == 1){
							// Going through String.valueOf lets both a numeric 1 and the string
							// "1" in the JSON count as success.
							String state=String.valueOf(j.get("result"));
							String message=String.valueOf(j.get("msg"));
							if(state.equals("1")){
								JSONArray ds=j.getJSONArray("lists");
								// Sized from the response; an empty list still opens the dialog,
								// but with no items.
								listgroup=new ArrayList<CarBean>(ds.length());
								strgroup=new String[ds.length()];
								for(int i=0;i<ds.length();i++){
									CarBean entity=JSON.parseObject(ds.get(i).toString(), CarBean.class);
									listgroup.add(entity);
									strgroup[i]=entity.getNumber();
									
								}
								// The "myapply" tag tells the dialog's confirm button which apply
								// request to send.
								showSingleAlertDialog(strgroup,"myapply");
							}
							else{
								tool.setToast(message);
							}
						}else if(msg.what == 2){
							String state=String.valueOf(j.get("result"));
							String message=String.valueOf(j.get("msg"));
							if(state.equals("1")){
								JSONArray ds=j.getJSONArray("lists");
								listgroup=new ArrayList<CarBean>(ds.length());
								strgroup=new String[ds.length()];
								for(int i=0;i<ds.length();i++){
									CarBean entity=JSON.parseObject(ds.get(i).toString(), CarBean.class);
									listgroup.add(entity);
									strgroup[i]=entity.getNumber();
									
								}
								// Same as code 1, but tagged so that confirming sends the sign
								// request.
								showSingleAlertDialog(strgroup,"signapply");
							}
							else{
								tool.setToast(message);
							}
						}else if(msg.what == 3){
							String state=String.valueOf(j.get("result"));
							String message=String.valueOf(j.get("msg"));
							tool.setToast(message);
							if(state.equals("1")){
								// After a successful apply, the details are fetched again so the
								// screen shows the new state.
								getInfo();
							}
						}
						
						tool.dismissDialog(shown);
					} catch (Exception e) {
						tool.dismissDialog(shown);
						e.printStackTrace();
					}
			} else {
				tool.dismissDialog(shown);
			}
		}
	};
		
	/**
	 * 初始化头部
	 */
	private void initview() {
		// The station to show comes from the "id" extra of the starting intent.
		id=getIntent().getStringExtra("id");
		List<ViewcontentEntity> listS=new ArrayList<ViewcontentEntity>();
		listS.add(new ViewcontentEntity(tv_title, "货站详细"));
		tool.setTitleAndButton(listS);
		
	}
	
	/**
	 * Sends the chosen vehicle as vehicleId to station/my/apply; the result comes back as what 3,
	 * which shows the server message.
	 */
	public void my_apply(){
		dialog=tool.createDialog();
		dialog.show();
		final Runnable checkRun=new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					list.add(new MapEntity("stationId",id));
					list.add(new MapEntity("vehicleId",groupId));
					
					info = tool.sendMessageGetEntity("station/my/apply", tool.getMap(list));
					
					Message message = new Message();
					message.what = 3;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	
	/**
	 * Same as my_apply, but against station/sign/apply; both share code 3 because the handler
	 * treats their results alike.
	 */
	public void sign_apply(){
		dialog=tool.createDialog();
		dialog.show();
		final Runnable checkRun=new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					list.add(new MapEntity("stationId",id));
					list.add(new MapEntity("vehicleId",groupId));
					
					info = tool.sendMessageGetEntity("station/sign/apply", tool.getMap(list));
					
					Message message = new Message();
					message.what = 3;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	
	/**
	 * Opens with no item preselected (-1). Tapping an item only records the vehicle id; the
	 * request is sent by the confirm button.
	 */
	public void showSingleAlertDialog(String[] items,final String url) {  
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setIcon(R.drawable.dialog);  
	    builder.setTitle("请选择车辆");  
	    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {  

	                @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
	                    // which indexes items, and items was built from listgroup in the same
	                    // order.
	                    groupId = listgroup.get(which).getId();
	                }  
	    });  
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  

	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                	// groupId is still "0" if no item was tapped, so confirming only shows a
	                	// toast.
	                	if(groupId.equals("0")){
	        				tool.setToast("请选择车辆");
	        			}
	        			else if(url.equals("myapply")){
	        				my_apply();
	        			}
	        			else{
	        				sign_apply();
	        			}
	                }  
	    });  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  

	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
	                    }  
	    });  
	      
	    builder.show();  
	    }  

	/**
	 * 设置点击监听器
	 */
	@Override
	public void onClick(View view){
		super.onClick(view);
		switch (view.getId()) {
		// b_1 applies to join the station, b_2 to sign with it.
		case R.id.b_1:getCarList("myapply");
			break;
		case R.id.b_2:getCarList("signapply");
			break;
		}
	}
	
	/**
	 * Fetches the user's vehicles using only fk and userId. The url tag becomes what 1 for
	 * "myapply" and 2 otherwise, which is how the handler knows which dialog to open.
	 */
	public void getCarList(final String url){
		dialog=tool.createDialog();
		dialog.show();
		final Runnable checkRun=new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					
					info = tool.sendMessageGetEntity("vehicle/list", tool.getMap(list));
					
					Message message = new Message();
					if(url.equals("myapply"))
						message.what = 1;
					else
						message.what = 2;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	
}
