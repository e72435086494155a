package com.cyrelio.contact.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件日志：打开后把带时间的日志行追加到外部存储的日志文件，默认关闭
 */
public class LogUtilsWrite {

	private static final String LOG_DIR = "Kaer/Contact/Log";
	private static final String LOG_FILE = "log.txt";
	private static boolean DEBUG = false;

	private LogUtilsWrite() {

	}

	public static void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	public static void v(String tag, String msg) {
		write("V", tag, msg);
	}

	public static void d(String tag, String msg) {
		write("D", tag, msg);
	}

	// 多个 socket 线程同时写，按类加锁
	private static synchronized void write(String level, String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
			writer.write(TimeUtils.getTime("yyyy-MM-dd HH:mm:ss.SSS") + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
