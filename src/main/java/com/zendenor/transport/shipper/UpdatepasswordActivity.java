/*
 * Lets the signed-in user change their password. initView shows the username and sets up the three
 * input fields with their clear icons. Pressing submit reads the old, new and confirmation values
 * and validates them with tool.setCheck. If the new value matches its confirmation, it posts them
 * with userId and fk on poolExecutor. mHandler shows the server's msg text and, when result is 1,
 * opens LoginActivity and clears the stored fk value.
 */
package com.zendenor.transport.shipper;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.activity.BaseActivity;
import velmetia.demo.activity.LoginActivity;
import velmetia.demo.bean.CheckEntity;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.EditAndViewEntity;
import velmetia.demo.bean.ViewcontentEntity;

public class UpdatepasswordActivity extends BaseActivity{
	@ViewInject(click="onClick",id=R.id.ib_1)
	ImageButton ib_1;
	@ViewInject(click="onClick",id=R.id.et_1)
	EditText et_1;
	@ViewInject(click="onClick",id=R.id.et_2)
	EditText et_2;
	@ViewInject(click="onClick",id=R.id.et_3)
	EditText et_3;
	@ViewInject(click="onClick",id=R.id.iv_1)
	ImageView iv_1;
	@ViewInject(click="onClick",id=R.id.iv_2)
	ImageView iv_2;
	@ViewInject(click="onClick",id=R.id.iv_3)
	ImageView iv_3;
	@ViewInject(click="onClick",id=R.id.b_submit)
	Button b_submit;
	@ViewInject(click="onClick",id=R.id.tv_title)
	TextView tv_title;
	@ViewInject(click="onClick",id=R.id.b_button)
	Button b_button;
	@ViewInject(click="onClick",id=R.id.tv_1)
	TextView tv_1;

	String oldPassword;
	String newPassword;
	String confirmPassword;
	
	public ConnectInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		initView();
	}
	public void initView() {
		tv_1.setText("用户名："+username);
		List<ViewcontentEntity> list=new ArrayList<ViewcontentEntity>();
		list.add(new ViewcontentEntity(tv_title, "修改密码"));
		list.add(new ViewcontentEntity(b_button, realname));
		list.add(new ViewcontentEntity(b_submit, "确认提交"));
		// The title, the header button and the submit button get their text through
		// tool.setTitleAndButton.
		tool.setTitleAndButton(list);
		List<EditText> listC=new ArrayList<EditText>();
		listC.add(et_1);
		listC.add(et_2);
		listC.add(et_3);
		tool.setViewDrawLeft(listC);
		List<EditAndViewEntity> listE=new ArrayList<EditAndViewEntity>();
		listE.add(new EditAndViewEntity(et_1,iv_1));
		listE.add(new EditAndViewEntity(et_2,iv_2));
		listE.add(new EditAndViewEntity(et_3,iv_3));
		// Pairs each field with its image for tool.setEditTextListener; clicking an image clears
		// its field in onClick.
		tool.setEditTextListener(listE);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.b_submit:
			List<EditText> list=new ArrayList<EditText>();
			list.add(et_1);
			list.add(et_2);
			list.add(et_3);
			// The values come back in the order the fields were added: old, new, confirmation.
			List<String> listS=tool.getStrByEdittext(list);
			this.oldPassword=listS.get(0);
			this.newPassword=listS.get(1);
			this.confirmPassword=listS.get(2);
			
			List<CheckEntity> listC=new ArrayList<CheckEntity>();
			List<View> listE=new ArrayList<View>();
			listE.add(et_1);
			listE.add(et_2);
			listE.add(et_3);
			CheckEntity oldCheck=new CheckEntity(oldPassword, R.string.check_password, et_1);
			CheckEntity newCheck=new CheckEntity(newPassword, R.string.check_new_password, et_2);
			CheckEntity confirmCheck=new CheckEntity(confirmPassword, R.string.check_new_password_sure, et_3);
			listC.add(oldCheck);
			listC.add(newCheck);
			listC.add(confirmCheck);
			// Each value goes with its message resource and field, and submission continues only
			// when setCheck returns true.
			boolean check=tool.setCheck(listC, listE);
			if(check){
				// The match test runs after validation, so the mismatch toast appears only once
				// all three fields pass.
				if(newPassword.equals(confirmPassword)){
					dialog=tool.createDialog();
					dialog.show();
					Map<String, String> formParams = new HashMap<String, String>();  
					formParams.put("oldPassword", oldPassword);
					formParams.put("newPassword", newPassword);
					formParams.put("userId", userId);
					formParams.put("fk", fk);
					Runnable updatePasswordRun=new Runnable() {
						public void run() {
							try{
								// Sends the form under the name updatePassword with oldPassword,
								// newPassword, userId and fk.
								info=tool.sendMessageGetEntity("updatePassword",formParams);
								Message message=new Message();
								message.what=0;
								message.obj=info;
								mHandler.sendMessage(message);
							}catch(Exception e){
								// No message is sent, so the handler does not run: the failure is
								// shown and the dialog closed here.
								System.out.println("请求失败"+e.getMessage()+","+e.getCause());
								tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
								tool.dismissDialog(dialog);
							}
						};
					};
					poolExecutor.submit(updatePasswordRun);
				}else{
					tool.setToast("两次输入新密码不一致，请重新输入");
				}
			}
			break;
		case R.id.iv_1:
			et_1.setText("");
			break;
		case R.id.iv_2:
			et_2.setText("");
			break;
		case R.id.iv_3:
			et_3.setText("");
			break;
		case R.id.ib_1:
			finish();
			break;
		}
	}
	private HandlerBase mHandler=new HandlerBase(UpdatepasswordActivity.this){
		// Runs on the UI thread with the ConnectInfo that the worker posted.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			info=(ConnectInfo) msg.obj;
			
			String result=info.getResult();
			// If checkResult rejects the result, no toast is shown, but the dialog is still closed
			// below.
			if(tool.checkResult(result)){
			try{
				JSONObject j=new JSONObject(result);
				String state=String.valueOf(j.get("result"));
				String message=String.valueOf(j.get("msg"));
				tool.setToast(message);
				// Only result 1 sends the user to LoginActivity and clears fk; any other result
				// just shows msg.
				if(state.equals("1")){
					tool.jumpToActivity(LoginActivity.class);
					tool.setXML("fk", "");
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
			}
			
			// Code 0 is the only code posted, so every response closes the dialog here.
			if(msg.what==0){
			dialog.dismiss();
			}
		};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses pass through to the base class unchanged.
		return super.onKeyDown(keyCode, event);
	}
}
