package com.cyrelio.contact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrelio.contact.DBKey;
import com.cyrelio.contact.NetKey;

/**
 * 呼叫内容数据库，保存通话记录表
 */
public class CallContentDB extends SQLiteOpenHelper {

	public CallContentDB(Context context) {
		super(context, DBKey.CC_DB_NAME, null, DBKey.CC_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NetKey.CALL_TABLE + " ("
				+ NetKey.CALL_NUMBER + " TEXT, "
				+ NetKey.CALL_STARTTIME + " TEXT, "
				+ NetKey.CALL_ENDTIME + " TEXT, "
				+ NetKey.CALL_FILEPATH + " TEXT, "
				+ NetKey.CALL_DURATION + " INTEGER, "
				+ NetKey.CALL_CALLCOME + " INTEGER, "
				+ NetKey.CALL_FILEID + " TEXT, "
				+ NetKey.CALL_ISUP + " INTEGER, "
				+ NetKey.CALL_ISUPFILE + " INTEGER, "
				+ NetKey.CALL_FILENAME + " TEXT, "
				+ NetKey.CALL_USEAPI + " TEXT, "
				+ NetKey.CALL_ANSWER_TIME + " TEXT, "
				+ NetKey.CALL_ORDER + " TEXT, "
				+ NetKey.CALL_NUMID + " TEXT, "
				+ NetKey.CALL_ISEND + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
