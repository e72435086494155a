package com.cyrelio.mediarecoder.java;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.contact.utils.TimeUtils;
import com.cyrelio.mediarecoder.service.MyService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通话录音：来电、摘机、挂机时录音并保存通话记录，同时保存当前通话状态供本地程序读取
 */
public class PhoneListener extends PhoneStateListener {
    private static final String TAG = "==PhoneListener";
    private static final int CALL_OUT = 1;
    private static final int CALL_IN = 2;

    private Context context;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private String number;
    private String callId;
    private int callCome;
    private Date startDate;
    private String startTime;
    private String answerTime;
    private MediaRecorder recorder;
    private FileOutputStream recordStream;
    private File recordFile;

    public PhoneListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        LogUtils.d(TAG, "state:" + state + " number:" + phoneNumber);
        // 空闲到空闲（如注册时的首次回调）不是通话
        if (state == TelephonyManager.CALL_STATE_IDLE && lastState == TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                startCall(phoneNumber, CALL_IN);
                // 来电时暂停正在播放的录音
                context.sendBroadcast(new Intent("com.mediaplayer.progress.com"));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                    startCall(phoneNumber, CALL_OUT);
                }
                answerTime = TimeUtils.getTime();
                if (context.getSharedPreferences("SWITCH", Context.MODE_PRIVATE).getBoolean("canRecord", true)) {
                    startRecord();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                endCall();
                break;
        }
        lastState = state;
        SharedConfig config = SharedConfig.getInstance(context);
        config.writeData(NetKey.SP_CALLID, callId);
        config.writeData(NetKey.SP_STATE, String.valueOf(state));
        config.writeData(NetKey.SP_PHONE_NUMBER, number);
        config.writeData(NetKey.SP_CALL_TYPE, callCome == CALL_IN ? "in" : "out");
        config.writeData(NetKey.SP_TIMESTATE, TimeUtils.getTime());
        config.writeData(NetKey.SP_SEND_CALL_STATE, true);
    }

    private void startCall(String phoneNumber, int come) {
        number = phoneNumber;
        callCome = come;
        startDate = new Date();
        startTime = TimeUtils.getTime();
        callId = TimeUtils.getTimeSSS();
        answerTime = null;
    }

    private void startRecord() {
        File dir = new File(SavePath.getRecordPath(context));
        dir.mkdirs();
        recordFile = new File(dir, "recording.tmp");
        recorder = new MediaRecorder();
        try {
            recordStream = new FileOutputStream(recordFile);
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordStream.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.e("录音失败:" + e.toString());
            stopRecord();
            recordFile.delete();
            recordFile = null;
        }
    }

    private void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        try {
            if (recordStream != null) {
                recordStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordStream = null;
    }

    private void endCall() {
        stopRecord();
        Date endDate = new Date();
        String endTime = TimeUtils.getTime();
        CallLogInfo info = new CallLogInfo();
        info.setNumber(number);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setAnswerTime(answerTime);
        info.setFileId(callId);
        info.setCallCome(callCome);
        info.setIsUp(0);
        info.setIsUpFile(0);
        try {
            info.setDuration(TimeUtils.compareToTimeResult(startTime, endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (recordFile != null) {
            // 文件名格式: 前缀*号码*日期*开始时间*通话状态*结束时间*状态.后缀，状态 Y 表示未上传
            SimpleDateFormat time = new SimpleDateFormat("HH-mm-ss", Locale.US);
            String name = "rec*" + number + "*" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDate)
                    + "*" + time.format(startDate) + "*" + callCome + "*" + time.format(endDate) + "*Y.mp3";
            File saved = new File(recordFile.getParentFile(), name);
            recordFile.renameTo(saved);
            recordFile = null;
            info.setFileName(name);
            info.setFilePath(saved.getPath());
        } else {
            // 没有录音的通话：空文件名和路径，伴侣程序据此跳过它（按空路径标为无文件）
            info.setFileName("");
            info.setFilePath("");
        }
        new RecordLogsDao(context).insertRecordLogs(info);
        if (!TextUtils.isEmpty(info.getFilePath())
                && context.getSharedPreferences("SWITCH1", Context.MODE_PRIVATE).getBoolean("upRecord", false)) {
            Intent up = new Intent(context, MyService.class);
            up.putExtra("call", true);
            context.startService(up);
        }
    }
}
