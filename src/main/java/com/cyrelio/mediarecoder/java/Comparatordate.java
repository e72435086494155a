package com.cyrelio.mediarecoder.java;

import com.cyrelio.contact.bean.CallLogInfo;

import java.util.Comparator;

/**
 * 按开始时间排序，最新的在前
 */
public class Comparatordate implements Comparator<CallLogInfo> {
    @Override
    public int compare(CallLogInfo lhs, CallLogInfo rhs) {
        return String.valueOf(rhs.getStartTime()).compareTo(String.valueOf(lhs.getStartTime()));
    }
}
