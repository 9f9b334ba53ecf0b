package zuo.biao.library.util;

/**
 * Stand-in for ZBLibrary's StringUtil (the library is not served here).
 */
public class StringUtil {

	public static boolean isNotEmpty(String s, boolean trim) {
		return s != null && !(trim ? s.trim() : s).isEmpty();
	}
}
