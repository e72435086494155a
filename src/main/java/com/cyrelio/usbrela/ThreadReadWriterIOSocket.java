package com.cyrelio.usbrela;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.ByteUtils;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.LogUtilsWrite;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.contact.utils.TimeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Socket;
import java.text.ParseException;
import java.util.List;

import org.json.JSONObject;

/**
 * 逻辑：用于处理socket的输入以及输出
 */

public class ThreadReadWriterIOSocket implements Runnable {

    private static String TAG = "==ThreadReadWriterIOSocket";
    private Socket client = null;
    private static String mType = "type";
    private static String mRemark = "remark";
    private static String mMsg = "msg";
    private static String heart_type = "1";  //接口发送的心跳
    private static int send_path_type = 2;//接口发送的录音上报
    private static int send_calllogs_type = 3;//接口发送的通话记录上报
    private static int send_cmd_call_state = 4;//接口发送的当前通话状态
    private static String send_cmd_call_type = "5";//外部通话 服务在网络里面将拨号信息给到硬件
    private static String rememberMsg = "";
    private static int countCallLog=0;
    private RecordLogsDao mRLDao;
    private Context context;
    private int heartCount=0;

    ThreadReadWriterIOSocket(Context context, Socket socket, RecordLogsDao mRLDao) {
        LogUtilsWrite.v(TAG,"ThreadReadWriterIOSocket create");
        this.mRLDao = mRLDao;
        this.client = socket;
        this.context = context;
    }

    @Override
    public void run() {
        LogUtilsWrite.v(TAG,Thread.currentThread().getName() + "---->a client has connected to server!");
        Log.d(TAG, Thread.currentThread().getName() + "---->a client has connected to server!");
        boolean sendPathFlag = true;
        boolean sendCallLogs = true;
        try {
            BufferedOutputStream out = new BufferedOutputStream(client.getOutputStream());
            BufferedInputStream in = new BufferedInputStream(client.getInputStream());
            PhoneService.ioThreadFlag = true;
            //连接未断开
            while (PhoneService.ioThreadFlag) {

                try {
                    Thread.sleep(600);
                    if (client.isConnected()) {
                        String currCMD = readCMDFromSocket(in);
                        LogUtilsWrite.v(TAG,"cmd读取数据---->currCMD ==== " + currCMD);
                        Log.v(TAG,"cmd读取数据---->currCMD ==== " + currCMD);
                        if (TextUtils.isEmpty(currCMD)) {
                            //读取不到数据 结束处理并关闭套接字
                            return;
                        }
                        JSONObject jb = new JSONObject(currCMD);
                        String type = jb.getString(mType);
                        String remark = jb.getString(mRemark);
                        String msg = jb.getString(mMsg);
                        Log.v(TAG,"cmd读取数据---->type ： " + type+"   msg:"+msg);
                        LogUtilsWrite.v(TAG,"cmd读取数据---->type ： " + type+"   msg:"+msg);
                        Log.v(TAG,"cmd读取数据---->heart_type ==== " + heart_type);
                        LogUtilsWrite.v(TAG,"cmd读取数据---->heart_type ==== " + heart_type);
                        if (heart_type.equals(type)) {
                            if(SharedConfig.getInstance(context).readBoolean(NetKey.SP_SEND_CALL_STATE, false)){
                                Log.v(TAG,"cmd指令执行发送当前通话状态");
                                sendCommand(sendCallStateJson(context), out);
                                Thread.sleep(2000);
                                Log.v(TAG,"cmd指令执行发送当前通话状态 睡眠结束2000毫秒");
                                LogUtilsWrite.v(TAG,"cmd指令执行发送当前通话状态 睡眠结束2000毫秒");
                            }

                            LogUtils.v(TAG,"心跳收到");
                            LogUtilsWrite.v(TAG,"心跳收到");
                            List<CallLogInfo> mCallLogsList = mRLDao.getCallLogInfos(0);
                            if (!SharedConfig.getInstance(context).readBoolean(NetKey.SP_SEND_CALL_STATE, false)) {
                                //上传未上传文件 通话中不执行
                                if (sendPathFlag) {
                                    List<CallLogInfo> mRecordList = mRLDao.getAllLogInfo(0);//所有录音文件0未上传
                                    if (mRecordList.size() > 0 && mCallLogsList.size() == 0) {
                                        sendPathFlag = false;
                                        //拨号文件---没有通话记录---录音文件做发送
                                        CallLogInfo callLogInfo = mRecordList.get(0);
                                        String filePath = callLogInfo.getFilePath();
                                        LogUtils.v(TAG, "有文件记录:" + filePath);
                                        LogUtilsWrite.v(TAG, "有文件记录:" + filePath);
                                        if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
                                            LogUtils.v(TAG, "记录对应的文件存在 准备发送指令size：" + mRecordList.size());
                                            LogUtilsWrite.v(TAG, "记录对应的文件存在 准备发送录音文件  当前mRecordList-size：" + mRecordList.size());
                                            String sendCmdJson = cmpJson(send_path_type + "", filePath, "");
                                            sendCommand(sendCmdJson, out);
                                        } else {
                                            LogUtils.v(TAG, "有文件记录但是文件不存在则更新状态3");
                                            LogUtilsWrite.v(TAG, "有文件记录但是文件不存在则更新状态3");
                                            mRLDao.updateFileStatusByPath(filePath, 3);//更新状态失效文件
                                            sendPathFlag = true;
                                        }
                                    } else if (mRecordList.size() == 0 && mCallLogsList.size() == 0) {
                                        LogUtils.v(TAG, "没有其他交互 发心跳维持通讯");
                                        LogUtilsWrite.v(TAG, "没有其他交互 发心跳维持通讯");
                                        String sendCmdJson = cmpJson(heart_type, "", "");
                                        sendCommand(sendCmdJson, out);
                                    }
                                }
                            }
                            if (!SharedConfig.getInstance(context).readBoolean(NetKey.SP_SEND_CALL_STATE, false)) {
                                //上传通话记录 通话中不执行
                                if (sendCallLogs) {

                                    if (mCallLogsList.size() > 0) {
                                        //有通话记录 需要上传
                                        sendCallLogs = false;
                                        Log.v(TAG, "通话记录上传 准备发送指令 size：" + mCallLogsList.size());
                                        LogUtilsWrite.v(TAG, "通话记录上传 准备发送指令 size：" + mCallLogsList.size());
                                        if(TextUtils.isEmpty(mCallLogsList.get(0).getFileName())) {
                                            LogUtils.v(TAG,"通话记录文件名字为空：特殊处理："+mCallLogsList.get(0).getStartTime());
                                            LogUtilsWrite.v(TAG,"通话记录文件名字为空：特殊处理："+mCallLogsList.get(0).getStartTime());
                                            mRLDao.updateCallLogsStatusByStartTime(mCallLogsList.get(0).getStartTime(), 4);
                                            sendCallLogs = true;
                                        }else {
                                            sendCommand(cmpCallLogsJson(send_calllogs_type + "", mCallLogsList.get(0)), out);
                                        }
                                    } else {
                                        LogUtils.v(TAG, "通话记录不存在可上传的记录");
                                        LogUtilsWrite.v(TAG, "通话记录不存在可上传的记录");
                                    }
                                }
                            }

                        } else if (send_path_type == Integer.parseInt(type)) {
                            if ("OK".equals(remark)) {
                                LogUtils.v(TAG, "上传的文件成功msg：" + msg);
                                LogUtilsWrite.v(TAG, "上传的文件成功msg：" + msg);
                                mRLDao.updateFileStatusByPath(msg, 1);//更新状态
                            }
                            sendPathFlag = true;
                        } else if (send_calllogs_type == Integer.parseInt(type)) {
                            if ("OK".equals(remark)) {
                                LogUtilsWrite.v(TAG,"通话记录上报成功 ");
                                LogUtils.v(TAG,"通话记录上报成功 ");
                                mRLDao.updateCallLogsStatus(msg, 1);//ok通过msg返回
                                countCallLog = 0;
                                rememberMsg = "";
                            } else {
                                countCallLog++;
                                LogUtilsWrite.v(TAG,"通话记录上报失败 remark ---countCallLog "+remark+"---"+countCallLog);
                                LogUtils.v(TAG,"通话记录上报失败 上报次数 countCallLog："+countCallLog);
                            }
                            sendCallLogs = true;
                        } else if (send_cmd_call_type.equals(type)) {
                            LogUtilsWrite.v(TAG,"外部通话 服务 the remark is net send call_id:" + remark);
                            LogUtils.v(TAG,"服务 the remark is net send call_id:" + remark);
                            SharedConfig.getInstance(context).writeData(NetKey.SP_PHONE_NUMBER, msg);// 软件拨打的电话 暂定读取这个 去拨打
                            SharedConfig.getInstance(context).writeData(NetKey.CALL_USEAPI, "1");
                            SharedConfig.getInstance(context).writeData(NetKey.SP_NET_CALL_ID, remark);// 软件拨打的电话id 存储 回调使用
                            sendCommand(cmpJson(send_cmd_call_type, "", ""), out);
                        }
                        continue;
                    }
                    Log.v(TAG,"cmd读取数据---->currCMD ====未连接 继续执行 ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally { //关闭套接字连接
            try {
                if (client != null) {
                    client.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void renameToFile(String oldFilePath, String newFilePath) {
        try {
            File oldFile = new File(oldFilePath);
            File newFile = new File(newFilePath);
            oldFile.renameTo(newFile);
            MediaScannerConnection.scanFile(context,new String[]{newFile.getPath()},null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String cmpJson(String type, String msg, String remark) {//拼接Json格式字符串
        String jsonSend = "{";
        jsonSend += "\"type\":\"" + type + "\",";
        jsonSend += "\"msg\":\"" + msg + "\",";
        jsonSend += "\"remark\":\"" + remark + "\"";
        jsonSend += "}";
        LogUtils.v(TAG,"jsonSend:" + jsonSend);
        LogUtilsWrite.v(TAG,"jsonSend:" + jsonSend);
        return jsonSend;
    }

    public static String cmpCallLogsJson(String type, CallLogInfo callLogInfo) {//拼接Json格式字符串
        String callType;
        if (2 == callLogInfo.getCallCome()) {
            callType = "in";
        } else {
            callType = "out";
        }
        LogUtils.v(TAG,"callType:" + callType);
        LogUtilsWrite.v(TAG,"callType:" + callType);

        String jsonSend = "{";
        jsonSend += "\"type\":\"" + type + "\",";
        jsonSend += "\"callid\":\"" + callLogInfo.getFileId() + "\",";
        jsonSend += "\"phone_number\":\"" + callLogInfo.getNumber() + "\",";
        jsonSend += "\"start_time\":\"" + callLogInfo.getStartTime() + "\",";
        jsonSend += "\"answer_time\":\"" + callLogInfo.getAnswerTime() + "\",";
        jsonSend += "\"end_time\":\"" + callLogInfo.getEndTime() + "\",";
        jsonSend += "\"duration\":\"" + callLogInfo.getDuration() + "\",";
        jsonSend += "\"call_type\":\"" + callType + "\",";//呼入呼出来区分
        jsonSend += "\"record_name\":\"" + callLogInfo.getFileName() + "\",";
        jsonSend += "\"useapi\":\"" + callLogInfo.getUseapi() + "\"";
        jsonSend += "}";
        LogUtils.v(TAG,"jsonSend:" + jsonSend);
        LogUtilsWrite.v(TAG,"jsonSend:" + jsonSend);
        return jsonSend;
    }

    public static void sendCommand(String jsonData, BufferedOutputStream out) {//向服务器端写入指令字符串
        byte[] bdata = ByteUtils.getBytes(jsonData);
        try {
            if (bdata == null) {
                out.write("data null".getBytes());
                out.flush();
            } else {
                String data = new String(bdata);
                out.write(data.getBytes());
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logd(String str) {
        Log.d(TAG, Thread.currentThread().getName() + "---->" + str);
    }

    public static String sendCallStateJson(Context context) {
        String jsonSend = null;
        SharedConfig sharedConfig = SharedConfig.getInstance(context);
        try {
            jsonSend = "{";
            jsonSend += "\"type\":\"" + send_cmd_call_state + "\",";
            jsonSend += "\"callid\":\"" + sharedConfig.readString(NetKey.SP_CALLID, "") + "\",";
            jsonSend += "\"status\":\"" + sharedConfig.readString(NetKey.SP_STATE, "") + "\",";
            jsonSend += "\"phone_number\":\"" + sharedConfig.readString(NetKey.SP_PHONE_NUMBER, "") + "\",";
            jsonSend += "\"call_type\":\"" + sharedConfig.readString(NetKey.SP_CALL_TYPE, "") + "\",";
            jsonSend += "\"useapi\":\"" + sharedConfig.readString(NetKey.CALL_USEAPI, "") + "\",";
            jsonSend += "\"timestamp\":\"" + sharedConfig.readString(NetKey.SP_TIMESTATE, "") + "\"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonSend += "}";
        LogUtils.v(TAG,"sendCallStateJson:" + jsonSend);
        LogUtilsWrite.v(TAG,"sendCallStateJson:" + jsonSend);
        sharedConfig.writeData(NetKey.SP_SEND_CALL_STATE, false);
        return jsonSend;
    }

    public static String jsonFormat(CallLogInfo callLogInfo) {//将数据转化为Json格式字符串
        String jsonStr = null;
        try {
            jsonStr = "{";
            jsonStr += "\"number\":\"" + callLogInfo.getNumber() + "\",";
            jsonStr += "\"startTime\":\"" + callLogInfo.getStartTime() + "\",";
            jsonStr += "\"stopTime\":\"" + callLogInfo.getEndTime() + "\",";
            jsonStr += "\"numState\":\"" + callLogInfo.getCallCome() + "\",";//呼入呼出来区分
            jsonStr += "\"fileName\":\"" + callLogInfo.getFileName() + "\",";
            jsonStr += "\"filePath\":\"" + callLogInfo.getFilePath() + "\",";
            jsonStr += "\"duration\":\"" + TimeUtils.compareToTimeResult(callLogInfo.getStartTime(), callLogInfo.getEndTime()) + "\"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        jsonStr += "}";
        LogUtils.v(TAG,"jsonStr:" + jsonStr);
        LogUtilsWrite.v(TAG,"jsonStr:" + jsonStr);
        return jsonStr;
    }

    public static String readCMDFromSocket(InputStream in) {//从服务器端读取指令
        int MAX_BUFFER_BYTES = 2048;
        String msg = "";
        byte[] tempbuffer = new byte[MAX_BUFFER_BYTES];
        try {
            int numReadedBytes = in.read(tempbuffer, 0, tempbuffer.length);
            if (numReadedBytes > -1) {
                msg = new String(tempbuffer, 0, numReadedBytes, "utf-8");
            } else {
                LogUtils.v(PhoneService.TAG,"numReadedBytes---->" + numReadedBytes + " 获取流数据出错");
                LogUtilsWrite.v(PhoneService.TAG,"    获取流数据出错？？？  numReadedBytes---->" + numReadedBytes);
            }
        } catch (Exception e) {
            Log.v(PhoneService.TAG,Thread.currentThread().getName() + "---->readFromSocket error");
            LogUtilsWrite.v(PhoneService.TAG,Thread.currentThread().getName() + "---->catch readFromSocket error");
            e.printStackTrace();
        }
        return msg;
    }

    public static String getMac() {
        String macSerial = null;
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    public static String getPlatform() {
        return Build.DISPLAY;
    }


}
