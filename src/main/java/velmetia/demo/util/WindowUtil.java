/*
 * Shows a full-screen overlay with one vehicle's time, speed, mileage, state, id and location, and
 * sends its buttons to the video, route history and alarm screens. Unlike the notice banner, the
 * state lives in each instance, so isShown guards only this object's overlay. Each launching
 * action hides the overlay first and starts the target screen in a new task, since the given
 * context need not be an Activity. The overlay also closes on a touch outside its inner panel and
 * on two hardware keys.
 */
package velmetia.demo.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import velmetia.demo.R;
import velmetia.demo.activity.ThirdActivity1_Route;
import velmetia.demo.activity.ThirdFragment1_video;
import velmetia.demo.activity.VehicleAlarmActivity;
import velmetia.demo.bean.PopCar;

/**
 * 车辆信息悬浮窗
 */

public class WindowUtil {
  private final String LOG_TAG = "WindowUtils";

  private View mView = null;
  private WindowManager mWindowManager = null;
  private Context mContext = null;
  /**
   * True from the start of showPopupWindow until hidePopupWindow removes the view. The field is
   * public, so outside code can read or change it.
   */
  public Boolean isShown = false;
  public void showPopupWindow(final Context context, final PopCar popCar) {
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
    mView = setUpView(context, popCar);

    //设置LayoutParams(全局变量）相关参数
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();


    //总是出现在应用程序窗口之上
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
      // From Android O, apps must use the application overlay type to draw over other apps; older
      // releases use the system alert type.
      params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }else{
      params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;}

    // Unlike FLAG_NOT_FOCUSABLE, this flag leaves the window focusable, which lets the key
    // listener below receive key events.
    params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

    //设置透明度
    params.format = PixelFormat.TRANSLUCENT;
    //设置窗体宽度
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    //设置窗体高度
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    //设置窗体居中显示
    params.gravity = Gravity.CENTER;

    //将view添加到WindowManager中，并设置相关参数
    mWindowManager.addView(mView, params);
    Log.i(LOG_TAG, "add view");
  }


  public void hidePopupWindow() {
    Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
    if (isShown && null != mView) {
      Log.i(LOG_TAG, "hidePopupWindow");
      // 移除弹窗
      mWindowManager.removeView(mView);
      isShown = false;
    }
  }

  private View setUpView(final Context context, final PopCar popCar) {
    View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
    TextView tv_carId = (TextView) view.findViewById(R.id.carId);
    TextView tv_time = (TextView) view.findViewById(R.id.time);
    TextView tv_speed = (TextView) view.findViewById(R.id.speed);
    TextView tv_mileage = (TextView) view.findViewById(R.id.mileage);
    TextView tv_state = (TextView) view.findViewById(R.id.state);
    TextView tv_location = (TextView) view.findViewById(R.id.location);


    // Each getter result is joined to an empty string, so null values appear as the text null.
    tv_time.setText("" + popCar.getTime());
    tv_speed.setText("" + popCar.getSpeed());
    tv_mileage.setText("" + popCar.getMileage());
    tv_state.setText("" + popCar.getState());
    tv_carId.setText("" + popCar.getCarId());
    tv_location.setText("" + popCar.getLocation());
    view.findViewById(R.id.BtnVideo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hidePopupWindow();
        Intent intent = new Intent();
        intent.setClass(context,ThirdFragment1_video.class );
        // The video screen receives the device id under the key deviceId.
        intent.putExtra("deviceId",popCar.getDeviceId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务
        context.startActivity(intent);
      }
    });
    view.findViewById(R.id.BtnRout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hidePopupWindow();
        final Calendar calendar = Calendar.getInstance();
        // No date listener is passed. The chosen date is read from the picker when the positive
        // button is pressed.
        final DatePickerDialog datePicker = new DatePickerDialog(context, null,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The upper limit is one millisecond before now, so today can still be chosen but no
        // future day can.
        datePicker.getDatePicker().setMaxDate(new Date().getTime() - 1);
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);//点击外部可取消
        //确定按钮：按所选日期打开轨迹页面
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            DatePicker picker = datePicker.getDatePicker();
            int year = picker.getYear();
            int monthOfYear = picker.getMonth();
            int dayOfMonth = picker.getDayOfMonth();
            Intent intent = new Intent();
            intent.setClass(context,ThirdActivity1_Route.class );
            intent.putExtra("vehicleId",popCar.getVehicleId());
            intent.putExtra("number",popCar.getCarId());
            intent.putExtra("year",year+"");
            // The picker counts months from 0, so the month is incremented first: January, 0, is
            // sent as 1. All date parts travel as strings.
            intent.putExtra("monthOfYear",++monthOfYear+"");
            intent.putExtra("dayOfMonth",dayOfMonth+"");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务
            context.startActivity(intent);
          }
        });
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
        datePicker.show();
      }
    });

    view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hidePopupWindow();
      }
    });

    Button positiveBtn = (Button) view.findViewById(R.id.positiveBtn);
    positiveBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Log.i(LOG_TAG, "ok on click");
        // Shows the toast with the application context stored by showPopupWindow, and leaves the
        // overlay open.
        Toast.makeText(mContext,"请期待后续版本",Toast.LENGTH_SHORT).show();
      }
    });

    Button negativeBtn = (Button) view.findViewById(R.id.negativeBtn);
    negativeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePopupWindow();

        Log.i(LOG_TAG, "cancel on click");
        Intent intent = new Intent();
        intent.setClass(context,VehicleAlarmActivity.class );
        // The alarm screen receives the vehicle number under number and the SIM id under simId.
        intent.putExtra("number",popCar.getCarId());
        intent.putExtra("simId",popCar.getSim());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动需要新任务
        context.startActivity(intent);
      }
    });

    final View popupWindowView = view.findViewById(R.id.popup_window);

    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // Touch coordinates are relative to the full-screen view and are compared with the panel's
        // on-screen rectangle. A point outside that rectangle hides the overlay.
        int x = (int)event.getX();
        int y = (int)event.getY();

        Rect rect = new Rect();
        popupWindowView.getGlobalVisibleRect(rect);

        if (!rect.contains(x, y)) {
          hidePopupWindow();
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
      }
    });

    view.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Both listed key codes hide the overlay and report the key as handled. Any other key is
        // passed on.
        switch(keyCode) {
          case 4:
            handled = true;
            hidePopupWindow();
            break;
          case 3:
            handled = true;
            hidePopupWindow();
            break;
        }

        return handled;
      }
    });

    return view;
  }

}
