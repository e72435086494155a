package com.cyrelio.contact;

import android.app.Application;

import com.cyrelio.contact.dao.DatabaseManager;
import com.cyrelio.contact.db.CallContentDB;
import com.cyrelio.contact.utils.CrashHandler;
import com.cyrelio.contact.utils.LogUtilsWrite;
import com.cyrelio.contact.utils.SharedConfig;

/**
 * @Description：自定义应用
 * 
 */
public class MyApplication extends Application {

	public static final boolean DEBUG = true;
	public static final String TAG = "kaer.contact.tag";

	// 根目录
	private static String BASE_DIR = "Kaer/Contact/";
	/**
	 * A relative path built once when the class loads: "Kaer/Contact/" + "Download" gives
	 * "Kaer/Contact/Download".
	 */
	private static String DOWNLOAD_DIR = BASE_DIR + "Download";

	private static MyApplication myApplication = null;

	public static MyApplication getInstance() {
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() is usable during the setup below; before onCreate it returns
		// null.
		myApplication = this;

        DatabaseManager.initializeInstance(new CallContentDB(myApplication));
		CrashHandler.getInstance().init(this);
        // Logging is switched on only when OPEN_LOGS was stored as true.
        LogUtilsWrite.setDEBUG(SharedConfig.getInstance(myApplication).readBoolean(ConfigKey.OPEN_LOGS, false));
	}

	/**
	 * 获取下载地址
	 * 
	 * @return
	 */
	public static String getDOWNLOAD_DIR() {
		return DOWNLOAD_DIR;
	}
}
