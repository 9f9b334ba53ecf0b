/*
 * Shows a pull-to-refresh, paged list of deliveries for one chosen station, plus a stored on/off
 * toggle for a station notice sound. Network calls run as Runnables on the application's shared
 * thread pool and hand their ConnectInfo back through one of two handlers: handler turns the
 * station list into a choice dialog, and mHandler fills or extends the delivery list. Choosing a
 * station sets stationId, and confirming the choice restarts loading from page 1. listShow
 * collects every loaded record so that later pages are appended to the rows already shown. The
 * worker tasks and the handlers share the fields info, dialog, page and nowPage.
 */
package velmetia.demo.activity_fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import velmetia.demo.adapter.Adapter_Second1;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.bean.SourcetypeBean;
import velmetia.demo.bean.StationBean;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;
import velmetia.demo.view.XListView;

public class SecondFragment1 extends Fragment implements View.OnTouchListener,
		View.OnClickListener, XListView.IXListViewListener {
	private View emptyView;
	public Dialog dialog;// 加载dialog
	private Tool tool = null;// 工具类
	public String companyId, userId, vehicleId, access_token;// 用户信息
	public String fk;
	public ConnectInfo info;
	String s_string_1;
	/**
	 * Every delivery record loaded since the last reset; it is cleared before each reload so the
	 * first page is not appended to old rows.
	 */
	List<Secondlist1Entity> listShow = new ArrayList<Secondlist1Entity>();// 显示表信息
	String lastId = "";
	Adapter_Second1 adapter = null;// 适配器
	/**
	 * nowPage is the row the list scrolls to after a further page is appended; it grows by 10 per
	 * non-empty page and is reset to 0 together with page.
	 */
	int nowPage = 0, pagecount = Config.pagecount;
	String[] s_str_1 = null;
	List<SourcetypeBean> listSourcetype = new ArrayList<SourcetypeBean>();
	protected View view = null;
	public String result = "";// 返回的结果

	/**
	 * page is the number of the last page requested: getStationInfo resets it to 1 and getMoreInfo
	 * increments it before each request.
	 */
	int page = 1, size = 10;// 判断当前页
	public DemoApplication app = DemoApplication.getInstance();
	public ThreadPoolExecutor poolExecutor;
	/**
	 * Station filter sent with every delivery request; "0" matches the first entry, labelled as
	 * all stations, that the station dialog adds.
	 */
	String stationId = "0";
	List<StationBean> listStation = new ArrayList<StationBean>();
	String[] strStation = null;
	public ImageView iv_1;
	public LinearLayout ll_1;
	public TextView tv_1, tv_2;

	public static SecondFragment1 createInstance() {
		return new SecondFragment1();
	}

	/**
	 * tool and poolExecutor must be set before initView, because initView reads stored values
	 * through tool and immediately starts the first delivery request on the pool.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.second_fragment1, container, false);
		tool = new Tool(getActivity());
		poolExecutor = app.getPoolExecutor();
		initView();
		return view;
	}

	public void initView() {
		iv_1 = (ImageView) view.findViewById(R.id.iv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		iv_1.setOnClickListener(this);
		// Any stored value other than "false" is treated as on and rewritten as "true", so
		// afterwards the key holds only "true" or "false", which the toggle in onClick relies on.
		if (tool.getXML("noticestation").equals("false")) {
			iv_1.setImageDrawable(getResources().getDrawable(R.drawable.off));
			tv_2.setText("货站货源提示音（已关闭）");
			tool.setXML("noticestation", "false");
		} else {
			iv_1.setImageDrawable(getResources().getDrawable(R.drawable.on));
			tv_2.setText("货站货源提示音（已开启）");
			tool.setXML("noticestation", "true");
		}
		// 没有数据
		view.findViewById(R.id.b_nodate).setOnClickListener(this);
		emptyView = view.findViewById(R.id.emptyview);

		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
		ll_1.setOnClickListener(this);
		// 列表
		listView = (XListView) view.findViewById(R.id.lv_first);
		listView.setXListViewListener(this);
		listView.setOnTouchListener(this);
		// 实现滑动加载
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		// Credentials are read before getStationInfo because its worker task puts access_token
		// into the query.
		access_token = tool.getXML("access_token");
		companyId = tool.getXML("companyId");
		userId = tool.getXML("userId");

		getStationInfo();

	}

	/**
	 * Fetches all stations for the company and passes the result to handler with what 0, which
	 * builds the choice dialog; on an exception the worker shows a toast and closes the loading
	 * dialog itself, since no message is sent.
	 */
	public void getStationList() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {

			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					info = tool.sendGetMessageGetEntity(Config.user
							+ "/companies/station", tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					handler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					tool.dismissDialog(dialog);
				}
			}

		};
		poolExecutor.submit(checkRun);
	}

	/**
	 * 初始化进入的界面的货站列表
	 */
	public void getStationInfo() {
		dialog = tool.createDialog();
		dialog.show();
		// Restarts from the first page: both counters go back to their start, so the next
		// getMoreInfo asks for page 2 and scrolls to row 10.
		nowPage = 0;
		page = 1;
		Runnable checkRun = new Runnable() {

			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					// The first request always uses page 1 and size 10 as literals; getMoreInfo
					// uses the page and size fields instead.
					list.add(new MapEntity("page", 1 + ""));
					list.add(new MapEntity("size", 10 + ""));
					list.add(new MapEntity("stationId", stationId));
					info = tool.sendGetMessageGetEntity(Config.delivery
							+ "/deliveries", tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					// what 0 tells mHandler to build a new adapter rather than append.
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					tool.dismissDialog(dialog);
				}
			}

		};
		poolExecutor.submit(checkRun);
	}

	/**
	 * Handles the reply to getStationList: a failed request only closes the dialog, and a parse
	 * error is printed.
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
						JSONArray ds = new JSONArray(result);
						// Both lists get one extra slot at index 0 for the all-stations entry with
						// id "0", so a dialog index maps straight to listStation; with 3 stations
						// the arrays have 4 entries and station i sits at index i + 1.
						strStation = new String[ds.length() + 1];
						listStation = new ArrayList<StationBean>(ds.length() + 1);
						StationBean stationEntity = new StationBean();
						stationEntity.setId("0");
						stationEntity.setName("全部");
						listStation.add(stationEntity);
						strStation[0] = "全部";
						for (int i = 0; i < ds.length(); i++) {
							StationBean record = JSON.parseObject(ds.get(i)
									.toString(), StationBean.class);
							strStation[i + 1] = record.getName();
							listStation.add(record);
						}
						showSingleAlertDialog(strStation);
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
	 * Handles delivery pages: what 0 replaces the adapter with the first page, and what 1 appends
	 * a further page. It reads isSuccess from the shared info field, which the worker assigned
	 * before posting.
	 */
	private HandlerBase mHandler = new HandlerBase(getActivity()) {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			tool.dismissDialog(dialog);
			if (info.isSuccess) {
				List<Secondlist1Entity> list = new ArrayList<Secondlist1Entity>();
				// list starts as a copy of the rows already shown, and each parsed record is then
				// added to both list and listShow, so list ends equal to listShow.
				list.addAll(listShow);
				try {
					if (msg.what == 0) {// 第一屏数据
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						if (tool.checkResult(result)) {
						JSONObject j = new JSONObject(result);
							JSONArray ds = j.getJSONArray("data");
							int length = ds.length();
							for (int i = 0; i < length; i++) {
								Secondlist1Entity record = JSON.parseObject(
										ds.get(i).toString(),
										Secondlist1Entity.class);
								list.add(record);
								listShow.add(record);
							}
						}

						// A fresh adapter is built on each first-page load; setEmptyView shows
						// emptyView when list is empty.
						adapter = new Adapter_Second1(getActivity(), list);
						listView.setAdapter(adapter);
						listView.setEmptyView(emptyView);

					} else if (msg.what == 1) {
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						if (tool.checkResult(result)) {
							info = (ConnectInfo) msg.obj;
							result = info.getResult();
							if (tool.checkResult(result)) {
								JSONObject j = new JSONObject(result);
								JSONArray ds = j.getJSONArray("data");
								int length = ds.length();
								for (int i = 0; i < length; i++) {
									Secondlist1Entity record = JSON
											.parseObject(ds.get(i).toString(),
													Secondlist1Entity.class);
									list.add(record);
									listShow.add(record);
								}
								// An empty page means there is nothing more to load: the list is
								// left unchanged and only a toast is shown, while page keeps its
								// incremented value.
								if (ds.length() == 0) {
									tool.setToast("已加载全部数据");
								} else {
									adapter.updateView(list);
									// Scrolls so the first newly appended row is near the top:
									// after the first extra page nowPage is 10, after the second
									// it is 20.
									nowPage = nowPage + 10;
									listView.setSelection(nowPage);

								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * 选择货站
	 */
	public void showSingleAlertDialog(final String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.dialog);
		builder.setTitle("请选择货站名称");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Selecting an item only updates stationId and the label; nothing is
						// reloaded until the positive button is pressed.
						stationId = listStation.get(which).getId();
						tv_1.setText(listStation.get(which).getName());
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing listShow first keeps the new station's first page from being
						// appended to the previous station's rows.
						lastId = "";
						listShow.clear();
						getStationInfo();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_1:
			// Flips the stored flag between "true" and "false" and updates the icon and label to
			// match.
			if (tool.getXML("noticestation").equals("true")) {
				tool.setXML("noticestation", "false");
				iv_1.setImageDrawable(getResources().getDrawable(R.drawable.off));
				tv_2.setText("货站货源提示音（已关闭）");
			} else {
				tool.setXML("noticestation", "true");
				iv_1.setImageDrawable(getResources().getDrawable(R.drawable.on));
				tv_2.setText("货站货源提示音（已开启）");
			}
			break;
		case R.id.ll_1:
			getStationList();
			break;
		case R.id.b_nodate:
			if (listShow != null)
				listShow.clear();
			lastId = "";
			getStationInfo();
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
		// onLoad runs right after the request is submitted, so the pull indicators stop without
		// waiting for the response.
		onLoad();
	}

	/**
	 * page is incremented on the calling thread before the task is queued, so the task sends the
	 * new value; no loading dialog is shown here, so the catch only shows a toast.
	 */
	public void getMoreInfo() {
		page++;
		Runnable checkRun = new Runnable() {

			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("page", page + ""));
					list.add(new MapEntity("size", size + ""));
					list.add(new MapEntity("stationId", stationId));
					info = tool.sendGetMessageGetEntity(Config.delivery
							+ "/deliveries", tool.getMap(list));
					Message message = new Message();
					// what 1 makes mHandler append to the existing adapter.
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
	 * Ends both the refresh and the load-more states of the list and stamps the current time as
	 * the last refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(tool.getNowTime());
	}
}
