package zuo.biao.library.base;

import android.app.Application;

import zuo.biao.library.util.SettingUtil;

/**
 * Stand-in for ZBLibrary's BaseApplication (the library is not served here): the Application the
 * app extends, which readies the library's settings.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SettingUtil.init(this);
	}
}
