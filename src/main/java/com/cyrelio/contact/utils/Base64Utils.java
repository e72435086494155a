package com.cyrelio.contact.utils;

import android.util.Base64;

public class Base64Utils {

    private Base64Utils() {

    }

    /**
     * 编码
     *
     * @param string 编码前的字符串
     * @return 编码后的字符串
     */
    public static String encode(String string) {
        return Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
    }

    /**
     * 解码
     *
     * @param string 解码前的字符串
     * @return 解码后的字符串
     */
    public static String decode(String string) {
        byte[] b = Base64.decode(string, Base64.DEFAULT);
        return new String(b);
    }
}
