/*
 * Shows one vehicle group, fetched by the id passed in the intent, and lets the user rename or
 * delete it, add vehicles to it, or move a vehicle to another group. Every request shows a
 * progress dialog, runs on poolExecutor, stores its ConnectInfo in info and posts a Message to
 * mHandler. The handler reads the reply on the main thread and branches on the what code: 0 group
 * details, 1 group list, 2 delete or sign list, 3 a change, 4 vehicles that can be added, 5 the
 * add result. Replies to 3 and 5 reload the details through getInfo, and a reply to 2 leaves the
 * screen. Choices made in dialogs are kept in fields (entity, moveTo, vehicleIds) that the
 * following request reads, so each chooser has to run before its request.
 */
package com.zendenor.transport.shipper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.adapter.Adapter_Groupcardetailed;
import velmetia.demo.bean.CarBean;
import velmetia.demo.bean.CardetailedBean;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.GroupBean;
import velmetia.demo.bean.GroupcardetailedEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationtwoEntity;
import velmetia.demo.bean.ViewcontentEntity;
import velmetia.demo.config.Config;
import velmetia.demo.view.XListView;

/**
 * Each ViewInject annotation binds a view by id and names onClick as its click handler.
 */
public class GroupdetailedActivity extends BaseActivity implements View.OnTouchListener,
		XListView.IXListViewListener{
	@ViewInject(id = R.id.tv_title, click = "onClick")
	TextView tv_title;
	@ViewInject(click = "onClick", id = R.id.lv_1)
	XListView lv_1;
	@ViewInject(click = "onClick", id = R.id.ib_1)
	ImageButton ib_1;
	@ViewInject(click="onClick",id=R.id.b_1)
	Button b_1;
	@ViewInject(click="onClick",id=R.id.b_nodate)
	Button b_nodate;
	@ViewInject(click="onClick",id=R.id.b_2)
	Button b_2;
	@ViewInject(click="onClick",id=R.id.b_3)
	Button b_3;
	@ViewInject(id = R.id.tv_1, click = "onClick")
	TextView tv_1;
	/**
	 * Shows the vehicle count and is also handed to the adapter.
	 */
	@ViewInject(id = R.id.tv_2, click = "onClick")
	public TextView tv_2;
	@ViewInject(click = "onClick", id = R.id.emptyview)
	View emptyview;
	@ViewInject(click = "onClick", id = R.id.b_submit_1)
	Button b_submit_1;
	@ViewInject(click = "onClick", id = R.id.b_submit_2)
	Button b_submit_2;
	@ViewInject(click = "onClick", id = R.id.b_submit_3)
	Button b_submit_3;
	/**
	 * Set only by move, and read by group_set and my_apply for the vehicle id.
	 */
	CardetailedBean entity;
	/**
	 * Id picked in the group chooser; null until the first pick, and it keeps the last pick across
	 * later dialogs.
	 */
	String moveTo;
	List<StationtwoEntity>liststation;
	/**
	 * listgroup and strgroup are aligned by index, with the no-group entry at 0.
	 */
	List<GroupBean> listgroup;
	String[]strstation;
	String[] strgroup;
	/**
	 * Replaced by a new adapter on every details reply.
	 */
	public static Adapter_Groupcardetailed adapter = null;
	/**
	 * Ids of the ticked vehicles, in tick order.
	 */
	ArrayList<String> yourChoices = new ArrayList<String>();
	/**
	 * Slash-joined ids sent by group_adds; cleared before each add flow because the confirm button
	 * appends to it.
	 */
	String vehicleIds = "";
	/**
	 * listCar, strCar and initChoiceSets are built together with one entry per vehicle in the
	 * reply, so an index means the same vehicle in all three.
	 */
	List<CarBean> listCar = null;
	String[] strCar = null;
	/**
	 * Written by the worker threads, then replaced on the main thread by the message's object.
	 */
	ConnectInfo info = new ConnectInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdetailed);
		initview();
	}
	boolean[] initChoiceSets = null;
	/**
	 * Replaced in initview by the intent extra, which is null if the extra is absent.
	 */
	String groupId = "0";
	private void initview() {
		groupId=getIntent().getStringExtra("groupId");
		List<ViewcontentEntity> listS = new ArrayList<ViewcontentEntity>();
		listS.add(new ViewcontentEntity(tv_title, "分组详细信息"));
		tool.setTitleAndButton(listS);
		// The listener is registered, but both pull gestures are turned off just below.
		lv_1.setXListViewListener(this);
		lv_1.setOnTouchListener(this);
		lv_1.setPullLoadEnable(false);
		lv_1.setPullRefreshEnable(false);
		getInfo();
	}
	/**
	 * 获取列表数据
	 */
	public void getInfo() {
		// The dialog field is replaced on each request; the handler captures it before any reload
		// can swap it.
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token",access_token));
					list.add(new MapEntity("vehicleGroupId",groupId));
					// A GET of the group details with the token and the group id from the intent.
					info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehicle/group/details",
                            tool.getMap(list));
					Message message = new Message();
					message.what = 0;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					// On failure no message is posted, so the handler does not run for this
					// request.
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}




	private HandlerBase mHandler = new HandlerBase(this) {
		public void handleMessage(android.os.Message msg) {
			List<GroupcardetailedEntity> list = new ArrayList<GroupcardetailedEntity>();
			super.handleMessage(msg);
			// The dialog of this request: a reload after a change shows a dialog of its own.
			final android.app.Dialog shown = dialog;
			// The ConnectInfo posted by whichever request sent this message.
			info = (ConnectInfo) msg.obj;
			String result = info.getResult();
			// Only a successful call whose result also passes checkResult is parsed; otherwise the
			// dialog is just dismissed.
			if (info.isSuccess) {
                if (tool.checkResult(result)) {
                    try {
                        if (msg.what == 0) {
                            JSONObject j = new JSONObject(result);
                            tv_1.setText(j.getString("name"));
                            tv_2.setText(j.getString("count"));
							// This local shadows the field, so each row gets the id the server
							// returned rather than the intent extra.
							String groupId = j.getString("id");
                            // getString yields the nested array as text, which is parsed again
                            // here; carriage and length below are handled the same way.
                            JSONArray ds = new JSONArray(j.getString("vehicles"));
                            list.clear();
                            for (int i = 0; i < ds.length(); i++) {

                                GroupcardetailedEntity entity = new GroupcardetailedEntity();
                                entity.setId(ds.getJSONObject(i).getString("id"));
								entity.setNumber(ds.getJSONObject(i).getString("number"));
								entity.setGroupId(groupId);
								JSONObject carriage = new JSONObject(ds.getJSONObject(i).getString("carriage"));
								JSONObject length = new JSONObject(ds.getJSONObject(i).getString("length"));
								// The carriage name becomes the brand and the length name becomes
								// the weight.
								entity.setBrand(carriage.getString("name"));
								entity.setWeight(length.getString("name"));
                                list.add(entity);
                            }
                            // A footer is added on every details reply, including each reload
                            // after a change.
                            lv_1.addFooterView(new View(getActivity()));

                            adapter = new Adapter_Groupcardetailed(getActivity(),
                                    list,tv_2);
                            lv_1.setAdapter(adapter);
                            // The empty view takes the list's place when the group has no
                            // vehicles.
                            lv_1.setEmptyView(emptyview);
                        }else if(msg.what==1){
							JSONObject j = new JSONObject(result);
							String state=String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							// A result of "1" means success; any other value only shows msg.
							if(state.equals("1")){
								JSONArray ds = j.getJSONArray("lists");
								// One slot more than the reply holds, for the no-group entry. For
								// example, 3 groups give 4 entries, and strgroup becomes no-group
								// followed by the 3 names.
								listgroup=new ArrayList<GroupBean>(ds.length()+1);
								GroupBean noGroup=new GroupBean();
								noGroup.setId("0");
								noGroup.setName("无分组");
								listgroup.add(noGroup);
								strgroup =new String[ds.length()+1];
								strgroup[0]="无分组";
								for (int i = 0; i < ds.length(); i++) {
									GroupBean entity = JSON.parseObject(ds.get(i).toString(), GroupBean.class);
									listgroup.add(entity);
									strgroup[i+1]=entity.getName();
								}
								showSingleAlertDialog(strgroup);
							}else {
								tool.setToast(message);
							}
						}else if(msg.what==3){
                            JSONObject j = new JSONObject(result);
                            // The legacy replies carry msg where the others carry message.
                            String message = j.optString("message", j.optString("msg"));
                            tool.setToast(message);
							getInfo();
                        }else if(msg.what==2){//删除分组
							JSONObject j = new JSONObject(result);
							String message = String.valueOf(j.get("message"));
							tool.setToast(message);
							onBackPressed();
						}else if(msg.what==4){
							// This reply is a bare JSON array of vehicles, not an object.
							JSONArray ds = new JSONArray(result);
							listCar=new ArrayList<CarBean>(ds.length());
							strCar=new String[ds.length()];
							initChoiceSets= new boolean[ds.length()];
							// With 2 vehicles, strCar holds 2 numbers and initChoiceSets is false,
							// false, so nothing starts ticked.
							for (int i = 0; i < ds.length(); i++) {
								CarBean entity = JSON.parseObject(ds.get(i).toString(), CarBean.class);
								listCar.add(entity);
								strCar[i]=entity.getNumber();
								initChoiceSets[i] =false;
							}
							showMultiChoiceDialog(strCar);
						}else if(msg.what==5){
							JSONObject j = new JSONObject(result);
							String code = String.valueOf(j.get("code"));
							String message = String.valueOf(j.get("message"));
							tool.setToast(message);
							getInfo();
						}
						// The dialog captured at entry is dismissed on each path, whatever the
						// code.
						tool.dismissDialog(shown);
                    } catch (Exception e) {
						tool.dismissDialog(shown);
                        e.printStackTrace();
                    }
                } else {
					tool.dismissDialog(shown);
                }
            } else {
				tool.dismissDialog(shown);
            }
		}
	};
	AlertDialog alertDialog2;
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.b_1:
			getGroupList();
			break;
		// tv_9 is not among the views bound in this class.
		case R.id.tv_9:
			getsignList();
			break;
			// b_3 and b_submit_1 both open the rename dialog.
			case R.id.b_3:
				showRenameDialog();
				break;
		case R.id.b_submit_1:
			showRenameDialog();
			break;
		case R.id.b_submit_2:
			showNormalDialog();
			break;
		case R.id.b_submit_3:
			// Cleared here because the confirm button appends to whatever vehicleIds already
			// holds.
			vehicleIds = "";
			getgroupNo();
			break;
		case R.id.b_nodate:
			getInfo();
			break;
		default:
			break;

		}
	}
	private void showMultiChoiceDialog(String[]items) {
		// Cleared so ticks from an earlier run of the dialog are not sent again.
		yourChoices.clear();

		AlertDialog.Builder multiChoiceDialog = new AlertDialog.Builder(this);
		multiChoiceDialog.setTitle("选择车辆");
		multiChoiceDialog.setMultiChoiceItems(items, initChoiceSets, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					yourChoices.add(listCar.get(which).getId());
				} else {
					// The String argument selects remove(Object), so the id is removed by value
					// rather than by index.
					yourChoices.remove(listCar.get(which).getId());
				}
			}
		});
		multiChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With nothing ticked, no request is sent.
				if(yourChoices.size()>0) {
					for (int i = 0; i < yourChoices.size(); i++) {
						vehicleIds = vehicleIds + yourChoices.get(i) + "/";
					}
					// Drops the trailing slash. For example, ids a and b build "a/b/", which
					// becomes "a/b".
					vehicleIds = vehicleIds.substring(0, vehicleIds.length() - 1);
					group_adds();
				}else {
					tool.setToast("请选择加入车辆车牌号");
				}
			}
		});
		multiChoiceDialog.show();
	}
	/**
	 * 加入车辆
	 */
	public void group_adds() {
		// Sends the group from the intent and the joined vehicleIds, and answers with code 5.
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token",access_token));
					list.add(new MapEntity("vehicleGroupId",groupId));
					list.add(new MapEntity("vehicleIds", vehicleIds));
					info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehicle/group/add/vehicle",
							tool.getMap(list));
					Message message = new Message();
					message.what = 5;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}

	public void getsignList() {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					// Unlike the group calls, this uses fk, userId and a vehicleId field, with a
					// relative path and no token.
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("vehicleId",vehicleId));
					info = tool.sendMessageGetEntity("vehicle/my/signList",
							tool.getMap(list));
					Message message = new Message();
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
	/**
	 * 获取可加入车辆
	 */
	public void getgroupNo() {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token",access_token));
					// Only the token is sent; the reply lists the vehicles offered in the add
					// dialog.
					info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehicle/echo",
							tool.getMap(list));
					Message message = new Message();
					message.what = 4;
					message.obj = info;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
				}
			}
		};
		poolExecutor.submit(checkRun);
	}
	/** A tap on a vehicle of the group moves it to the group then chosen. */
	public void move(String vehicleId) {
		// Only the id is filled in, since it is all that group_set and my_apply read; the group
		// chooser opens afterwards.
		entity = new CardetailedBean();
		entity.id = vehicleId;
		getGroupList();
	}

	public void getGroupList() {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {

					List<MapEntity> list = new ArrayList<MapEntity>();
					// The group list is fetched with fk and userId; its reply, under code 1, opens
					// the single-choice chooser.
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					info = tool.sendMessageGetEntity("vehicle/group/list",
							tool.getMap(list));
					Message message = new Message();
					message.what = 1;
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
	 * 分组修改
	 */
	public void showRenameDialog(){
		final EditText et = new EditText(this);
		et.setHint("请输入分组名称");
		new AlertDialog.Builder(this).setTitle("修改分组").setIcon(R.drawable.dialog)
				.setView(et).setPositiveButton("确认修改", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						//按下确定键后的事件
						String input = et.getText().toString();
						// Only an exactly empty string is rejected; a name of spaces is sent as it
						// is.
						if(input.equals("")){
							Toast.makeText(getApplicationContext(), "分组名称不能为空！"+input, Toast.LENGTH_LONG).show();
						}
						else{
							group_update(input);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	/**
	 * 删除分组确认
	 */
	private void showNormalDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setIcon(R.drawable.dialog);
		normalDialog.setTitle("删除分组");
		normalDialog.setMessage("确定要删除该分组吗?");
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion is sent only after this confirmation; the close button does
						// nothing.
						group_delete();
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 显示
		normalDialog.show();
	}



	/**
	 * 分组选择
	 */
	public void showSingleAlertDialog(String[] items) {
		AlertDialog.Builder singleChoiceDialog =
				new AlertDialog.Builder(this);
		singleChoiceDialog.setIcon(R.drawable.dialog);
		singleChoiceDialog.setTitle("请选择分组");
		// -1 means no row is preselected, so moveTo changes only when a row is tapped.
		singleChoiceDialog.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						// which indexes listgroup, which is aligned with strgroup. The group shown
						// stays in groupId; the one chosen is where the vehicle moves.
						moveTo=listgroup.get(which).getId();
					}
				});
		singleChoiceDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						// Sends whatever moveTo holds when confirm is pressed; choosing index 0
						// sets it to "0", the no-group entry.
						group_set();
					}
				});
		singleChoiceDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		singleChoiceDialog.show();
	}
	/**
	 * 货站选择
	 */
	public void showSingleStationDialog(String[] items) {
		AlertDialog.Builder singleChoiceDialog =
				new AlertDialog.Builder(this);
		singleChoiceDialog.setIcon(R.drawable.dialog);
		singleChoiceDialog.setTitle("货站信息");
		// The tapped station is not recorded; the release button calls my_delete without a station
		// id.
		singleChoiceDialog.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
					}
				});
		singleChoiceDialog.setPositiveButton("解除货站",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						my_delete();
					}
				});
		singleChoiceDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		singleChoiceDialog.show();
	}
	/**
	 * 车辆分组
	 */
	public void group_set() {

		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					// The target is moveTo, not the groupId of the shown group.
					list.add(new MapEntity("groupId", moveTo));
					// entity must have been set by move before this runs.
					list.add(new MapEntity("vehicleId", entity.getId()));
					info = tool.sendMessageGetEntity("vehicle/group/set",
							tool.getMap(list));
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
	 * 我的货站申请
	 */
	public void my_apply(final String stationId) {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					// The station comes from the caller and the vehicle from entity, so move must
					// have run first.
					list.add(new MapEntity("stationId", stationId));
					list.add(new MapEntity("vehicleId", entity.getId()));
					info = tool.sendMessageGetEntity("station/sign/apply",
							tool.getMap(list));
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
	 * 分组修改
	 */
	public void group_update(final String name) {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token",access_token));
					list.add(new MapEntity("id", groupId));
					list.add(new MapEntity("name", name));
					// The only POST here; the group id comes from the intent, and the code 3 reply
					// reloads the details to show the new name.
					info = tool.sendPostMessageGetEntity(Config.vehicle+"/vehicle/group/modify",
							tool.getMap(list));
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
	 * 分组删除
	 */
	public void group_delete() {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					list.add(new MapEntity("access_token", access_token));
					list.add(new MapEntity("id", groupId));
					// The code 2 reply closes the screen once the group is deleted.
					info = tool.sendGetMessageGetEntity(Config.vehicle+"/vehicle/group/delete",
							tool.getMap(list));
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
	 * 货站删除
	 */
	public void my_delete() {
		dialog=tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				try {
					List<MapEntity> list = new ArrayList<MapEntity>();
					// Only fk and userId are sent, with no station or vehicle id.
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					info = tool.sendMessageGetEntity("station/sign/delete",
							tool.getMap(list));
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

	@Override
	public void onRefresh() {
		getInfo();
		// The refresh indicator is stopped right after the request is submitted, not when its
		// reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {

	}
	/**
	 * 下拉刷新停止
	 */
	private void onLoad() {
		// Stops both indicators and stamps the current time as the last refresh.
		lv_1.stopRefresh();
		lv_1.stopLoadMore();
		lv_1.setRefreshTime(tool.getNowTime());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the list still scrolls and takes taps.
		return false;
	}
}
