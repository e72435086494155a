package com.cyrelio.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method fetches a handle from DatabaseManager into the shared sqLiteDatabase field,
 * runs its statement and releases it with closeDB. Only the synchronized methods serialize on this
 * instance; the others use the same field unguarded.
 */
public class RecordLogsDao {

	private Context context;
	private SQLiteDatabase sqLiteDatabase;

	private String TAG = "==RecordLogsDao";

	public RecordLogsDao(Context context) {
		this.context = context;

	}

	/**
	 * Returns the new row id, -1 when insertWithOnConflict reports failure, and 0 when callLogInfo
	 * is null or an exception came before the insert.
	 */
	public long insertRecordLogs(CallLogInfo callLogInfo) {
		long rowId = 0;
		if (callLogInfo != null) {

			try {

				openWDB();
				sqLiteDatabase.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(NetKey.CALL_CALLCOME, callLogInfo.getCallCome());
				values.put(NetKey.CALL_DURATION, callLogInfo.getDuration());
				values.put(NetKey.CALL_ENDTIME, callLogInfo.getEndTime());
				values.put(NetKey.CALL_FILEID, callLogInfo.getFileId());
				values.put(NetKey.CALL_FILENAME, callLogInfo.getFileName());
				values.put(NetKey.CALL_FILEPATH, callLogInfo.getFilePath());
				values.put(NetKey.CALL_ISUP, callLogInfo.getIsUp());
				values.put(NetKey.CALL_ISUPFILE, callLogInfo.getIsUpFile());
				values.put(NetKey.CALL_NUMBER, callLogInfo.getNumber());
				values.put(NetKey.CALL_STARTTIME, callLogInfo.getStartTime());
				values.put(NetKey.CALL_USEAPI, callLogInfo.getUseapi());
				values.put(NetKey.CALL_ISEND, callLogInfo.getIsEnd());
				values.put(NetKey.CALL_ORDER, callLogInfo.getOrder());
				values.put(NetKey.CALL_NUMID, callLogInfo.getNumID());
				values.put(NetKey.CALL_ANSWER_TIME, callLogInfo.getAnswerTime());

				// CONFLICT_REPLACE deletes any row that clashes on a unique constraint of the
				// table and writes this one, instead of failing.
				rowId = sqLiteDatabase.insertWithOnConflict(NetKey.CALL_TABLE,
						null, values, SQLiteDatabase.CONFLICT_REPLACE);
				// The commit is marked before the sleep, so an interrupt during the sleep is
				// caught and the insert still commits when endTransaction runs.
				sqLiteDatabase.setTransactionSuccessful();
				Thread.sleep(200);
			} catch (Exception e) {
				LogUtils.i(TAG, "insertRecordLogs发生异常:" + e.getMessage());
				e.printStackTrace();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; otherwise
				// the insert is rolled back.
				sqLiteDatabase.endTransaction();

			}
			// The handle is released only after the transaction has ended, never inside it.
			closeDB();
			LogUtils.i(TAG, "insertRecordLogs插入行:" + rowId);
		}
		return rowId;
	}

	/**
	 * Returns every row. On an exception it returns the rows read so far, and an empty table gives
	 * an empty list.
	 */
	public List<CallLogInfo> getAllCallLogsInfo() {
		openRDB();
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		try {
			// Queries name RecordLog directly while the insert uses NetKey.CALL_TABLE, so both
			// must refer to the same table.
			Cursor cursor = queryDB("SELECT * FROM RecordLog");
			if (null != cursor) {
				while (cursor.moveToNext()) {
					CallLogInfo callLogInfo = new CallLogInfo();
					// Every NetKey column read here must exist. A missing column makes
					// getColumnIndex return -1, the read throws, and the catch leaves a truncated
					// list.
					callLogInfo.setCallCome(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_CALLCOME)));

					callLogInfo.setDuration(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_DURATION)));

					callLogInfo.setEndTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ENDTIME)));

					callLogInfo.setFileId(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILEID)));

					callLogInfo.setFileName(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILENAME)));

					callLogInfo.setFilePath(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILEPATH)));

					callLogInfo.setIsUp(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISUP)));

					callLogInfo.setIsUpFile(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISUPFILE)));

					callLogInfo.setNumber(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_NUMBER)));

					callLogInfo.setStartTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_STARTTIME)));

					callLogInfo.setIsEnd(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISEND)));

					callLogInfo.setOrder(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ORDER)));
					callLogInfo.setNumID(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_NUMID)));

					callLogInfo.setUseapi(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_USEAPI)));

					callLogInfo.setAnswerTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ANSWER_TIME)));

					list.add(callLogInfo);
				}
				cursor.close();
			}
			closeDB();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns rows whose isUpFile equals the argument, compared against the quoted text of the
	 * int.
	 */
	public List<CallLogInfo> getAllLogInfo(int isUpFile) {
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		try {
			openRDB();
			Cursor cursor = queryDB("SELECT * FROM RecordLog WHERE isUpFile='"
					+ isUpFile + "'");
			if (null != cursor) {
				while (cursor.moveToNext()) {

					CallLogInfo callLogInfo = new CallLogInfo();
					callLogInfo.setCallCome(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_CALLCOME)));

					callLogInfo.setDuration(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_DURATION)));

					callLogInfo.setEndTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ENDTIME)));

					callLogInfo.setFileId(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILEID)));

					callLogInfo.setFileName(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILENAME)));

					callLogInfo.setFilePath(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILEPATH)));

					callLogInfo.setIsUp(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISUP)));

					callLogInfo.setIsUpFile(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISUPFILE)));

					callLogInfo.setNumber(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_NUMBER)));

					callLogInfo.setStartTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_STARTTIME)));

					callLogInfo.setIsEnd(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISEND)));

					callLogInfo.setOrder(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ORDER)));
					callLogInfo.setNumID(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_NUMID)));

					callLogInfo.setUseapi(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_USEAPI)));

					callLogInfo.setAnswerTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ANSWER_TIME)));

					list.add(callLogInfo);
				}
				cursor.close();
			}
			closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getCallLogInfos(根据条件getCallLogInfos)
	 * 
	 * @param isUp
	 * @return List<CallLogInfo> (返回类型)
	 */
	public List<CallLogInfo> getCallLogInfos(int isUp) {
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		try {
			openRDB();
			Cursor cursor = queryDB("SELECT * FROM RecordLog WHERE isUp ='"
					+ isUp + "'");
			if (null != cursor) {
				while (cursor.moveToNext()) {

					CallLogInfo callLogInfo = new CallLogInfo();
					callLogInfo.setCallCome(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_CALLCOME)));

					callLogInfo.setDuration(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_DURATION)));

					callLogInfo.setEndTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ENDTIME)));

					callLogInfo.setFileId(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILEID)));

					callLogInfo.setFileName(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILENAME)));

					callLogInfo.setFilePath(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_FILEPATH)));

					callLogInfo.setIsUp(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISUP)));

					callLogInfo.setIsUpFile(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISUPFILE)));

					callLogInfo.setNumber(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_NUMBER)));

					callLogInfo.setStartTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_STARTTIME)));

					callLogInfo.setUseapi(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_USEAPI)));

					callLogInfo.setAnswerTime(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ANSWER_TIME)));

					callLogInfo.setIsEnd(cursor.getInt(cursor
							.getColumnIndex(NetKey.CALL_ISEND)));

					callLogInfo.setOrder(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_ORDER)));

					callLogInfo.setNumID(cursor.getString(cursor
							.getColumnIndex(NetKey.CALL_NUMID)));

					list.add(callLogInfo);
				}
				cursor.close();
			}
			closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getOneLogInfo(根据条件getOneLogInfo)
	 * 
	 * @param filePath
	 * @return List<CallLogInfo> (返回类型)
	 */
	public List<CallLogInfo> getOneLogInfo(String filePath) {
		openRDB();
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		Cursor cursor = queryDB("SELECT * FROM RecordLog WHERE filePath=?",
				new String[] { String.valueOf(filePath) });
		if (null != cursor) {
			while (cursor.moveToNext()) {

				CallLogInfo callLogInfo = new CallLogInfo();
				callLogInfo.setCallCome(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_CALLCOME)));

				callLogInfo.setDuration(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_DURATION)));

				callLogInfo.setEndTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ENDTIME)));

				callLogInfo.setFileId(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILEID)));

				callLogInfo.setFileName(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILENAME)));

				callLogInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILEPATH)));

				callLogInfo.setIsUp(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISUP)));

				callLogInfo.setIsUpFile(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISUPFILE)));

				callLogInfo.setNumber(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_NUMBER)));

				callLogInfo.setStartTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_STARTTIME)));

				callLogInfo.setUseapi(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_USEAPI)));

				callLogInfo.setAnswerTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ANSWER_TIME)));

				callLogInfo.setIsEnd(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISEND)));

				callLogInfo.setOrder(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ORDER)));

				callLogInfo.setNumID(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_NUMID)));

				list.add(callLogInfo);
			}
			cursor.close();
		}
		closeDB();
		return list;
	}

	/**
	 * getInfoByNumID(根据条件getCallInfo)
	 * 
	 * @param numID
	 * @return List<CallLogInfo> (返回类型)
	 */
	public List<CallLogInfo> getInfoByNumID(String numID) {
		openRDB();
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		Cursor cursor = queryDB("SELECT * FROM RecordLog WHERE numID =?",
				new String[] { String.valueOf(numID) });
		if (null != cursor) {
			while (cursor.moveToNext()) {

				CallLogInfo callLogInfo = new CallLogInfo();
				callLogInfo.setCallCome(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_CALLCOME)));

				callLogInfo.setDuration(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_DURATION)));

				callLogInfo.setEndTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ENDTIME)));

				callLogInfo.setFileId(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILEID)));

				callLogInfo.setFileName(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILENAME)));

				callLogInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILEPATH)));

				callLogInfo.setIsUp(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISUP)));

				callLogInfo.setIsUpFile(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISUPFILE)));

				callLogInfo.setNumber(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_NUMBER)));

				callLogInfo.setStartTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_STARTTIME)));

				callLogInfo.setUseapi(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_USEAPI)));

				callLogInfo.setAnswerTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ANSWER_TIME)));

				callLogInfo.setIsEnd(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISEND)));

				callLogInfo.setOrder(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ORDER)));
				callLogInfo.setNumID(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_NUMID)));

				list.add(callLogInfo);
			}
			cursor.close();
		}
		closeDB();
		return list;
	}

	/**
	 * (根据条件getCallLogsInfo)
	 * 
	 * @param path
	 * @return CallLogInfo (返回类型)
	 */
	public CallLogInfo getLogInfoByPath(String path) {
		openRDB();
		CallLogInfo callLogInfo = new CallLogInfo();
		Cursor cursor = queryDB("SELECT * FROM RecordLog WHERE filePath=?",
				new String[] { String.valueOf(path) });
		if (null != cursor) {
			while (cursor.moveToNext()) {
				callLogInfo.setCallCome(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_CALLCOME)));

				callLogInfo.setDuration(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_DURATION)));

				callLogInfo.setEndTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ENDTIME)));

				callLogInfo.setFileId(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILEID)));

				callLogInfo.setFileName(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILENAME)));

				callLogInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_FILEPATH)));

				callLogInfo.setIsUp(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISUP)));

				callLogInfo.setIsUpFile(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISUPFILE)));

				callLogInfo.setUseapi(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_USEAPI)));

				callLogInfo.setAnswerTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ANSWER_TIME)));

				callLogInfo.setIsEnd(cursor.getInt(cursor
						.getColumnIndex(NetKey.CALL_ISEND)));

				callLogInfo.setOrder(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_ORDER)));
				callLogInfo.setNumID(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_NUMID)));

				callLogInfo.setNumber(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_NUMBER)));

				callLogInfo.setStartTime(cursor.getString(cursor
						.getColumnIndex(NetKey.CALL_STARTTIME)));

			}
			cursor.close();
		}
		closeDB();
		return callLogInfo;
	}

	// 更改执行命令，通话记录中isUP字段
	/*****
	 * @param number
	 * @param startTime
	 * @param isUp
	 */
	public synchronized void updateCallStatus(String number, String startTime,
			int isUp) {
		openWDB();
		ContentValues values = new ContentValues();
		values.put(NetKey.CALL_ISUP, isUp);
		sqLiteDatabase.update("RecordLog", values,
				"number = ? AND startTime = ?", new String[] {
						String.valueOf(number), String.valueOf(startTime) });

		LogUtils.i("====dao", "updateCallStatus 更改通话记录状态:");
		closeDB();
	}

	// 更改执行命令，通话记录中isUp字段
	/*****
	 * @param fileName
	 * @param isUp
	 */
	public synchronized void updateCallLogsStatus(String fileName, int isUp) {
		try {
			openWDB();
			ContentValues values = new ContentValues();
			values.put(NetKey.CALL_ISUP, isUp);
			sqLiteDatabase.update("RecordLog", values, "fileName = ?",
					new String[] { fileName });

			LogUtils.i("====dao", "updateCallStatus 更改通话记录状态:");
			closeDB();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * (根据条件updateCallLogsStatusByStartTime)
	 * 
	 * @param startTime
	 * @param isUp
	 * @return void (返回类型)
	 */
	public synchronized void updateCallLogsStatusByStartTime(String startTime,
			int isUp) {
		try {
			openWDB();
			ContentValues values = new ContentValues();
			values.put(NetKey.CALL_ISUP, isUp);
			sqLiteDatabase.update("RecordLog", values, "startTime = ?",
					new String[] { startTime });
			LogUtils.i("==dao", "updateCallLogsStatusByStartTime 更改通话记录状态"
					+ "startTime:" + startTime);
			closeDB();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * @param uuid
	 * @param isUp
	 */
	public synchronized void updateCallByUUID(String uuid, int isUp) {
		openWDB();
		ContentValues values = new ContentValues();
		values.put(NetKey.CALL_ISUP, isUp);
		sqLiteDatabase.update("RecordLog", values, "fileId = ?",
				new String[] { uuid });
		LogUtils.i("====dao", "updateCallStatus 更改通话记录状态:");
		closeDB();
	}

	
	/**
	 * 
	 * 删除分片文件的通话记录 deleteCutFileCallLogs(删除通话记录)
	 * @param numID 
	 */
	public void deleteCutFileCallLogs(String numID) {

		openWDB();
		sqLiteDatabase.delete("RecordLog", "isUp = ?" + " and "
				+ "isUpFile = ?" + " and " + "isEnd = ?"+" and numID = ?",
				new String[] { "0", "1", "0", numID });
		LogUtils.i("====dao", "deleteCutFileCallLogs 删除已经上传的录音片段通话记录:");
		closeDB();

	}

	/**
	 * The numID argument is matched against the fileId column, as in updateCallByUUID, and only
	 * isUp changes.
	 */
	public void changeCallLogByNumID(String numID, int isUp) {
		openWDB();
		ContentValues values = new ContentValues();
		values.put(NetKey.CALL_ISUP, isUp);
		sqLiteDatabase.update("RecordLog", values, "fileId = ?",
				new String[] { numID });
		closeDB();

	}

	/**
	 * Changes isUpFile, not isUp, for every row stored under filePath.
	 */
	public synchronized void updateFileStatusByPath(String filePath, int state) {
		try {

			openWDB();
			ContentValues values = new ContentValues();
			values.put(NetKey.CALL_ISUPFILE, state);
			sqLiteDatabase.update("RecordLog", values, "filePath = ?",
					new String[] { filePath });

			LogUtils.i("==dao", "updateFileStatusByPath 更改上传文件状态:");
			closeDB();
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Points every row stored under oldPath at newPath (the file was renamed); fileName stays.
	 */
	public synchronized void updateFilePathByPath(String oldPath, String newPath) {
		try {
			openWDB();
			ContentValues values = new ContentValues();
			values.put(NetKey.CALL_FILEPATH, newPath);
			sqLiteDatabase.update("RecordLog", values, "filePath = ?",
					new String[] { oldPath });
			LogUtils.i("==dao", "updateFilePathByPath 更改录音文件路径:" + newPath);
			closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更改通话记录中isUpFile字段
	/*****
	 * @param number
	 * @param startTime
	 * @param isUpFile
	 */
	public synchronized void updateCallFileStatus(String number,
			String startTime, int isUpFile) {
		openWDB();
		ContentValues values = new ContentValues();
		values.put(NetKey.CALL_ISUPFILE, isUpFile);
		sqLiteDatabase.update("RecordLog", values,
				"number = ? AND startTime = ?", new String[] {
						String.valueOf(number), String.valueOf(startTime) });
		closeDB();
	}

	// RecordLog.filePath
	public void deleteCallLogsByPath(String filePath) {
		try {
			openWDB();
			sqLiteDatabase.delete("RecordLog", "filePath = ? ",
					new String[] { filePath });
			closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void deleteCallLogs(String fileName) {
		try {
			openWDB();
			sqLiteDatabase.delete("RecordLog", "fileName = ?",
					new String[] { fileName });
			closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * openRDB(获取一个读SQLiteDatabase)
	 * 
	 * @return void (返回类型)
	 */
	private void openRDB() {
		sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
	}

	/**
	 * openWDB(获取一个写SQLiteDatabase)
	 * 
	 * @return void (返回类型)
	 */
	private void openWDB() {
		sqLiteDatabase = DatabaseManager.getInstance().openWritableDatabase();
	}

	/**
	 * closeDB(关闭数据库)
	 * 
	 * @return void (返回类型)
	 */
	private void closeDB() {
		// Releases through DatabaseManager only while this instance holds a handle, then clears
		// the field so a second call does nothing.
		if (null != sqLiteDatabase) {
			DatabaseManager.getInstance().close();
			sqLiteDatabase = null;
		}
	}

	/**
	 * queryDB(根据sql语句查询)
	 * 
	 * @param sql
	 * @return Cursor (返回类型)
	 */
	private Cursor queryDB(String sql) {
		return sqLiteDatabase.rawQuery(sql, null);
	}

	/**
	 * queryDB(根据带参数的sql语句查询)
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return Cursor (返回类型)
	 */
	private Cursor queryDB(String sql, String[] selectionArgs) {
		return sqLiteDatabase.rawQuery(sql, selectionArgs);
	}

}
