package com.cyrelio.contact.synchronous;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrelio.contact.DBKey;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 企业通讯录：保存从电脑同步来的联系人及其号码
 */
public class ContactsDao {

	private final SQLiteOpenHelper helper;

	public ContactsDao(Context context) {
		helper = new SQLiteOpenHelper(context, DBKey.EC_DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + DBKey.EC_DB.PERSON.TABLENAME
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
				db.execSQL("CREATE TABLE " + DBKey.EC_DB.PHONE.TABLENAME
						+ " (phoneID INTEGER, phoneNO TEXT, phoneType INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 保存联系人及号码列表（每个号码 map 含 "number" 和 "type"）
	 */
	public void addContact(String name, ArrayList<HashMap<String, String>> numbers) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues person = new ContentValues();
			person.put("name", name);
			long contactId = db.insert(DBKey.EC_DB.PERSON.TABLENAME, null, person);
			for (HashMap<String, String> number : numbers) {
				ContentValues phone = new ContentValues();
				phone.put("phoneID", contactId);
				phone.put("phoneNO", number.get("number"));
				phone.put("phoneType", number.get("type"));
				db.insert(DBKey.EC_DB.PHONE.TABLENAME, null, phone);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
