/*
 * Shows one notice banner at a time across the top of the screen, above other apps, and removes it
 * after five seconds. All state is static, so every caller shares the single view, WindowManager
 * and isShown flag. Tapping the banner hides it and opens SystemNoticeActivity, while the close
 * icon only hides it. showPopupWindow must run on a thread with a Looper, since the auto-hide
 * timer is a Handler bound to the calling thread.
 */
package velmetia.demo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.transport.shipper.SystemNoticeActivity;

import velmetia.demo.R;

/**
 * 系统通知悬浮窗
 */

public class WindowNotice {
  private static final String LOG_TAG = "WindowUtils";

  private static View mView = null;
  private static WindowManager mWindowManager = null;
  private static Context mContext = null;
  public static Boolean isShown = false;
  public static void showPopupWindow(Context context, String title, String content) {
    // A second call while a banner is showing returns without changing the shown title or content.
    if (isShown) {
      Log.i(LOG_TAG, "return cause already shown");
      return;
    } else {
      isShown = true;
    }

    Log.i(LOG_TAG, "showPopupWindow");

    // 获取应用的Context
    mContext = context.getApplicationContext();
    // 获取WindowManager
    mWindowManager =  (WindowManager) mContext.getSystemService("window");
    //根据资源文件生成一个View
    mView = setUpView(context, title ,content);

    //设置LayoutParams(全局变量）相关参数
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();


    //总是出现在应用程序窗口之上
    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

    // The window is not focusable, so key input and focus stay with the window underneath.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    //设置透明度
    params.format = PixelFormat.TRANSLUCENT;
    //设置窗体宽度
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    //窗体高度根据内容自适应
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    //设置窗体显示在顶部
    params.gravity = Gravity.TOP;

    //将view添加到WindowManager中，并设置相关参数
    mWindowManager.addView(mView, params);
    Log.i(LOG_TAG, "add view");

    // If a tap has already closed the banner, the delayed hide finds isShown false and does
    // nothing.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        hidePopupWindow();}}, 5000);

  }


  public static void hidePopupWindow() {
    Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
    if (isShown && null != mView) {
      Log.i(LOG_TAG, "hidePopupWindow");
      // 移除弹窗
      mWindowManager.removeView(mView);
      isShown = false;
    }
  }


  private static View setUpView(final Context context, String title ,String content) {
    View view = LayoutInflater.from(context).inflate(R.layout.notice_window, null);
    LinearLayout popup_window = (LinearLayout) view.findViewById(R.id.popup_window);
    popup_window.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePopupWindow();

        Intent intent = new Intent();
        intent.setClass(context,SystemNoticeActivity.class);
        // The passed context may not be an Activity, so the launch needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    } );
    TextView tv_title = (TextView) view.findViewById(R.id.title);
    TextView tv_content = (TextView) view.findViewById(R.id.content);
    ImageView close = (ImageView) view.findViewById(R.id.close);
    // A TextView must be selected for a marquee to scroll, so long content can move if the layout
    // asks for marquee.
    tv_content.setSelected(true);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePopupWindow();
      }
    } );
    // Joining with an empty string turns a null title or content into the text null instead of
    // throwing.
    tv_title.setText("" + title);
    tv_content.setText("" + content);

    return view;
  }

}
