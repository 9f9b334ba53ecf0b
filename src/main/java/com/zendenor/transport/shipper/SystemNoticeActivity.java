/*
 * Shows the messages from /message/list in a list that can be pulled to refresh but not to load
 * more. onCreate wires the list, sets the title and calls getInfo. getInfo fetches page 1 with
 * size 100 on poolExecutor and posts the ConnectInfo to mHandler as code 0. mHandler parses the
 * data array into MessageBean items, marks each one read and installs a new adapter. onRefresh and
 * the empty-view button repeat the same fetch.
 */
package com.zendenor.transport.shipper;

import android.os.Bundle;
import android.os.Message;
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
import velmetia.demo.adapter.Adapter_Message;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.config.Config;
import velmetia.demo.view.XListView;

public class SystemNoticeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Static, so the adapter can be reached through the class; each successful load replaces it.
	 */
	public static Adapter_Message adapter = null;

	@ViewInject(click = "onClick", id = R.id.ib_1)
	ImageButton ib_1;
	@ViewInject(click = "onClick", id = R.id.b_nodate)
	Button b_nodate;
	@ViewInject(click = "onClick", id = R.id.b_button)
	Button b_button;
	@ViewInject(click = "onClick", id = R.id.emptyview)
	View emptyView;
	@ViewInject(click = "onClick", id = R.id.lv_1)
	XListView lv_1;
	@ViewInject(click = "onClick", id = R.id.tv_title)
	TextView tv_title;
	public ConnectInfo info;
	String lastId = "0";
	List<MessageBean> listMessage = new ArrayList<MessageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemnotice);
		lv_1.setXListViewListener(this);
		// Pull-to-load is off and onLoadMore is empty, since every fetch asks for page 1 with size
		// 100.
		lv_1.setPullLoadEnable(false);
		lv_1.setPullRefreshEnable(true);
		initView();
		getInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_1:
			onBackPressed();
			break;
		case R.id.b_nodate:
			lastId = "0";
			getInfo();
			break;
		}

	}

	private HandlerBase mHandler = new HandlerBase(getActivity()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tool.dismissDialog(dialog);
			// info was set by the worker before it posted the message and is the same object
			// carried in msg.obj.
			if (info.isSuccess) {
				List<MessageBean> list = new ArrayList<MessageBean>();
				try {
					if (msg.what == 0) {
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						if (tool.checkResult(result)) {
							JSONObject j = new JSONObject(result);
							// Reading data as a string and parsing it again accepts either an
							// array or a string holding array text.
							JSONArray ds = new JSONArray(j.getString("data"));
							for (int i = 0; i < ds.length(); i++) {
								MessageBean entity = JSON.parseObject(ds.get(i).toString(), MessageBean.class);
								// Every listed message is marked read as it is loaded.
								entity.setReaded("true");
								list.add(entity);
							}
							adapter = new Adapter_Message(getActivity(), list);
							lv_1.setAdapter(adapter);
							lv_1.setEmptyView(emptyView);
						}
						tool.dismissDialog(dialog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	public void initView() {
		tv_title.setText("系统通知");
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shows a progress dialog and fetches the list off the UI thread. If the call throws, the
	 * worker shows a toast and closes the dialog itself, because no message reaches mHandler.
	 */
	public void getInfo() {
		dialog = tool.createDialog();
		dialog.show();
		final Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("page", "1"));
					list.add(new MapEntity("size", "100"));
					info = tool.sendGetMessageGetEntity(Config.system + "/message/list", tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					tool.dismissDialog(dialog);
				}
			};
		};
		poolExecutor.submit(checkRun);
	}

	@Override
	public void onRefresh() {
		lastId = "0";
		getInfo();
		// Stops the pull indicators straight away rather than when the response arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		lv_1.stopRefresh();
		lv_1.stopLoadMore();
		lv_1.setRefreshTime(tool.getNowTime());
	}

}
