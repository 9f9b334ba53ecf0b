/*
 * Contact screen: it shows fixed images that can be saved to external storage and rows that open
 * the phone dialer with a fixed number. onCreate builds the screen only when tool.checkPermission
 * reports the phone-state permission as granted; otherwise no layout is set. onClick routes each
 * image tap to saveCroppedImage and each row tap to a dialer intent guarded by a SIM check.
 */
package com.zendenor.transport.shipper;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.activity.BaseActivity;
import velmetia.demo.bean.ViewcontentEntity;

public class ContantActivity extends BaseActivity {


	@ViewInject(id = R.id.iv_1, click = "onClick")
	ImageView iv_1;
	@ViewInject(id = R.id.ib_1, click = "onClick")
	ImageButton ib_1;
	@ViewInject(id = R.id.tv_title, click = "onClick")
	TextView tv_title;
	@ViewInject(id = R.id.ll_2,click = "onClick")
	LinearLayout ll_2;
	@ViewInject(id = R.id.ll_2_2,click = "onClick")
	LinearLayout ll_2_2;
	@ViewInject(id = R.id.ll_1,click = "onClick")
	LinearLayout ll_1;
	@ViewInject(id = R.id.ll_1_2,click = "onClick")
	LinearLayout ll_1_2;
	@ViewInject(id = R.id.b_button, click = "onClick")
	Button b_button;
	@ViewInject(id = R.id.iv_4, click = "onClick")
	ImageView iv_4;
	@ViewInject(id = R.id.iv_2, click = "onClick")
	ImageView iv_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request code 1 and the message are handed to tool.checkPermission; when it returns
		// false, the activity has no content and initView is not run.
		boolean check =tool.checkPermission(ContantActivity.this, 1, "无拨号权限，无法进行拨号操作", new String[] {
				Manifest.permission.READ_PHONE_STATE });
		if (check) {
			setContentView(R.layout.activity_contant);
			initView(savedInstanceState);
		}
	}
	private void initView(Bundle savedInstanceState) {
		List<ViewcontentEntity> listS=new ArrayList<ViewcontentEntity>();
		listS.add(new ViewcontentEntity(tv_title,"联系我们"));
		// The title text is applied through tool.setTitleAndButton rather than set on the view
		// directly.
		tool.setTitleAndButton(listS);
	}

	/**
	 * Writes bmp as a JPEG at quality 50 to /sdcard/owner/<name>.jpg, creating the owner folder
	 * when it is missing; success and IOException each end in a toast.
	 */
	private void saveCroppedImage(Bitmap bmp, String name) {
		File file = new File("/sdcard/owner");
		if (!file.exists()) {
			file.mkdir();//创建文件夹
		}
		// The extension comes from a fixed name: lastIndexOf(".") in "temp.jpg" is 4, so sName is
		// ".jpg", and a name of "abc" gives /sdcard/owner/abc.jpg.
		String fileName = new File("/sdcard/temp.jpg").getName();
		String sName = fileName.substring(fileName.lastIndexOf("."));
		String newFilePath = "/sdcard/owner/" + name + sName;
		file = new File(newFilePath);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
			tool.setToast("二维码已保存在路径owner下");
		} catch (IOException e) {
			e.printStackTrace();
			tool.setToast("保存失败");
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_1:
				// The cast expects the ImageView to hold a BitmapDrawable; the file name is the
				// time from tool.getNowTime plus a suffix for each image.
				saveCroppedImage(((BitmapDrawable) iv_1.getDrawable()).getBitmap(),tool.getNowTime()+"-weixin");
				break;
			case R.id.iv_2:
				saveCroppedImage(((BitmapDrawable) iv_2.getDrawable()).getBitmap(),tool.getNowTime()+"-kefu");
				break;
			case R.id.iv_4:
				saveCroppedImage(((BitmapDrawable) iv_4.getDrawable()).getBitmap(),tool.getNowTime()+"-kefu2");
				break;
			case R.id.ll_2:
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call. Without a SIM, a toast is shown and no intent is sent.
				if(tool.checkSim()){
					Intent intentget = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"0400-0000000"));
					intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentget);
				}else{
					tool.setToast("插入SIM卡才能开启此应用");
				};
				break;
			case R.id.ll_2_2:
				if(tool.checkSim()){
					Intent intentget = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"13000000002"));
					intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentget);
				}else{
					tool.setToast("插入SIM卡才能开启此应用");
				};
				break;
			case R.id.ll_1:
				if(tool.checkSim()){
					Intent intentget = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"400-0000000"));
					intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentget);
				}else{
					tool.setToast("插入SIM卡才能开启此应用");
				};
				break;
			case R.id.ll_1_2:
				if(tool.checkSim()){
					Intent intentget = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"13000000001"));
					intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentget);
				}else{
					tool.setToast("插入SIM卡才能开启此应用");
				};
				break;
			// Other registered views, such as b_button, do nothing here beyond super.onClick.
			default:
				break;
		}
	}

}
