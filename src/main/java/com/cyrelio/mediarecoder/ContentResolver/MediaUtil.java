package com.cyrelio.mediarecoder.ContentResolver;

import java.util.Locale;

public class MediaUtil {

    public MediaUtil() {
    }

    /**
     * 毫秒转为 "mm:ss"
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
