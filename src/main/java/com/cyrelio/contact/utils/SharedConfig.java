package com.cyrelio.contact.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息，保存在一个 SharedPreferences 文件中
 */
public class SharedConfig {

	private static final String NAME = "config";
	private final SharedPreferences sp;

	private SharedConfig(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	// 系统已缓存同名的 SharedPreferences，这里只做一层包装
	public static SharedConfig getInstance(Context context) {
		return new SharedConfig(context);
	}

	public boolean readBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public String readString(String key, String def) {
		return sp.getString(key, def);
	}

	public void writeData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void writeData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
