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
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		openCounter++;
		if (database == null || !database.isOpen()) {
			database = helper.getReadableDatabase();
		}
		return database;
	}

	public synchronized SQLiteDatabase openWritableDatabase() {
		openCounter++;
		if (database == null || !database.isOpen() || database.isReadOnly()) {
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
