/*
 * Shows a station list that pages by cursor: each response carries a lastId that is stored and
 * sent with the next request, and an empty lastId starts over from the first page. Requests run as
 * Runnables on the application's shared thread pool and post their ConnectInfo to mHandler. With
 * what 0 mHandler builds a new adapter, and with what 1 it appends to the existing one. listShow
 * keeps every record loaded since the last reset, and both pull-to-refresh and the no-data button
 * clear it and lastId before reloading. fk and userId come from stored settings and are sent with
 * every request.
 */
package velmetia.demo.activity_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.adapter.Adapter_Second2;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist2Entity;
import velmetia.demo.bean.SourcetypeBean;
import velmetia.demo.bean.StationBean;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;
import velmetia.demo.view.XListView;

public class SecondFragment2 extends Fragment implements View.OnTouchListener,
		View.OnClickListener, XListView.IXListViewListener {
	private View emptyView;
	public Dialog dialog;// 加载dialog
	private Tool tool = null;// 工具类
	public String dispatchId, userId, cid, vehicleId;// 用户信息
	public String fk;
	public ConnectInfo info;
	String s_string_1;
	/**
	 * Records loaded since the last reset; each further page is added on top of them.
	 */
	List<Secondlist2Entity> listShow = new ArrayList<Secondlist2Entity>();// 显示表信息
	/**
	 * Paging cursor: "" requests the first page; otherwise it holds the lastId value from the
	 * previous response.
	 */
	String lastId = "";
	Adapter_Second2 adapter = null;// 适配器
	/**
	 * nowPage is the row scrolled to after a further page, and it advances by pagecount each time.
	 */
	int nowPage = 0, pagecount = Config.pagecount;
	String[] s_str_1 = null;
	List<SourcetypeBean> listSourcetype = new ArrayList<SourcetypeBean>();
	protected View view = null;
	public String result = "";// 返回的结果
	public DemoApplication app = DemoApplication.getInstance();
	public ThreadPoolExecutor poolExecutor;
	/**
	 * Station filter sent with further-page requests but not with the first-page request.
	 */
	String stationId = "0";
	List<StationBean> listStation = new ArrayList<StationBean>();
	String[] strStation = null;

	public static SecondFragment2 createInstance() {
		return new SecondFragment2();
	}

	/**
	 * tool and poolExecutor are set before initView, which reads settings through tool and starts
	 * the first request on the pool.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.second_fragment2, container, false);
		tool = new Tool(getActivity());
		poolExecutor = app.getPoolExecutor();
		initView();
		return view;
	}

	public void initView() {
		// 没有数据
		view.findViewById(R.id.b_nodate).setOnClickListener(this);
		emptyView = view.findViewById(R.id.emptyview);

		// 列表
		listView = (XListView) view.findViewById(R.id.lv_first);
		listView.setXListViewListener(this);
		listView.setOnTouchListener(this);
		// 实现滑动加载
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		// fk and userId must be read before getStationInfo so that its worker task includes them.
		fk = tool.getXML("fk");
		userId = tool.getXML("userId");

		getStationInfo();

	}

	/**
	 * Fetches the user's own stations and hands the result to handler with what 0.
	 */
	public void getStationList() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {

			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					info = tool.sendMessageGetEntity("station/my/list",
							tool.getMap(list));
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
	 * 初始化进入的界面的货站列表
	 */
	public void getStationInfo() {
		// Sends the current lastId, and callers reset it to "" first so this returns the first
		// page; mHandler handles the reply as what 0.
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {

			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("lastId", lastId));

					info = tool.sendMessageGetEntity("station/list",
							tool.getMap(list));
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
	 * Reads a "lists" array of stations from the response; a failed request only closes the
	 * dialog, and any exception while parsing is printed.
	 */
	private HandlerBase handler = new HandlerBase(getActivity()) {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			if (info.isSuccess) {
				try {
					if (msg.what == 0) {
						tool.dismissDialog(dialog);
						JSONObject j = new JSONObject(result);
						JSONArray ds = j.getJSONArray("lists");
						for (int i = 0; i < ds.length(); i++) {
							StationBean record = JSON.parseObject(ds.get(i)
									.toString(), StationBean.class);
							strStation[i] = record.getName();
							listStation.add(record);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tool.dismissDialog(dialog);
			}
		}
	};

	private XListView listView;

	/**
	 * Handles list pages and closes the loading dialog first whatever the outcome; isSuccess is
	 * read from the shared info field, which the worker assigned before posting.
	 */
	private HandlerBase mHandler = new HandlerBase(getActivity()) {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			tool.dismissDialog(dialog);
			if (info.isSuccess) {
				List<Secondlist2Entity> list = new ArrayList<Secondlist2Entity>();
				// list begins as a copy of the rows already shown, and each parsed record goes
				// into both lists, so the adapter receives every row loaded so far.
				list.addAll(listShow);
				try {
					if (msg.what == 0) {// 第一屏数据
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						if (tool.checkResult(result)) {
							JSONObject j = new JSONObject(result);
							JSONArray ds = j.getJSONArray("lists");
							// The cursor is taken from the response here, so the next getMoreInfo
							// continues after this page.
							lastId = (j.get("lastId") + "");
							int length = ds.length();
							for (int i = 0; i < length; i++) {
								Secondlist2Entity record = JSON.parseObject(
										ds.get(i).toString(),
										Secondlist2Entity.class);
								list.add(record);
								listShow.add(record);
							}
						}

						// A new adapter is built each time the first page loads; the empty view
						// appears when list has no rows.
						adapter = new Adapter_Second2(getActivity(), list);
						listView.setAdapter(adapter);
						listView.setEmptyView(emptyView);

					} else if (msg.what == 1) {
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						if (tool.checkResult(result)) {
							JSONObject j = new JSONObject(result);
							JSONArray ds = j.getJSONArray("lists");
							lastId =	(j.get("lastId")+"");
							for (int i = 0; i < ds.length(); i++) {
								Secondlist2Entity record = JSON.parseObject(ds.get(i).toString(), Secondlist2Entity.class);
								list.add(record);
								listShow.add(record);
							}
						}
						// This branch reuses the adapter, so a what 0 reply must already have
						// created it; the adapter is refreshed and nowPage advances even when
						// checkResult fails.
						adapter.updateView(list);
						nowPage = nowPage + pagecount;
						listView.setSelection(nowPage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.b_nodate:
			// The no-data button restarts from the first page the same way onRefresh does.
			lastId = "";
			listShow.clear();
			getStationInfo();
			onLoad();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onRefresh() {
		lastId = "";
		listShow.clear();
		getStationInfo();
		// onLoad stops the pull indicators at once, before the request returns.
		onLoad();
	}

	/**
	 * Sends the current lastId so the server returns the page after the last one received; the
	 * reply goes to mHandler as what 1.
	 */
	public void getMoreInfo() {
		Runnable checkRun = new Runnable() {

			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("stationId", stationId));
					list.add(new MapEntity("lastId", lastId));

					info = tool.sendMessageGetEntity("station/list",
							tool.getMap(list));
					Message message = new Message();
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
	 * Ends both pull states and records the current time as the last refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(tool.getNowTime());
	}
}
