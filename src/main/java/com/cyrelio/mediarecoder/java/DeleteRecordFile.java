package com.cyrelio.mediarecoder.java;

import android.content.Context;
import android.text.TextUtils;

import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.TimeUtils;

import java.io.File;

/**
 * 删除 30 天前的录音：文件和通话记录一起删除
 */
public class DeleteRecordFile {
    private static final int KEEP_DAYS = 30;

    public static void deleteOutDateRecords(Context context, RecordLogsDao recordLogsDao) {
        // 开始时间与 TimeUtils.getTime() 同为 yyyyMMddHHmmss，可直接按字符串比较
        String outDate = TimeUtils.FrontTime(KEEP_DAYS);
        for (CallLogInfo info : recordLogsDao.getAllCallLogsInfo()) {
            String path = info.getFilePath();
            if (!TextUtils.isEmpty(path) && info.getStartTime() != null && info.getStartTime().compareTo(outDate) < 0) {
                new File(path).delete();
                recordLogsDao.deleteCallLogsByPath(path);
                LogUtils.d("==DeleteRecordFile", "deleted:" + path);
            }
        }
    }
}
