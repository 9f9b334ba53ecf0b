/*
 * Holds app-wide settings: service path names, server addresses read from JVM system properties
 * with built-in fallbacks, placeholder credentials and phone, UI messages, paging sizes and the
 * external storage directory. Most fields are non-final statics, so any code can overwrite them at
 * runtime.
 */
package velmetia.demo.config;

import android.os.Environment;

import java.io.File;

public class Config {

    public static String user = "transport-user";// 企业用户

    public static String system = "transport-system"; // 系统

    public static String vehicle = "transport-vehicle"; // 车辆

    public static String delivery = "transport-delivery"; // 配送信息

    public static String dispatch = "transport-dispatch"; // 派车信息

    /**
     * System.getProperty returns the fallback URL when the property is unset. Unlike UPDATE_SERVER
     * and video, this field is not final and can be reassigned after startup.
     */
    public static String ipaddress = System.getProperty("shipper.server", "http://transport.example/");


    public static final String UPDATE_SERVER = System.getProperty("shipper.update", "http://transport.example/download/shipper.apk");

    public static final String video = System.getProperty("shipper.video", "http://203.0.113.10:8088");

    public static final String bindendPassword = "YOUR_BIND_PASSWORD";

    public static final String systemPassword = "YOUR_SYSTEM_PASSWORD";

    public static final String phone = "10000000000";


    public static int listview1_num=5;
    public static String listviewButton="加载更多";
    public static String listviewButtonFinish="加载已完成";
    public static String error="系统正在维护，请稍后操作";

    /**
     * Evaluated once when Config is first initialized, so a later change in external storage is
     * not picked up.
     */
    public static File path=Environment.getExternalStorageDirectory();
    public static String success = "操作成功";
    public static String fail = "操作失败，请重新操作";
    public static String complete = "操作已完成";
    public static String conerror = "连接超时";
    public static int pagecount=25;
    public static int hintSize = 10;


}
