package zuo.biao.library.util;

/**
 * Stand-in for ZBLibrary's JSON (the library is not served here): fastjson's parser, null on bad
 * input.
 */
public class JSON {

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return com.alibaba.fastjson.JSON.parseObject(json, clazz);
		} catch (Exception e) {
			Log.e("JSON", "parseObject " + e.getMessage());
			return null;
		}
	}
}
