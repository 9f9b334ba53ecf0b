/*
 * Lists the user's notices. onCreate enables pull-to-refresh only and calls getInfo, which fetches
 * the notice list with the access token on a pool thread and posts the ConnectInfo to mHandler as
 * message 0. The handler, on the main thread, parses the JSON array into MessageBean items, shows
 * them through a new Adapter_Message, and toggles the indicator SettingFragment.iv_1.
 * Pull-to-refresh and the b_nodate button both reset lastId and run getInfo again.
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

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.activity_fragment.SettingFragment;
import velmetia.demo.adapter.Adapter_Message;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.config.Config;
import velmetia.demo.view.XListView;

public class MessageActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	@ViewInject(id = R.id.lv_1, click = "onClick")
	XListView lv_1;
	@ViewInject(id = R.id.ib_1, click = "onClick")
	ImageButton ib_1;
	@ViewInject(id = R.id.tv_title, click = "onClick")
	TextView tv_title;
    @ViewInject(id = R.id.emptyview, click = "onClick")
    View emptyView;
    @ViewInject(id = R.id.b_button, click ="onClick")
    Button b_button;
    @ViewInject(id = R.id.b_nodate, click ="onClick")
    Button b_nodate;

	String lastId="0";
	/**
	 * Static, so it outlives this activity; each reply replaces it with an adapter for the new
	 * list.
	 */
	public static Adapter_Message adapter = null;
	public ConnectInfo info;
	List<MessageBean> listMessage = new ArrayList<MessageBean>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		lv_1.setXListViewListener(this);//加载更多
		// Loading more is off, so only the refresh gesture calls back into this class.
		lv_1.setPullLoadEnable(false);
		lv_1.setPullRefreshEnable(true);
		initView();
		getInfo();
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.b_nodate:
			lastId="0";
			getInfo();
			break;
		default:
			break;
		}
	}
	public void initView() {
		tv_title.setText("我的消息");
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 获取信息
	 */
	public void getInfo() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token",access_token));
					// Sent as a GET request; the result is stored in the shared info field before
					// the message is posted, and the handler reads that field first.
					info = tool.sendGetMessageGetEntity(Config.system + "/notice/list", tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					tool.dismissDialog(dialog);
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	private HandlerBase mHandler = new HandlerBase(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tool.dismissDialog(dialog);
			// This check reads the info field written by the worker thread; msg.obj is the same
			// object and is assigned back below.
			if (info.isSuccess) {
				List<MessageBean> list =new ArrayList<MessageBean>();
				if(list!=null){
					list.clear();
				}
				try {
					if (msg.what == 0) {
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						if (tool.checkResult(result)) {
							JSONArray ds = new JSONArray(result);
                            // An empty array hides the indicator and any entries show it; the null
                            // check keeps the static view from being touched before
                            // SettingFragment sets it.
                            if (SettingFragment.iv_1 == null) {
								// 我的 has no indicator before it has been shown.
                            } else if (ds.length() == 0) {
								SettingFragment.iv_1.setVisibility(View.GONE);
                            }else{
								SettingFragment.iv_1.setVisibility(View.VISIBLE);
							}
							for (int i = 0; i < ds.length(); i++) {
								MessageBean entity = JSON.parseObject(ds.get(i).toString(),MessageBean.class);
								list.add(entity);
							}
							// A fresh adapter is built for each reply, so the list shows only the
							// latest response, and the empty view appears when it has no items.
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
		}
	};
	@Override
	public void onRefresh() {
		lastId="0";
		getInfo();
		// onLoad runs as soon as the request is queued, so the refresh indicator stops before the
		// new list arrives.
		onLoad();
	}
	@Override
	public void onLoadMore() {

	}
	private void onLoad() {
		lv_1.stopRefresh();
		lv_1.stopLoadMore();
		// The refresh label shows the time from tool.getNowTime.
		lv_1.setRefreshTime(tool.getNowTime());
	}
}
