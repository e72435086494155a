/*
 * Reads the installed package's versionCode and versionName from PackageManager. When the package
 * lookup fails they fall back to 0 and "0".
 */
package com.cyrelio.contact.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

	private VersionUtils() {

	}

	/**
	 * 获取apk 版本号
	 * 
	 * @param context
	 * @return 版本号，如果获取失败返回0 如 android:versionCode="20000"
	 */
	public static int getVersionCode(Context context) {
		int i = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Other code treats any larger server code as newer, so the fallback of 0 makes every
			// positive code look newer.
			i = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 获取VersionName
	 * 
	 * @param context
	 * @return VersionName
	 */
	public static String getVersionName(Context context) {
		String versionName = "0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A manifest without a versionName gives null here rather than the "0" fallback.
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
