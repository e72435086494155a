package com.cyrelio.contact;

/**
 * The nested interfaces only group table names, e.g. DBKey.EC_DB.PERSON.TABLENAME gives
 * "tbl_person".
 */
public class DBKey {

	/**
	 * 电话号码归属地数据库
	 */
	public static final String NP_DB_NAME = "PhoneNumber.db";

	/**
	 * 呼叫内容数据库
	 */
	public static final String CC_DB_NAME = "CallContentDB.db";
	public static final int CC_DB_VERSION = 1;

	/**
	 * 企业通讯录数据库
	 */
	public static final String EC_DB_NAME = "EnterpriseContact.db";

	public interface EC_DB {
		public interface COMPANY {
			public static final String TABLENAME = "tbl_companys";
		}

		public interface PERSON {
			public static final String TABLENAME = "tbl_person";
		}

		public interface PHONE {
			public static final String TABLENAME = "tbl_phone";
		}
	}

}
