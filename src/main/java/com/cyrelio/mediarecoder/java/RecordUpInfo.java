package com.cyrelio.mediarecoder.java;

import java.io.Serializable;

/**
 * 待上传录音的信息，由录音文件名解析而来
 */
public class RecordUpInfo implements Serializable {
    private String fileName;
    private String filePath;
    private String callNum;
    private String date;
    private String startTime;
    private String callState;
    private String overTime;
    private String status;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
