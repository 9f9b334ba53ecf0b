package floatwindow.xishuang.float_lib;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the float_lib floating-window library (not served here): starts and stops the
 * service that shows a small floating view over the app.
 */
public class FloatActionController {

	private static final FloatActionController instance = new FloatActionController();

	public static FloatActionController getInstance() {
		return instance;
	}

	public void startMonkServer(Context context) {
		context.startService(new Intent(context, FloatMonkService.class));
	}

	public void stopMonkServer(Context context) {
		context.stopService(new Intent(context, FloatMonkService.class));
	}
}
