/*
 * Runs the account screen of a shipper app. It fills the title and name from stored preferences,
 * wires each row to a screen or a network action, and keeps a floating-window switch in step with
 * a saved flag. Every request runs on poolExecutor and posts its ConnectInfo reply to a Handler
 * that branches on msg.what: userInfoHandler takes the profile and then the unread count,
 * HandlerVersion takes the version check, and mHandler takes logout (0), the sign apply list (2)
 * and examine (3). The shared info and dialog fields are overwritten by each new request and
 * reply.
 */
package velmetia.demo.activity_fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zendenor.transport.shipper.ApplyActivity;
import com.zendenor.transport.shipper.ContantActivity;
import com.zendenor.transport.shipper.MessageActivity;
import com.zendenor.transport.shipper.SystemNoticeActivity;
import com.zendenor.transport.shipper.UpdatepasswordActivity;

import floatwindow.xishuang.float_lib.FloatActionController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.activity.AddRouteActivity;
import velmetia.demo.activity.LoginActivity;
import velmetia.demo.activity.NotificationUpdateActivity;
import velmetia.demo.activity.SystemsetingActivity;
import velmetia.demo.activity.VerificationActivity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Signbean;
import velmetia.demo.config.Config;
import velmetia.demo.dto.UserDto;

import zuo.biao.library.ui.AlertDialog;

public class SettingFragment extends BaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

	public static SettingFragment createInstance() {
		return new SettingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.setting_fragment);

		// The token must be read before getInfo, because the worker reads the access_token field
		// when it runs.
		access_token = tool.getXML("access_token");
		initView();
		initData();
		initEvent();
		// This starts a chain: the user info reply arrives on userInfoHandler as what=0, and that
		// handler then requests the unread notice count as what=1.
		getInfo();
		return view;
	}

	/**
	 * Sends the token, cid and app=shipper to the user info endpoint off the main thread, then
	 * hands the reply to userInfoHandler as what=0.
	 */
	public void getInfo(){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				List<MapEntity> list = new ArrayList<MapEntity>();
				list.add(new MapEntity("access_token",access_token));
				list.add(new MapEntity("cid",cid));
				list.add(new MapEntity("app","shipper"));
				info = tool.sendGetMessageGetEntity(Config.user+"/users/info",
						tool.getMap(list));
				Message message=new Message();
				message.what=0;
				message.obj=info;
				userInfoHandler.sendMessage(message);
			}
		};
		poolExecutor.submit(runnable);
	}

	String  access_token;
	TextView is_rz;
	/**
	 * Unread-notice marker that userInfoHandler hides. Because it is static, it holds the view of
	 * whichever instance ran initView last.
	 */
	public static  ImageView iv_1;

	@Override
	public void initView() {
		is_rz = (TextView) findViewById(R.id.is_rz);

		// Only a stored companyId of exactly "0" keeps the is_rz label visible. A null companyId
		// throws here.
		if(!companyId.equals("0")){
			is_rz.setVisibility(View.GONE);

		}
		ivSettingHead = (ImageView) findViewById(R.id.ivSettingHead);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		tv_title.setText("我的");
		// Shows the name saved by an earlier profile reply. The fresh value that userInfoHandler
		// writes reaches this view only when initView runs again.
		tv_1.setText(tool.getXML("realname"));

	}

	@Override
	public void initData() {
	}

	Switch aSwitch;
	String isShow;
	@Override
	public void initEvent() {
		isShow=tool.getXML("isShow");
		ivSettingHead.setOnClickListener(this);//头像
		findViewById(R.id.verification).setOnClickListener(this);//认证
		findViewById(R.id.llSettingshengqing).setOnClickListener(this);//我的申请
		findViewById(R.id.llSettingContant).setOnClickListener(this);// 常用联系人
		findViewById(R.id.llSettingMessageContant).setOnClickListener(this);// 消息通讯录
		findViewById(R.id.llSettingModifypassword).setOnClickListener(this);// 修改密码
		findViewById(R.id.llSystemSetting).setOnClickListener(this);// 系统设置
		findViewById(R.id.llSettingLogout).setOnClickListener(this);// 注销登录
		findViewById(R.id.llSettingShengji).setOnClickListener(this);// 系统升级
		findViewById(R.id.llSettingAddRoute).setOnClickListener(this);// 新增运输线路
		findViewById(R.id.llSettingSystemNotice).setOnClickListener(this);// 系统通知
		aSwitch=(Switch)findViewById(R.id.Switch);

		// The equals test decides the result. Only the saved text "true" turns the switch on,
		// while null (never saved) or "false" leaves it off.
		if(isShow!="true"&&!"true".equals(isShow)){
			aSwitch.setChecked(false);
		}else{
			aSwitch.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not start or stop the float service.
		aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is saved first and then the service is toggled, so the next initEvent
				// restores the state the user chose.
				if(isChecked){
					tool.setXML("isShow","true");
					FloatActionController.getInstance().startMonkServer(getActivity());
				}else {
					tool.setXML("isShow","false");
					FloatActionController.getInstance().stopMonkServer(getActivity());

				}
			}
		});

	}

	/**
	 * 注销登录
	 */
	private void logout() {
		// Shows a progress dialog and posts the removal reply to mHandler as what=0. If the call
		// throws, the error is only printed and no message is posted.
		dialog = tool.createDialog();
		dialog.show();
		new HashMap<>();
		Runnable endWorkRun = new Runnable() {
			@Override
			public void run() {
				try {

					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token",access_token));
					info = tool.sendPostMessageGetEntity("oauth/remove",tool.getMap(list));
					Message message=new Message();
					message.what=0;
					message.obj=info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					System.out.println("请求失败" + e.getMessage() + "," + e.getCause());
				}
			}
		};

		poolExecutor.submit(endWorkRun);

	}

	String[] strsign;
	String signId;
	List<Signbean> listsign;

	/**
	 * The items array is built in the same order as listsign, so a row index selects the matching
	 * Signbean.
	 */
	public void showSingleStationDialog(final String[] items) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.dialog);
		builder.setTitle("签约申请列表");
		//    设置一个单项选择下拉框
		/**
		 * 第一个参数指定我们要显示的一组下拉单选框的数据集合
		 * 第二个参数代表索引，指定默认哪一个单选框被勾选上，-1表示默认不勾选
		 * 第三个参数给每一个单选框设置一个监听
		 */
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is preselected (-1). If a button is pressed before any row is picked,
				// signId keeps its earlier value, which starts out null.
				signId = listsign.get(which).getId();
			}
		});

		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Agree sends pass "1" and refuse sends "-1", along with the signId chosen above.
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
	 * Sends fk, userId, the chosen signId and the pass value. The reply goes to mHandler as
	 * what=3, which shows the server's msg.
	 */
	public void examine(final String pass) {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					list.add(new MapEntity("signId",signId));
					list.add(new MapEntity("pass",pass));
					info=tool.sendMessageGetEntity("station/sign/examine",tool.getMap(list));
					Message message = new Message();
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

	/**
	 * Compares the server's version string with the local version name as plain text. For example,
	 * "1.2" against "1.2.0" counts as different and opens the update dialog, while only an exact
	 * match gives the up-to-date toast.
	 */
	private Handler HandlerVersion =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				info = (ConnectInfo) msg.obj;
				version = info.getResult();
				String nowversion=tool.getVersionName();

				// The local version is stored on app before the comparison, whatever the outcome.
				app.setVersion(nowversion);
				if (nowversion.equals(version)){
					tool.setToast("已是最新版本，无需更新");

				}else{
					dialog();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Requests the latest Android version with an empty parameter list. HandlerVersion receives
	 * the reply.
	 */
	public void getVersionSystem(){
		Runnable versionRun=new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					info=tool
							.sendGetMessageGetEntity(Config.system+"/system/version/android",
									tool.getMap(list));
					Message message = new Message();
					message.obj = info;
					message.what=0;
					HandlerVersion.sendMessage(message);
				} catch (Exception e) {
					System.out.println("请求失败" + e.getMessage() + ","
							+ e.getCause());
				}
			}
		};
		poolExecutor.submit(versionRun);
	}

	String version="";
	/**
	 * Request code 2 equals CHECKVERSION, so a positive answer is routed to the update screen in
	 * onDialogButtonClick.
	 */
	private void dialog() {
		new AlertDialog(getActivity(),
				"检测到新版本",
				"请更新到最新版本", false, 2, this).show();

	}
	/**
	 * 点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Most rows only open another screen. The upgrade row starts a version request, and the
		// logout row asks for confirmation first.
		switch (v.getId()) {
			case R.id.ivSettingHead:
				showShortToast("onClick  ivSettingHead");
				break;
			case R.id.llSystemSetting://系统设置
				Intent intent = new Intent();
				intent.setClass(getContext(), SystemsetingActivity.class);
				startActivity(intent);
				break;
			case R.id.llSettingMessageContant://系消息通讯
				tool.jumpToActivity(MessageActivity.class);
				break;
			case R.id.llSettingSystemNotice://系统通知
				tool.jumpToActivity(SystemNoticeActivity.class);
				break;
			case R.id.verification://认证
				tool.jumpToActivity(VerificationActivity.class);

				break;
			case R.id.llSettingAddRoute://新增运输线路
				tool.jumpToActivity(AddRouteActivity.class);
				break;
			case R.id.llSettingshengqing://我
				tool.jumpToActivity(ApplyActivity.class);
				break;
			case R.id.llSettingShengji://系统升级
				getVersionSystem();
				break;
			case R.id.llSettingModifypassword://修改密码
				tool.jumpToActivity(UpdatepasswordActivity.class);
				break;
			case R.id.llSettingContant://常用联系人
				tool.jumpToActivity(ContantActivity.class);

				break;
			case R.id.llSettingLogout://注销登录
				// Request code 0 makes a positive answer call logout in onDialogButtonClick.
				new AlertDialog(context, "注销登录", "确定注销登录？", true, 0, this).show();
				break;
		}
	}

	/**
	 * 对话框点击事件
	 *
	 * @param requestCode
	 * @param isPositive
	 */
	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// Negative answers fall through, so cancelling does nothing.
		if (isPositive) {
			switch (requestCode) {
				case 0:// 注销
					logout();
					break;
				case CHECKVERSION://检查版本
					Intent it = new Intent(getActivity(),NotificationUpdateActivity.class);
					startActivity(it);
					// The download flag on app is set after the update screen starts.
					app.setDownload(true);
					break;
			}
		}
	}

	/**
	 * Requests pending sign applications for fk and userId. mHandler receives the reply as what=2,
	 * builds the lists and opens the choice dialog.
	 */
	public void getapplyList() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk",fk));
					list.add(new MapEntity("userId",userId));
					info=tool.sendMessageGetEntity("station/sign/applyList",tool.getMap(list));
					Message message = new Message();
					message.what = 2;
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
	 * For what=0, it saves the profile and chains the unread-count request, which returns here as
	 * what=1. A reply with isSuccess false is dropped in both cases.
	 */
	HandlerBase userInfoHandler = new HandlerBase(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			if (info.isSuccess) {
				if (msg.what == 0) {
					UserDto user = JSON.parseObject(result, UserDto.class);
					// Numeric fields are turned into strings with +"", so initView's later
					// comparison of companyId against "0" works on text.
					tool.setXML("id",user.getId() + "");
					tool.setXML("uuid", user.getUuid());
					tool.setXML("username",user.getUsername());
					tool.setXML("realname",user.getRealname());
					tool.setXML("phone", user.getPhone());
					tool.setXML("companyId", user.getCompanyId()+"");
					tool.setXML("companyName",user.getCompanyName());
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							List<MapEntity> list = new ArrayList<MapEntity>();
							list.add(new MapEntity("access_token",access_token));
							info = tool.sendGetMessageGetEntity(Config.system+"/notice/unreaded/sum",
									tool.getMap(list));
							Message message=new Message();
							message.what=1;
							message.obj=info;
							userInfoHandler.sendMessage(message);
						}
					};
					poolExecutor.submit(runnable);

				} else if (msg.what == 1) {
					// Only an unread result of exactly "0" hides the marker. Any other count
					// leaves it visible.
					if ("0".equals(result)){
						iv_1.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Successful replies are split by what; a failed reply falls to the last branch.
	 */
	private HandlerBase mHandler=new HandlerBase(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			info = (ConnectInfo) msg.obj;
			if (info.isSuccess){
				String result = info.getResult();
				try {
					if (!info.isSuccess) {
						tool.setToast(info.getResult());
					} else {
						// 注销
						if (msg.what == 0) {
							// The stored token is cleared before the login screen opens, so later
							// reads of access_token no longer return the old token.
							tool.setXML("access_token","");
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}else if(msg.what==3){//审核
							// The reply is parsed as JSON with result and msg. The toast shows msg
							// whatever result holds.
							JSONObject j = new JSONObject(result);
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							tool.dismissDialog(dialog);
							tool.setToast(message);
						}else if (msg.what==2){//查看签约申请
							JSONObject j = new JSONObject(result);
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							tool.dismissDialog(dialog);
							// Only a result of "1" builds the list. For example, two entries give
							// two Signbean objects and two labels of the form "company vehicle"
							// and open the dialog, while zero entries give the no-applications
							// toast.
							if(state.equals("1")){
								JSONArray ds=j.getJSONArray("lists");
								// Both lists are rebuilt for each reply at the array's length,
								// which keeps their indexes aligned with the dialog rows.
								listsign=new ArrayList<Signbean>(ds.length());
								strsign=new String[ds.length()];
								for(int i=0;i<ds.length();i++){
									Signbean entity = JSON.parseObject(ds.get(i)
											.toString(), Signbean.class);
									listsign.add(entity);
									strsign[i]=entity.getApplyCompanyName()+" "+entity.getVehicleName();
								}
								if(ds.length()>0){
									showSingleStationDialog(strsign);
								}else{
									tool.setToast("暂无签约申请信息");
								}
							}else{
								tool.setToast(message);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A failed reply only closes the progress dialog and shows no message.
				tool.dismissDialog(dialog);
			}
		}
	};
	/**
	 * 个人头像
	 */
	private ImageView ivSettingHead;
	/**
	 * 标题
	 */
	public TextView tv_title;
	/**
	 * 真实姓名
	 */
	public TextView tv_1;
	/**
	 * 检查版本
	 */
	private static final int CHECKVERSION=2;
}
