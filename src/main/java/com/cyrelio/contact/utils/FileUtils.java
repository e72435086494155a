/*
 * Stores two small strings in files at the root of external storage. A dial string goes in
 * "Android/settings" and an encrypt flag in "isencrypt". Each save overwrites the whole file, and
 * each read takes at most the first 64 bytes.
 */
package com.cyrelio.contact.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileUtils {

	public static boolean saveIpDialtoFile(String dial) {
		// flag starts false and the toggle below sets it to true, so the result is true only when
		// the write finishes without an IOException. Empty or null input returns false without
		// touching the file.
		boolean flag = false;
		if (!TextUtils.isEmpty(dial)) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			path = path + "/Android";
			Log.d("FileUtils", "path = " + path);
			path = path + File.separator + "settings";
			Log.d("FileUtils", "newpath = " + path);
			File file = new File(path);
			try {
				if (!file.exists()) {
					// createNewFile throws if the parent directory is missing, which makes the
					// method return false.
					file.createNewFile();
				}

				if (file.exists()) {
					FileOutputStream os = new FileOutputStream(file);
					os.write(dial.getBytes());
					os.close();
					if (!flag) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	public static String getIpDialFromFile() {
		String ret = "";

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		path = path + "/Android";
		path = path + File.separator + "settings";
		File file = new File(path);
		try {
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				byte[] buffer = new byte[64];
				// A single read of up to 64 bytes, so longer content is cut at 64 bytes. A missing
				// file, an empty file or a read error returns "".
				int count = is.read(buffer, 0, buffer.length);
				is.close();
				if (count > 0) {
					ret = new String(Arrays.copyOf(buffer, count), "UTF-8");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("FileUtils", "newpath = " + path + "  ret" + ret);
		return ret;
	}

	public static boolean getIsEncryptFlag() {
		boolean flag = false;
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		Log.d("FileUtils", "path = " + path);
		path = path + File.separator + "isencrypt";
		Log.d("FileUtils", "newpath = " + path);
		File file = new File(path);
		try {
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				byte[] buffer = new byte[64];
				int count = is.read(buffer, 0, buffer.length);
				is.close();
				if (count > 0) {
					String content = new String(Arrays.copyOf(buffer, count), "UTF-8");
					// True only if the content is exactly "1". For example, "1\n" or " 1" read as
					// false.
					flag = "1".equals(content);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean saveEncryptFlagtoFile(String param) {
		boolean flag = false;

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		path = path + File.separator + "isencrypt";
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			if (file.exists()) {
				FileOutputStream os = new FileOutputStream(file);
				// param must not be null. Only IOException is caught, so a null param throws to
				// the caller. Saving "" leaves an empty file that reads back as false.
				os.write(param.getBytes());
				os.close();
				if (!flag) {
					flag = true;
				} else {
					flag = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
