package com.cyrelio.contact.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存应用中打开的 Activity
 */
public class ExitAppUtils {

	private static final ExitAppUtils INSTANCE = new ExitAppUtils();
	private final List<Activity> activityList = new ArrayList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
