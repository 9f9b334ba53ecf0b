/*
 * Shows one vehicle's details and lets the user regroup it, apply to or sign with a freight
 * station by number, release one of its stations, open its video device, or pick a past date to
 * open its route. Each server call follows the same path: a method shows a loading dialog, builds
 * fk, userId and its own parameters, and submits a Runnable to poolExecutor that posts the
 * ConnectInfo reply to mHandler with a code in what. The handler parses the reply by that code: 0
 * fills the views and stores entity, 1 and 2 open choice dialogs, and 3 shows the server message
 * and reloads on success. The fields groupId, stationId, listgroup and liststation carry
 * selections from those dialogs into the later requests.
 */
package com.zendenor.transport.shipper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.activity.ThirdActivity1_Route;
import velmetia.demo.activity.ThirdFragment1_video;
import velmetia.demo.bean.CardetailedBean;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.GroupBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.StationtwoEntity;
import velmetia.demo.bean.ViewcontentEntity;

public class CardetailedActivity extends BaseActivity  {
	
	@ViewInject(click = "onClick", id = R.id.tv_title)
	TextView  tv_title;
	@ViewInject(click = "onClick", id = R.id.b_1)
	Button  b_1;
	@ViewInject(click = "onClick", id = R.id.b_2)
	Button  b_2;
	@ViewInject(click = "onClick", id = R.id.b_3)
	Button  b_3;
	@ViewInject(click = "onClick", id = R.id.b_4)
	Button  b_4;
	@ViewInject(click = "onClick", id = R.id.b_5)
	Button  b_5;
	@ViewInject(click = "onClick", id = R.id.ib_1)
	ImageButton  ib_1;
	
	@ViewInject(click = "onClick", id = R.id.tv_1)
	public TextView  tv_1;
	@ViewInject(click = "onClick", id = R.id.tv_2)
	TextView  tv_2;
	@ViewInject(click = "onClick", id = R.id.tv_3)
	TextView  tv_3;
	@ViewInject(click = "onClick", id = R.id.tv_4)
	TextView  tv_4;
	@ViewInject(click = "onClick", id = R.id.tv_5)
	TextView  tv_5;
	@ViewInject(click = "onClick", id = R.id.tv_6)
	TextView  tv_6;
	@ViewInject(click = "onClick", id = R.id.tv_7)
	TextView  tv_7;
	@ViewInject(click = "onClick", id = R.id.tv_8)
	TextView  tv_8;
	@ViewInject(click = "onClick", id = R.id.tv_9)
	TextView  tv_9;
	
	/**
	 * Every request runnable overwrites this, and so does the handler from msg.obj; the handler
	 * reads the reply from the message, so a later request's write does not change the reply being
	 * handled.
	 */
	ConnectInfo info = new ConnectInfo();
	//车辆信息
	CardetailedBean entity;
	/**
	 * Server id of the group chosen in the group dialog; "0" matches the id of the added no-group
	 * entry, so confirming without a choice sends the last value, which starts as no group.
	 */
	String groupId="0";
	/**
	 * Holds the id picked in the station dialog for my_delete; my_apply and sign_apply take a
	 * parameter of the same name that shadows this field, so typed station numbers never land
	 * here.
	 */
	String stationId="0";
    /**
     * Index-aligned with strgroup: entry 0 is the local no-group entry and entry i+1 is server
     * group i, so a dialog index maps straight back to its GroupBean.
     */
    List<GroupBean> listgroup;
	/**
	 * Index-aligned with strstation, one entry per server row and no added entry.
	 */
	List<StationtwoEntity> liststation;
    String[] strgroup;
	String[] strstation;
	@ViewInject(click = "onClick", id = R.id.b_button)
	Button b_button;
	AlertDialog alertDialog2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardetailed);
        initview();
	}
	
	private void initview() {
		// The id arrives as an intent extra and is sent by getInfo and getsignList; the change
		// requests send entity.getId() instead.
		vehicleId = getIntent().getStringExtra("vehicleId");
		
		List<ViewcontentEntity>listS = new ArrayList<ViewcontentEntity>();
		listS.add(new ViewcontentEntity(tv_title, "车辆详细信息"));
		tool.setTitleAndButton(listS);
		// getInfo sets entity only when its code 0 reply succeeds; until then onClick ignores
		// every button except tv_9.
		getInfo();
		
	}
	public void getInfo() {
		// dialog is shared; each request replaces it with a new loading dialog before submitting
		// its work.
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("vehicleId", vehicleId));
					// The vehicle/my/info reply carries result, msg and a vehicle object, which
					// the handler reads under code 0.
					info = tool.sendMessageGetEntity("vehicle/my/info", tool.getMap(list));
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
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, before the vehicle check and the switch below.
		super.onClick(v);
		// Every button but the station list acts on the vehicle, which must have loaded.
		if (entity == null && v.getId() != R.id.tv_9) {
			return;
		}
		  switch (v.getId()) {
          case R.id.b_1:
        	  getGroupList();
	            break;
          case R.id.b_2:
        	  showSignApplyDialog();
	            break;
          case R.id.tv_9:
	    	  getsignList();
	            break;
          case R.id.b_3:
	    	  showJoinApplyDialog();
	            break;
          case R.id.b_4:
        	  // Opens the video screen with the vehicle's video device id as the deviceId extra.
        	  tool.jumpToActivityWithCotnent(new MapEntity("deviceId", entity.getVideoDeviceId()), ThirdFragment1_video.class);
	            break;
          //日期选择
          case R.id.b_5:
        	//1,取得本地时间：
      		final Calendar cal = Calendar.getInstance();
      		
      		// No date listener is given; the positive button set below reads the date from the
      		// picker itself, and the picker opens on today.
      		final DatePickerDialog datePicker = new DatePickerDialog(CardetailedActivity.this,null,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
      		//可以控制DatePickerDialog内的控件显示
      		datePicker.getDatePicker().setMaxDate(new Date().getTime());  
      		datePicker.setCancelable(true);
      		datePicker.setCanceledOnTouchOutside(true);
      
      		
      		// setMaxDate above keeps any chosen date at or before today.
      		datePicker.setButton(AlertDialog.BUTTON_POSITIVE, "确认",  
      		        new DatePickerDialog.OnClickListener() {  
      		            @Override  
      		            public void onClick(DialogInterface dialog, int which) { 
      		                DatePicker picker = datePicker.getDatePicker();
      		                int year = picker.getYear();
      		                // DatePicker months are zero-based, so picking March gives 2 and the
      		                // value sent below is "3".
      		                int monthOfYear = picker.getMonth();
      		                int dayOfMonth = picker.getDayOfMonth();
      		                List<MapEntity>mapEntityList = new ArrayList<MapEntity>();
      		                mapEntityList.add(new MapEntity("vehicleId", entity.getId()));
      		                mapEntityList.add(new MapEntity("number", entity.getNumber()));
      		                mapEntityList.add(new MapEntity("year", year+""));
      		                mapEntityList.add(new MapEntity("monthOfYear", (monthOfYear+1)+""));
      		                mapEntityList.add(new MapEntity("dayOfMonth", dayOfMonth+""));
      		                
      		                // dialog is static here, so it is set through the class from this
      		                // listener; it is shown just before the route screen opens.
      		                CardetailedActivity.dialog =tool.createDialog();
      		                CardetailedActivity.dialog.show();
      		                // All five values go to the route screen as string extras, such as "5"
      		                // for the fifth day.
      		                tool.jumpToActivityWithListCotnent(mapEntityList, ThirdActivity1_Route.class);
      		            }  
      		        });  
      		datePicker.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",  
	        new DatePickerDialog.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            }  
	        
	        });  
      		
      		datePicker.show();
	            break;
    default:
    	break;
          }
	}

	/**
	 * 查询车辆所加入的货站列表
	 */
	public void getsignList() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("vehicleId", vehicleId));
					// The signList reply carries lists, whose rows fill the station dialog under
					// code 2.
					info = tool.sendMessageGetEntity("vehicle/my/signList", tool.getMap(list));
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
	 * 查询分组列表
	 */
	public void getGroupList() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					// Only fk and userId are sent, with no vehicle id; the reply under code 1
					// builds the group dialog.
					info = tool.sendMessageGetEntity("vehicle/group/list", tool.getMap(list));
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
	//入站申请（增加货站）
	public void  showJoinApplyDialog(){
		
		final EditText et = new EditText(this);  
	    et.setHint("请输入货站编号");  
			 // The title shows the vehicle number; an empty input only shows a toast and sends
			 // nothing, otherwise my_apply sends the typed text as stationId.
			 new AlertDialog.Builder(this).setTitle(entity.getNumber()).setIcon(R.drawable.dialog) .setView(et) .setPositiveButton("确定", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
			String input = et.getText().toString();  
		    if (input.equals("")) {  
		           Toast.makeText(getApplicationContext(), 
		           "货站编号不能为空！" + input, Toast.LENGTH_LONG) .show();  
		       }
		    
		    else{
		    	my_apply(input);
			}
		   }
		        })
		         .setNegativeButton("取消",null).show();
		
	}
	
	public void  showSignApplyDialog(){
	    final EditText et = new EditText(this);  
	    et.setHint("请输入货站编号");  
			 // Same form as showJoinApplyDialog, but a non-empty input goes to sign_apply.
			 new AlertDialog.Builder(this).setTitle(entity.getNumber()).setIcon(R.drawable.dialog) .setView(et) .setPositiveButton("确定", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
			String input = et.getText().toString();  
		    if (input.equals("")) {  
		           Toast.makeText(getApplicationContext(), 
		           "货站编号不能为空！" + input, Toast.LENGTH_LONG) .show();  
		       }
		    
		    else{
		    	sign_apply(input);
			}
		   }
		        })
		         .setNegativeButton("取消",null).show();
	    
	}
	
	/**
	 * 选择分组
	 * @param items
	 */
	public void showSingleAlertDialog(String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.dialog);
		builder.setTitle("请选择分组");
		// Passing -1 starts with no item checked; tapping an item only stores its id, and nothing
		// is sent until the positive button.
		builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// which indexes listgroup as it does strgroup: with two server groups, which 0 is
				// no group with id "0" and which 2 is the second server group.
				groupId = listgroup.get(which).getId();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// Sends groupId as it stands: the last tap, or its earlier value if no item was
				// tapped in this dialog.
				group_set();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
		});
				builder.show();
	}
	//货站信息
	public void showSingleStationDialog(String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.dialog);
		builder.setTitle("货站信息");
		builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// The id of the tapped row goes into the field that my_delete reads when the
				// positive button is pressed.
				stationId = liststation.get(which).getId();
			}
		});
		builder.setPositiveButton("解除货站", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				my_delete();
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
	 * 修改车辆所在分组
	 */
	public void group_set() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					
					list.add(new MapEntity("groupId", groupId));
					// Uses the loaded entity's id, not the intent's vehicleId; onClick blocks b_1
					// until entity is set.
					list.add(new MapEntity("vehicleId", entity.getId()));
					
					// Code 3 shows the server message and reloads the vehicle on success, so the
					// group line shows the new group.
					info = tool.sendMessageGetEntity("vehicle/group/set", tool.getMap(list));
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
	
	public void my_apply(final String stationId) {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					
					// This is the parameter, the station number typed by the user, not the field.
					list.add(new MapEntity("stationId", stationId));
					
					list.add(new MapEntity("vehicleId", entity.getId()));
					
					info = tool.sendMessageGetEntity("station/my/apply", tool.getMap(list));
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
	 * This asks to sign with the station where my_apply asks to join it; both use result code 3.
	 */
	public void sign_apply(final String stationId) {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					list.add(new MapEntity("stationId", stationId));
					
					list.add(new MapEntity("vehicleId", entity.getId()));
					
					info = tool.sendMessageGetEntity("station/sign/apply", tool.getMap(list));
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
	 * 车辆解除货站
	 */
	public void my_delete() {
		dialog = tool.createDialog();
		dialog.show();
		Runnable checkRun = new Runnable() {
			public void run() {
				try {
					List<MapEntity>list = new ArrayList<MapEntity>();
					list.add(new MapEntity("fk", fk));
					list.add(new MapEntity("userId", userId));
					// The id picked in the station dialog goes to the server under the signId key.
					list.add(new MapEntity("signId", stationId));
					info = tool.sendMessageGetEntity("station/sign/delete", tool.getMap(list));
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
	 * Each branch reads result and msg from the reply body, and result "1" is taken as success.
	 */
	private HandlerBase mHandler = new HandlerBase(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog of this request: a reload after a change shows a dialog of its own.
			final android.app.Dialog shown = dialog;
			info = (ConnectInfo) msg.obj;
			// result is the raw JSON body; tool.checkResult must accept it before it is parsed,
			// otherwise none of the branches run.
			String result = info.getResult();
			if (info.isSuccess) {
				if (tool.checkResult(result)) {
					try {
						JSONObject j = new JSONObject(result);
						if (msg.what == 0) {
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							String vehicle = String.valueOf(j.get("vehicle"));
						
							
							// On failure only the server message is shown, and entity keeps its
							// earlier value.
							if (!state.equals("1")) {
								tool.setToast(message);
							} else {
								// entity becomes non-null here, which unlocks the vehicle buttons
								// in onClick.
								entity =JSON.parseObject(vehicle, CardetailedBean.class);
								tv_1.setText(entity.getNumber());
								
						    
								String pass=entity.getPass();
		                		String passText = null;
								// pass "1" shows green approved text; "0" (pending) and any other
								// value (rejected) hide b_4 and b_5, so video and route stay
								// available only for an approved vehicle.
								if (pass.equals("1")) {
			                		 passText ="<font color='#008000'>已审核</font>" ;
			                		 
			                	} else if (pass.equals("0")) {
			                		
			                		 passText ="<font color='#4ea1fb'>待审核</font>" ;
			                		
			                		 b_4.setVisibility(View.GONE);
			                		 b_5.setVisibility(View.GONE);
			                		
			                	} else {
			                		passText ="<font color='#ff0000'>未通过</font>" ;
			                		b_4.setVisibility(View.GONE);
			                		 b_5.setVisibility(View.GONE);
			                	
			                		
			                	}
								
								tv_2.setText(Html.fromHtml(passText));
								tv_3.setText(entity.getSeat());
								tv_4.setText(entity.getBrand() + " / "
										+ entity.getWeight());
								tv_5.setText(entity.getRoutes());
								tv_6.setText(entity.getCreateDatetime());
		
		                		// The group line and the group button b_1 stay only for an
		                		// approved vehicle.
		                		if (entity.getPass().equals("1")) {
		                			
		                			tv_7.setText("分组："+entity.getGroup());
		                			
		                		} else {
		                			
		                			tv_7.setVisibility(View.GONE);
		                			b_1.setVisibility(View.GONE);
		                		}
								
					
								// The count comes from the vehicle record; tapping tv_9 loads the
								// actual list.
								tv_9.setText("加入货站数："+entity.getSignCount());
								b_3.setText(" 加入货站 ");
							}
						}else if (msg.what == 1) {
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							if (state.equals("1")) {
								
								JSONArray ds = j.getJSONArray("lists");
							    // Both the list and the name array get one slot more than the
							    // server rows, for the no-group entry at index 0; with three rows,
							    // strgroup holds four names.
							    listgroup = new ArrayList<GroupBean>(ds.length()+1);
							    GroupBean noGroup= new GroupBean();
					            noGroup.setId("0");
					            noGroup.setName("无分组");
					            //第一个默认为“无分组”
					            listgroup.add(noGroup);
					            strgroup = new String[ds.length()+1];
					            strgroup[0]  = "无分组";
								for (int i = 0; i < ds.length(); i++) {
									
									// This local entity shadows the field, so parsing groups
									// leaves the vehicle bean untouched.
									GroupBean entity = JSON.parseObject(ds.get(i).toString(), GroupBean.class);
							            listgroup.add(entity);
									
							             strgroup[i+1] = entity.getName();
								}
								showSingleAlertDialog(strgroup);
							} else {
								tool.setToast(message);
							}
						}else if (msg.what == 3) {
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							
							// The message shows for success and failure alike; on success getInfo
							// reloads the vehicle and opens its own loading dialog.
							tool.setToast(message);
							if (state.equals("1")) {
								
								getInfo();
								
							}
						}else if (msg.what == 2) {
							String state = String.valueOf(j.get("result"));
							String message = String.valueOf(j.get("msg"));
							if (state.equals("1")) {
								
								JSONArray ds = j.getJSONArray("lists");
								// One slot per server row; with no rows the dialog opens with an
								// empty list.
								liststation = new ArrayList<StationtwoEntity>(ds.length());
								strstation = new String[ds.length()];
								for (int i = 0; i < ds.length(); i++) {
									
									// The local entity again shadows the vehicle field.
									StationtwoEntity entity = JSON.parseObject(ds.get(i).toString(), StationtwoEntity.class);
									liststation.add(entity);
									strstation[i] = entity.getStation();
								}
								showSingleStationDialog(strstation);
							} else {
								tool.setToast(message);
							}
						}
						// Closes only this request's dialog; closing the field instead could close
						// the dialog that getInfo just opened for the reload.
						tool.dismissDialog(shown);
					} catch (Exception e) {
						// A parse failure, such as a missing key for which JSONObject.get throws,
						// still closes the dialog and skips the rest of the branch.
						tool.dismissDialog(shown);
						e.printStackTrace();
					}
				}
			} else {
				// When the call itself did not succeed, whatever dialog the field now holds is
				// closed and no message is shown.
				tool.dismissDialog(dialog);
			}
		}
	};
}
