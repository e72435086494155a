package com.cyrelio.contact.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfoUtils {

	private DeviceInfoUtils() {

	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
