package com.cyrelio.mediarecoder.java;

import android.content.Context;
import android.os.Environment;

/**
 * 录音保存目录：InStoragePath 为手机存储，soundPath 为内存卡
 */
public class SavePath {
    public static String InStoragePath = Environment.getExternalStorageDirectory().getPath() + "/Recorder/";
    public static String soundPath = Environment.getExternalStorageDirectory().getPath() + "/Recorder/sound/";

    /**
     * 设置中 "StoragePath"（SWITCH3，默认开）为开时录到内存卡，否则录到手机存储
     */
    public static String getRecordPath(Context context) {
        boolean sdcard = context.getSharedPreferences("SWITCH3", Context.MODE_PRIVATE).getBoolean("StoragePath", true);
        return sdcard ? soundPath : InStoragePath;
    }
}
