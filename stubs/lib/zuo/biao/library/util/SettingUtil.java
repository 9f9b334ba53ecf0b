/*
 * Reads and writes four boolean switches in one preferences file; init must run before any other
 * call.
 */
package zuo.biao.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for ZBLibrary's SettingUtil (the library is not served here): the app's four switches
 * (cache, preload, voice, vibrate) kept in preferences.
 */
public class SettingUtil {

	public static final String[] KEYS = { "KEY_CACHE", "KEY_PRELOAD", "KEY_VOICE", "KEY_VIBRATE" };
	public static final boolean[] DEFAULTS = { true, true, true, true };

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("zuo.biao.library.setting", Context.MODE_PRIVATE);
	}

	public static boolean[] getAllBooleans(Context context) {
		boolean[] values = new boolean[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			values[i] = preferences.getBoolean(KEYS[i], DEFAULTS[i]);
		}
		return values;
	}

	public static void putAllBoolean(boolean[] values) {
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < KEYS.length; i++) {
			editor.putBoolean(KEYS[i], values[i]);
		}
		editor.apply();
	}

	public static void restoreDefault() {
		putAllBoolean(DEFAULTS);
	}
}
