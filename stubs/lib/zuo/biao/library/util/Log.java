package zuo.biao.library.util;

/**
 * Stand-in for ZBLibrary's Log (the library is not served here): Android's log.
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
