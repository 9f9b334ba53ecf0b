package velmetia.demo.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import velmetia.demo.config.BuildConfig;

/**
 * log和toast工具类
 */
public class LogToastUtils {

    /**
     * 吐丝
     *
     * @param ctx
     * @param string
     */
    public static void toast(Context ctx, String string) {
        // The one-argument form always uses Toast.LENGTH_LONG.
        toast(ctx, string, Toast.LENGTH_LONG);
    }

    /**
     * 吐丝
     *
     * @param ctx
     * @param str
     * @param duration
     */
    public static void toast(Context ctx, String str, int duration) {
        // If the context or text is null, nothing is shown and no error is raised.
        if (null != ctx && null != str) {
            Toast t = Toast.makeText(ctx, str, duration);
            t.show();
        }
    }

    /**
     * log
     *
     * @param clazz
     * @param string
     */
    public static void log(Class clazz, String string) {
        // The log is written only when BuildConfig.DEBUG is true, and the tag is the class's
        // simple name.
        if (BuildConfig.DEBUG) {
            Log.d(clazz.getSimpleName(), string);
        }
    }

    /**
     * log
     *
     * @param string
     */
    public static void log(String string) {
        // This goes to System.out, not Log, and only in debug builds.
        if (BuildConfig.DEBUG) {
            System.out.println(string);
        }
    }

    /**
     * log
     *
     * @param TAG
     * @param string
     */
    public static void log(String TAG, String string) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, string);
        }
    }
}
