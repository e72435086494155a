package com.cyrelio.mediarecoder.java;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器使用的时间格式 "yyyy-MM-dd HH:mm:ss"
 */
public class CurrentTime {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public String Time() {
        return format.format(new Date());
    }

    public String FrontTime(int days) {
        return format.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
    }
}
