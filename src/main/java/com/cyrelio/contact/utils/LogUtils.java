package com.cyrelio.contact.utils;

import android.util.Log;

import com.cyrelio.contact.MyApplication;

/**
 * 调试日志，只在 MyApplication.DEBUG 时输出到 logcat
 */
public class LogUtils {

	private LogUtils() {

	}

	public static void d(String msg) {
		d(MyApplication.TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (MyApplication.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		if (MyApplication.DEBUG) {
			Log.e(MyApplication.TAG, msg);
		}
	}

	public static void i(String msg) {
		i(MyApplication.TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (MyApplication.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (MyApplication.DEBUG) {
			Log.v(tag, msg);
		}
	}
}
