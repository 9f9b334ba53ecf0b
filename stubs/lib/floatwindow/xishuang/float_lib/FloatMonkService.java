/*
 * Adds a fixed 120-pixel square overlay view at the screen's end edge in onCreate and removes it
 * in onDestroy.
 */
package floatwindow.xishuang.float_lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for the float_lib floating-window service (not served here): a small view kept
 * over the app while the service runs.
 */
public class FloatMonkService extends Service {

	private View floatView;

	@Override
	public void onCreate() {
		super.onCreate();
		floatView = new View(this);
		floatView.setBackgroundColor(0xcc1e88e5);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(120, 120,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
	}

	@Override
	public void onDestroy() {
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
