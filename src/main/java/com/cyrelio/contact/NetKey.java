package com.cyrelio.contact;

public class NetKey {

	/**
	 * 服务器地址
	 */
	public static final String URL_IP = "203.0.113.10";

	public static final int OUT_TIME = 10000;
	/**
	 * Every URL is built from URL_IP when the class loads, so changing URL_IP moves all endpoints
	 * together.
	 */
	public static final String UPDATE_URL = "http://"+ URL_IP +":8089/plugin/KT4_2A_UPLOAD/UPLOAD_ALY";
	public static final String NAMESPACE = "http://webservice.webservice/";

	/**
	 * 通信录URL
	 */
	public static final String URL = "http://"+ URL_IP +":8888/addresslist/AddressListWebService?wsdl";
	/**
	 * Holds the same string as URL, so both name the same WSDL endpoint.
	 */
	public static final String UPDATAPDURL = "http://"+ URL_IP +":8888/addresslist/AddressListWebService?wsdl";

	public static final String ACTION_HELLO = NAMESPACE + "hello";

	public static final String ACTION_TEST = NAMESPACE + "test";

	// 终端登录
	public static final String METHOD_GetPowerByEmpID = "GetPowerByEmpID";
	public static final String ACTION_GetPowerByEmpID = NAMESPACE + METHOD_GetPowerByEmpID;
	// 修改密码
	public static final String METHOD_ModifyPassword = "ModifyPassword";
	public static final String ACTION_ModifyPassword = NAMESPACE + METHOD_ModifyPassword;
	// 忘记密码
	public static final String METHOD_ResetPassIF = "ResetPassIF";
	public static final String ACTION_ResetPassIF = NAMESPACE + METHOD_ResetPassIF;

	public static final String METHOD_ResetPassIFGetEmailGuess = "ResetPassIFGetEmailGuess";
	public static final String ACTION_ResetPassIFGetEmailGuess = NAMESPACE + METHOD_ResetPassIFGetEmailGuess;

	public static final String METHOD_ResetPassIFGetAnEmail = "ResetPassIFGetAnEmail";
	public static final String ACTION_ResetPassIFGetAnEmail = NAMESPACE + METHOD_ResetPassIFGetAnEmail;

	public static final String METHOD_GetDBFilePath = "GetDBFilePath";
	public static final String ACTION_GetDBFilePath = NAMESPACE + METHOD_GetDBFilePath;

	public static final String METHOD_GetVersionByEmpID = "GetVersionByEmpID";
	public static final String ACTION_GetVersionByEmpID = NAMESPACE + METHOD_GetVersionByEmpID;

	/**
	 * WebService 参数名
	 */
	// 账号
	public static final String ACCOUNT_NAME = "phoneNo";
	public static final String ACCOUNT_PWD = "passWord";
	public static final String ACCOUNT_OLD_PWD = "oldPass";
	public static final String ACCOUNT_NEW_PWD = "newPass";
	// 忘记密码
	public static final String BINDEMAIL = "email";
	public static final String SENDCODE = "validcode";
	public static final String NEWPASSWORD = "newpwd";

	public static final String ACCOUNT_VERSION = "curVersion";

	/**
	 * 呼叫记录 字段
	 */
	public static String SP_CALLID = "SP_CALLID";
	public static String SP_STATE = "SP_STATE";
	public static String SP_PHONE_NUMBER = "SP_PHONE_NUMBER";
	public static String SP_NET_CALL_ID = "SP_NET_CALL_ID";
	public static String SP_TIMESTATE = "SP_TIMESTATE";
	public static String SP_CALL_TYPE = "SP_CALL_TYPE";
	public static String SP_SEND_CALL_STATE = "SP_SEND_CALL_STATE";

	/**
	 * Column names for the call record table. Most match CallLogInfo fields, except
	 * CALL_ANSWER_TIME "answer_time" for answerTime and CALL_ORDER "sort" for order.
	 */
	public static String CALL_TABLE = "RecordLog";
	public static String CALL_NUMBER = "number";
	public static String CALL_STARTTIME = "startTime";
	public static String CALL_ENDTIME = "endTime";
	public static String CALL_FILEPATH = "filePath";
	public static String CALL_DURATION = "duration";
	public static String CALL_CALLCOME = "callCome";
	public static String CALL_FILEID = "fileId";
	public static String CALL_ISUP = "isUp";
	public static String CALL_ISUPFILE = "isUpFile";
	public static String CALL_FILENAME = "fileName";
	public static String CALL_USEAPI = "useapi";
	public static String CALL_ANSWER_TIME = "answer_time";
	public static String CALL_ORDER = "sort";
	public static String CALL_NUMID = "numID";
	public static String CALL_ISEND = "isEnd";
}
