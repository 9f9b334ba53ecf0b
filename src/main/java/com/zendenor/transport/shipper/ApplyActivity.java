/*
 * Shows the current user's pending join requests from the sign list endpoint and lets the user
 * accept or reject one. getInfo and examine each show a progress dialog, run a network call on
 * poolExecutor, store the ConnectInfo in the shared info field and post it to mHandler (what 2 for
 * the list, 3 for a review). On the UI thread the handler rebuilds the list from the JSON array,
 * or shows the review's message and reloads. Tapping a row stores its id in signId, which examine
 * then sends.
 */
package com.zendenor.transport.shipper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import velmetia.demo.adapter.Adapter_Sign;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.bean.Signbean;
import velmetia.demo.config.Config;
import velmetia.demo.view.XListView;

public class ApplyActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener{
	@ViewInject(id = R.id.b_button, click = "onClick")
	Button b_button;
	@ViewInject(id = R.id.tv_title, click = "onClick")
	TextView tv_title;
	@ViewInject(id = R.id.ib_1, click = "onClick")
	ImageButton ib_1;
	@ViewInject(id = R.id.lv_1, click = "onClick")
	XListView lv_1;
	@ViewInject(id=R.id.emptyview,click = "onClick")
	View emptyView;// 无效视图
	@ViewInject(id=R.id.b_nodate,click="onClick")
	Button b_nodate;//无效视图显示
	String lastId = "0";
	public ConnectInfo info;
	List<MessageBean> listMessage = new ArrayList<MessageBean>();
	List<Signbean> listsign;
	String[] strsign;
	String signId;//用户点击的item的id
	/**
	 * Replaced by a new instance on each successful list load.
	 */
	public static Adapter_Sign adapter = null;
 
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);
		lv_1.setXListViewListener(this);
		// Load-more stays off because onLoadMore is empty, so only pull-to-refresh and the empty
		// view's button reload.
		lv_1.setPullLoadEnable(false);
		lv_1.setPullRefreshEnable(true);
		initView();
			
	}
	public void onClick(View v){
		super.onClick(v);
		switch(v.getId()){
		case R.id.b_nodate:
			lastId="0";
			getInfo();		
			break;
		}
	}
	public void initView(){
		tv_title.setText("邀约申请");
		getInfo();		
	}
	public void getInfo(){
		// dialog is a field shared with examine and the handler, so each request replaces it.
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {// 加载列表数据
			@Override
			public void run(){
				try {
					List<MapEntity> listresult = new ArrayList<MapEntity>();
					listresult.add(new MapEntity("access_token",
							access_token));
					// Runs on the pool thread; the response lands in the shared info field and
					// also travels in the message.
					info = tool.sendGetMessageGetEntity(Config.delivery+"/sign/list",
							tool.getMap(listresult));
					Message message = new Message();
					message.what = 2;
					message.obj = info;
					mHandler.sendMessage(message);
					
				} catch (Exception e) {
					// On failure no message is sent, so the handler does not run for this request:
					// the dialog is closed here.
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					tool.dismissDialog(dialog);
				}
			}
		};
		poolExecutor.submit(checkRun);	
	}
	/**
	 * Receives what 2 from getInfo and what 3 from examine; both close the progress dialog first.
	 */
	private HandlerBase mHandler = new HandlerBase(getActivity()) {
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			tool.dismissDialog(dialog);
			if (info.isSuccess) {
				try {
					result = info.getResult();
					if (msg.what == 2) {
						// Takes the response from the message itself, so parsing uses the object
						// this request sent.
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						// Only a result accepted by tool.checkResult is parsed; otherwise the
						// previous adapter stays in place.
						if(tool.checkResult(result)){						
						JSONArray ds = new JSONArray(result);							
								// The list is rebuilt, not appended to, so the screen holds only
								// the latest server list.
								listsign = new ArrayList<Signbean>(ds.length());
								for (int i = 0; i < ds.length(); i++) {// 遍历json数组
									// Each array element is turned back into a JSON string and
									// mapped by fastjson onto Signbean fields.
									Signbean entity = JSON.parseObject(ds.get(i).toString(),Signbean.class);
									listsign.add(entity);
								}
								adapter = new Adapter_Sign(
										getActivity(), listsign);
								lv_1.setAdapter(adapter);
								// With an empty array, zero Signbeans reach the adapter and
								// emptyView is shown instead of rows.
								lv_1.setEmptyView(emptyView);
								lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,View view, int position, long id){
										// 列表带有下拉头部，位置需减一
										signId=listsign.get(position-1).getId();
										showExamineDialog();
									}
								});						
						}				
						tool.dismissDialog(dialog);						
					}else if(msg.what==3){
						// The review response is read as an object with code and message keys.
						JSONObject j = new JSONObject(result);
						String code = String.valueOf(j.get("code"));
						String message = String.valueOf(j.get("message"));
						tool.dismissDialog(dialog);
						tool.setToast(message);
						// Reloads the list so it matches the server after the review.
						getInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	public void showExamineDialog() {	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.dialog);
		builder.setTitle("提示");
		builder.setMessage("是否同意加入该货站?");
		builder.setPositiveButton("同意",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "1" accepts and "-1" rejects; examine sends it as the pass parameter.
				examine("1");
			}

		});
		builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				examine("-1");
			}
		});
		builder.show();
	}
	/**
	 * Sends the request for signId, the row last tapped, so a row tap must come first.
	 */
	public void examine(final String pass){
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {	
			@Override
			public void run() {
				try {
					List<MapEntity> listresult = new ArrayList<MapEntity>();
					listresult.add(new MapEntity("access_token",access_token));
					listresult.add(new MapEntity("id", signId));
					listresult.add(new MapEntity("pass", pass));
					info = tool.sendPostMessageGetEntity(Config.delivery+ "/sign/modify",
								tool.getMap(listresult));
					Message message = new Message();
					// Routes the reply to the handler's review branch.
					message.what = 3;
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
	public void onRefresh(){
		lastId="0";
		getInfo();
		// Called right after getInfo submits its task, so the pull header stops without waiting
		// for the response.
		onLoad();
	}

	@Override
	public void onLoadMore(){
			
	}
	private void onLoad() {
		lv_1.stopRefresh();
		lv_1.stopLoadMore();
		// The header's last-refresh label gets the current time.
		lv_1.setRefreshTime(tool.getNowTime());
	}
}
