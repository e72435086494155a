package com.cyrelio.contact;

/**
 * The right-button values NONE, REFRESH and MORE are what BaseActivity.initCommonLayout takes.
 */
public class ConfigKey {

	/**
	 * 配置信息key
	 */
	public static final String HAVE_DOWNLOAD_PATH = "HAVE_DOWNLOAD_PATH";
	public static final String HAVE_DOWNLOAD_VERSION = "HAVE_DOWNLOAD_VERSION";
	public static final String LOCATION_PROVINCE = "LOCATION_PROVINCE";
	public static final String LOCATION_CITY = "LOCATION_CITY";
	public static final String EC_VERSION = "EC_VERSION";
	public static final String USER_NAME = "USER_NAME";
	public static final String OUT_CODE = "OUT_CODE";
	public static final String IS_ADD_ZERO = "IS_ADD_ZERO";
	public static final String CALL_TRANSFER = "CALL_TRANSFER";
	public static final String IGNORE_VERSION = "IGNORE_VERSION";
	/**
	 * MyApplication reads this key at startup with a default of false, so file logging stays off
	 * until true is stored.
	 */
	public static final String OPEN_LOGS = "OPEN_LOGS";
	public static final String FIRST_START = "FIRST_START";
	public static final String IS_LOGIN = "IS_LOGIN";
	public static final String LAST_DIAL = "LAST_DIAL";

	/**
	 * 标题栏右边按钮类型
	 */
	public static final int REFRESH = 1;
	public static final int NONE = 0;
	public static final int MORE = 2;

	/**
	 * 拨打电话类型
	 */
	public static final int PHONE = 3;
	public static final int PSTN = 1;
	public static final int GSM = 2;
}
