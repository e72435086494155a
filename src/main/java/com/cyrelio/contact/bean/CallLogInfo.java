package com.cyrelio.contact.bean;

/**
 * 呼叫记录信息
 * 
 */
public class CallLogInfo {

    // 入口ID
    private String useapi;
    // 号码
    private String number;
    // 呼叫开始时间
    private String startTime;
    // 呼叫结束时间
    private String endTime;
    // 录音文件路径
    private String filePath;
    // 流程自增id
    private String fileId;
    // 呼叫时长
    private int duration;
    // 是主叫还是被叫 1 主叫 2被叫
    private int callCome;
    // 是否上传成功
    private int isUp;
    // 录音文件上传状态，0，未上传 1，上传成功 2，上传失败 主叫或被叫没有接听此值不会为1
    private int isUpFile;
    // 自增id
    private String numID;
    // 是否结束
    private int isEnd;
    // 坐席应答时间
    private String answerTime;
    // 录音片段数
    private String order;
    // 文件名称
    private String fileName;

    /**
     * Holds one call record. The setters store values as given and never validate them.
     */
    public String getUseapi() {
        return useapi;
    }

    public void setUseapi(String useapi) {
        this.useapi = useapi;
    }

    /**
     * The accessors use the names answerTime and order. Their columns are "answer_time" and "sort".
     */
    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * The segment count is kept as a String, so parse it before doing arithmetic.
     */
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Both numID and fileId are Strings even though they hold auto-increment ids.
     */
    public String getNumID() {
        return numID;
    }

    public void setNumID(String numID) {
        this.numID = numID;
    }

    /**
     * 0 means not uploaded, 1 uploaded and 2 failed. This status is separate from isUp.
     */
    public int getIsUpFile() {
        return isUpFile;
    }

    public void setIsUpFile(int isUpFile) {
        this.isUpFile = isUpFile;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * duration is stored as given; nothing here derives it from startTime and endTime.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCallCome() {
        return callCome;
    }

    /**
     * Only 1 (caller) and 2 (callee) have a meaning, but any int is accepted.
     */
    public void setCallCome(int callCome) {
        this.callCome = callCome;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
