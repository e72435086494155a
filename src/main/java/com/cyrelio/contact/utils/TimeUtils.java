/*
 * Time helpers built on the "yyyyMMddHHmmss" form. They produce current or offset timestamps,
 * convert epoch seconds, reformat strings, and express the gap between two times in seconds or as
 * short text. A new SimpleDateFormat is built on every call, and all of them use the default time
 * zone.
 */
package com.cyrelio.contact.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {

    private TimeUtils() {

    }

    public static int compareToTimeResult(String startDate, String endDate)
            throws ParseException {
        int duration = 0;
        // Null or empty input returns 0. Otherwise both strings must parse, or ParseException
        // reaches the caller. The result is end minus start in whole seconds, negative when end is
        // earlier.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
            Date begin = dfs.parse(startDate);
            Date end = dfs.parse(endDate);

            // 11:14.---11:18 = 4min(240s)
            // endtime = begintime+ 4min
            duration = (int) ((end.getTime() - begin.getTime()) / 1000);
            LogUtils.d("==duration", "duration:" + duration);
        }
        return duration;
    }

    /**
     * 根据时间戳获得将描述
     *
     * @param time
     * @return
     */
    public static String getTimeDescription(long time) {
        // time is in epoch seconds. The tests are strict, so a gap of exactly 3600 falls to the
        // minute branch as 60. For example, 7200 gives 2 with the hours suffix and 90000 gives 1
        // day. Gaps of 60 s or less, and future times, give the "just now" text.
        long nowTime = System.currentTimeMillis() / 1000;
        nowTime = nowTime - time;
        String timeStr;
        if (nowTime > 24 * 3600) {
            timeStr = nowTime / (24 * 3600) + "天前";
        } else if (nowTime > 3600) {
            timeStr = nowTime / 3600 + "小时前";
        } else if (nowTime > 60) {
            timeStr = nowTime / 60 + "分钟前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }

    /**
     * 获取当前时间"yyyyMMddHHmmss";
     *
     * @return
     */

    public static String getTime() {
        return getTime("yyyyMMddHHmmss");
    }

    /**
     * 获取当前时间"yyyyMMddHHmmssSSS";
     *
     * @return
     */
    public static String getTimeSSS() {
        return getTime("yyyyMMddHHmmssSSS");
    }

    /**
     * @param format "yyyyMMddHHmmss";
     * @return
     */
    public static String getTime(String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    public static String FrontTime(long day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // day is a long, so the product is computed in long. For example, day 1 steps back
        // 86,400,000 ms, a fixed 24 hours.
        Date curDate = new Date(System.currentTimeMillis() - 24 * day * 3600 * 1000);// 获取day天前的日期
        return formatter.format(curDate);
    }

    /**
     * 根据时间戳转换成指定的时间
     * "yyyyMMddHHmmss"
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTime(long time) {
        Date date = new Date(time * 1000);// 时间戳为10位所以乘1000，时间戳为13位的话不用乘1000
        SimpleDateFormat sdf;
        // Returns "" if formatting throws.
        String strs = "";
        try {
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strs;
    }


    /**
     * "yyyyMMddHHmmss"的时间格式转换为"yyyy-MM-dd HH:mm:ss";
     *
     * @param time yyyyMMddHHmmss";
     * @return
     */
    public static String getFormatTime(String time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf2.format(date);
    }

    public static String getBeforeSecondTime(int beforeTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        Calendar c = new GregorianCalendar();
        Date date = new Date();
        System.out.println("系统当前时间      ："+ df.format(date));
        c.setTime(date);
        // Subtracts the given seconds. A negative argument moves the time forward instead.
        c.add(Calendar.SECOND,-beforeTime);
        date = c.getTime();
        String str = df.format(date);
        System.out.println("系统前30秒时间："+ str);
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    public static String compareTimeResult(String startDate, String endDate)
            throws ParseException {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin = dfs.parse(startDate);
        Date end = dfs.parse(endDate);

        long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒
        long day = between / (24 * 3600);
        // hour counts total hours and does not wrap at a day, while min and sec are remainders.
        // For example, 3725 s gives "1h2min5s", 125 s gives "2min5s", and 59 s gives "59s".
        long hour = between / 3600;
        long min = between % 3600 / 60;
        long sec = between % 60;

        return hour > 0 ? (hour + "h" + min + "min" + sec + "s")
                : ((0 == hour && min > 0) ? (min + "min" + sec + "s") : sec
                + "s");
    }
}
