/*
 * Shows the user's subscribed routes in a pull-to-refresh list and lets them switch the route
 * alert sound on or off. Each time the fragment resumes, getInfo shows a dialog and runs a request
 * on the app's shared thread pool. The result reaches mHandler as a what=0 message, which appends
 * the parsed rows to listShow and rebuilds the adapter. initData follows a separate path through
 * handler, which builds the type list and then calls getInfo. The worker tasks and both handlers
 * share the info, dialog and listShow fields.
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

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity.AddRouteActivity;
import velmetia.demo.adapter.Adapter_First2;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.Firstlist2Entity;
import velmetia.demo.bean.JsonBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.SourcetypeBean;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;
import velmetia.demo.view.XListView;

public class FirstFragment2 extends Fragment implements View.OnTouchListener,
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Static, so all instances share it; mHandler replaces it with a new adapter after every
	 * response.
	 */
	public static Adapter_First2 adapter = null;
	public String cid;
	public String fk;
	public Dialog dialog;
	public ThreadPoolExecutor poolExecutor;
	public ImageView iv_1;
	public TextView tv_1, tv_2, tv_3, tv_ad;
	public Button tv_submit;
	public LinearLayout ll_1, ll_2, ll_3,ll_search;
	public ConnectInfo info;
	public String access_token,vehicleId,companyId,dispatchId,userId;
	String city,endPlace, s_string_1, cargoId, startPlace;
	private XListView listView;
	private View emptyView;
	private Tool tool = null;
	/**
	 * Rows loaded so far; mHandler appends to it, so every full reload must clear it first or rows
	 * would appear twice.
	 */
	List<Firstlist2Entity> listShow = new ArrayList<>();

	/**
	 * Reset to empty before each full reload.
	 */
	String lastId = "";
	int nowPage = 0;
	int pagecount = Config.pagecount;
	String[] s_str_1 = null;
	List<SourcetypeBean> listSourcetype = new ArrayList<>();
	private ArrayList<JsonBean> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	protected View view = null;
	public String result = "";
	public DemoApplication app = DemoApplication.getInstance();

	public static FirstFragment2 createInstance() {
		return new FirstFragment2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.first_fragment2, container, false);
		tool = new Tool(getActivity());
		// Background requests run on the application-wide executor rather than a pool owned by
		// this fragment.
		poolExecutor = app.getPoolExecutor();
		this.initView();
		return this.view;
	}

	public void initView() {
		access_token = tool.getXML("access_token");
		view.findViewById(R.id.b_nodate).setOnClickListener(this);
		emptyView = view.findViewById(R.id.emptyview);
		tv_submit = (Button) view.findViewById(R.id.tv_submit);
		tv_submit.setText("添加订阅路线");
		tv_submit.setOnClickListener(this);
		iv_1 = (ImageView) view.findViewById(R.id.iv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		String noticesubscribe = tool.getXML("noticesubscribe");
		System.out.print("aaaaaaaaaaaabbbbbbbbbbbb" + noticesubscribe);
		// Any stored value other than "false" counts as on and is written back as "true".
		if (noticesubscribe.equals("false")) {
			iv_1.setImageDrawable(getResources().getDrawable(R.drawable.off));
			tv_2.setText("订阅路线提示音（已关闭）");
			tool.setXML("noticesubscribe", "false");
		} else {
			iv_1.setImageDrawable(getResources().getDrawable(R.drawable.on));
			tv_2.setText("订阅路线提示音（已开启）");
			tool.setXML("noticesubscribe", "true");
		}
		iv_1.setOnClickListener(this);

		listView = (XListView) view.findViewById(R.id.lv_first);
		listView.setXListViewListener(this);
		listView.setOnTouchListener(this);
		// Only pull-to-refresh is active; onLoadMore is empty, so pull-up loading stays off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		fk = tool.getXML("fk");

		userId = tool.getXML("userId");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the list so the getInfo call in onResume starts from no rows.
		if (listShow != null) {
			listShow.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment comes back, for example after returning from
		// AddRouteActivity.
		getInfo();

	}

	public void initData() {
		dialog = tool.createDialog();
		dialog.show();

		// The request runs off the UI thread, and its result reaches handler as a what=0 message.
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity> listMapEntity = new ArrayList<MapEntity>();
					info = tool.sendMessageGetEntity("delivery/type/list",
							tool.getMap(listMapEntity));
					Message msg = new Message();
					msg.what = 0;
					msg.obj = info;
					handler.sendMessage(msg);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}

	public void getInfo() {
		dialog = tool.createDialog();
		dialog.show();
		cargoId = s_string_1;

		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity> listMapEntity = new ArrayList<MapEntity>();
					listMapEntity.add(new MapEntity("access_token",
							access_token));
					info = tool.sendGetMessageGetEntity(
							Config.delivery + "/route/routes",
							tool.getMap(listMapEntity));
					Message msg = new Message();
					msg.what = 0;
					msg.obj = info;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					tool.setToast("请求失败" + e.getMessage() + "," + e.getCause());
					// On failure no message is sent, so the dialog is closed here.
					tool.dismissDialog(dialog);
				}
			}
		};
		poolExecutor.submit(checkRun);
	}

	/**
	 * Builds listSourcetype with a leading entry named for all types (id ""), and s_str_1 with
	 * that name at index 0. Three server types give a four-element array, where type i sits at
	 * i+1. It then clears the rows and reloads through getInfo.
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
						JSONArray d = new JSONArray(result);
						SourcetypeBean entityDefault = new SourcetypeBean();
						entityDefault.setName("全部");
						entityDefault.setId("");
						listSourcetype.add(entityDefault);
						s_str_1 = new String[d.length() + 1];
						s_str_1[0] = entityDefault.getName();
						for (int i = 0; i < d.length(); i++) {
							SourcetypeBean entity = JSON.parseObject(d.get(i)
									.toString(), SourcetypeBean.class);
							listSourcetype.add(entity);
							s_str_1[i + 1] = entity.getName();
						}

						endPlace = tv_2.getText().toString();
						lastId = "";
						listShow.clear();
						getInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tool.dismissDialog(dialog);
			}
		}
	};

	/**
	 * Reads the shared info field, which the worker set before sending, and then takes the
	 * message's copy. It copies the current rows, appends the parsed entries to both lists and
	 * builds a new adapter. With 2 rows and 3 new entries, both lists end with 5.
	 */
	private HandlerBase mHandler = new HandlerBase(getActivity()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tool.dismissDialog(dialog);
			if (info.isSuccess) {

				List<Firstlist2Entity> list = new ArrayList<>();
				list.addAll(listShow);
				try {
					if (msg.what == 0) {
						info = (ConnectInfo) msg.obj;
						result = info.getResult();
						// When checkResult rejects the result, the adapter is still rebuilt,
						// holding only the existing rows.
						if (tool.checkResult(result)) {
							JSONArray ds = new JSONArray(result);
							for (int i = 0; i < ds.length(); i++) {
								Firstlist2Entity entity = JSON.parseObject(ds
										.get(i).toString(), Firstlist2Entity.class);
								list.add(entity);
								listShow.add(entity);
							}
						}
						adapter = new Adapter_First2(getActivity(), list);
						listView.setAdapter(adapter);
						// The empty view shows when the adapter has no rows.
						listView.setEmptyView(emptyView);
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_1:
				// Toggles from the stored value, not from the icon shown.
				if (tool.getXML("noticesubscribe").equals("true")){
					tool.setXML("noticesubscribe", "false");
					iv_1.setImageDrawable(getResources().getDrawable(
							R.drawable.off));
					tv_2.setText("订阅路线提示音（已关闭）");
				}else {
					tool.setXML("noticesubscribe", "true");
					iv_1.setImageDrawable(getResources().getDrawable(
							R.drawable.on));
					tv_2.setText("订阅路线提示音（已开启）");
				}
				break;
			// Retry: clears the rows and loads again from scratch.
			case R.id.b_nodate:
				if (listShow != null) {
					listShow.clear();
				}
				lastId = "";
				getInfo();
				break;
			case R.id.tv_submit:
				tool.jumpToActivity(AddRouteActivity.class);
				break;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch to the list, so scrolling and pull-to-refresh still
		// work.
		return false;
	}

	@Override
	public void onRefresh() {
		listShow.clear();
		getInfo();
		// Stops the refresh header right after submitting the request, without waiting for the
		// response.
		onLoad();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(tool.getNowTime());
	}

}
