package com.cyrelio.contact.dao;

import com.cyrelio.mediarecoder.java.RecordUpInfo;
import com.cyrelio.mediarecoder.java.SavePath;

import java.io.File;
import java.util.ArrayList;

public class RecordDao {

	// 语音带后缀编号
	public ArrayList<RecordUpInfo> getRecordList(String strPath) {

		File sdmmDir = new File(SavePath.InStoragePath);
		if (!sdmmDir.exists()) {
			return null;
		}
		if (!sdmmDir.isDirectory()) {
			return null;
		}
		ArrayList<RecordUpInfo> list = new ArrayList<RecordUpInfo>();
		File dirFile = new File(strPath);
		if (dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					String mfile = files[i].getName();
					// 文件名格式: 前缀*号码*日期*开始时间*通话状态*时长*状态.后缀
					String[] arr = mfile.split("[*]");
					if (-1 != mfile.indexOf("Y") && arr.length >= 7) {
						RecordUpInfo rui = new RecordUpInfo();
						rui.setFileName(mfile);
						rui.setFilePath(files[i].getPath());

						rui.setCallNum(arr[1]);
						rui.setDate(arr[2]);
						rui.setStartTime(arr[3]);
						rui.setCallState(arr[4]);
						rui.setOverTime(arr[5]);

						rui.setStatus(arr[6]);
						list.add(rui);
					}
				}
			}
		}
		return list;
	}


	/**
	 * Same scan, but returns a list holding only the first match in listFiles order, which is
	 * unspecified. Returns null, not an empty list, when nothing matches.
	 */
	public static ArrayList<RecordUpInfo> getRecordListCmd(String strPath) {
		
		File sdmmDir = new File(SavePath.InStoragePath);
		if (sdmmDir.exists() && sdmmDir.isDirectory()) {
			ArrayList<RecordUpInfo> list = new ArrayList<RecordUpInfo>();
			File dirFile = new File(strPath);
			if (dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				for (int i = 0; i < files.length; i++) {

					if (files[i].isFile()) {

						String mfile = files[i].getName();
						// 文件名格式: 前缀*号码*日期*开始时间*通话状态*时长*状态.后缀
						String[] arr = mfile.split("[*]");
						if (-1 != mfile.indexOf("Y")) {
							if (arr.length >= 7) {

								RecordUpInfo rui = new RecordUpInfo();
								rui.setFileName(mfile);
								rui.setFilePath(files[i].getPath());
								rui.setCallNum(arr[1]);
								rui.setDate(arr[2]);
								rui.setStartTime(arr[3]);
								rui.setCallState(arr[4]);
								rui.setOverTime(arr[5]);
								rui.setStatus(arr[6]);
								list.add(rui);
								// 只返回第一个符合条件的录音
								return list;
							}
						}

					}
				}
			}
		}
		return null;
	}

}
