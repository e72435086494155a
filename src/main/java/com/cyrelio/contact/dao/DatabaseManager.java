package com.cyrelio.contact.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 共享一个数据库连接：每次打开计数加一，最后一个使用者关闭时才真正关闭数据库
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	private int openCounter = 0;

	private DatabaseManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		instance = new DatabaseManager(helper);
	}

	public static synchronized DatabaseManager getInstance() {
		return instance;
	}

	// SQLiteOpenHelper 的可读库就是可写的同一个连接，读写共用一个计数
	public synchronized SQLiteDatabase getReadableDatabase() {
		return openWritableDatabase();
	}

	public synchronized SQLiteDatabase openWritableDatabase() {
		openCounter++;
		if (database == null) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void close() {
		openCounter--;
		if (openCounter <= 0) {
			openCounter = 0;
			if (database != null) {
				database.close();
				database = null;
			}
		}
	}
}
