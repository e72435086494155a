package com.cyrelio.contact.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DirectoryUtils {

	private DirectoryUtils() {

	}

	/**
	 * 外部存储上的目录，连同上级目录一起创建
	 */
	public static File getDirectory(Context context, String relativePath) {
		File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
		dir.mkdirs();
		return dir;
	}
}
