/*
 * Logs a device in over a WebSocket, answers server pings, uploads a recording file in Base64
 * chunks and then inserts a record for it. An UploadReceiver, registered in the constructor, takes
 * "UPFILE_OFFSET_MyWebSocket" broadcasts carrying a RecordUpInfo and calls cutFileFirst. After
 * that, each successful Resp_File_Upload reply calls cutFileUpMore for the next chunk until
 * canInsert is set, and the next success sends Insert_Record. Upload progress is kept in instance
 * fields (nStart, length, fileAccessI, fileName) that the receiver and the socket callbacks share,
 * and firstUpFlag lets only one upload run at a time. Offsets are cached in the "OFFSET"
 * preferences so an interrupted upload can resume, and results reach the rest of the app as
 * broadcasts.
 */
package com.cyrelio.mediarecoder.java;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.example.myrecoder.R;
import com.cyrelio.contact.MyApplication;
import com.cyrelio.contact.NetKey;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On an error, a close, a change of the configured server address or a third ping, the client
 * hands itself to Singleton.closeMyWebSocket.
 */
public class MyWebSocket extends WebSocketClient {
    /**
     * Set in onOpen and cleared in onClose and onError; WebSocketSend sends nothing while it is
     * false.
     */
    public boolean isServerConnectSuccess = false;
    public boolean loginSucess =false;
    private Context mContext;
    private String wifiMac = null;
    private URI serverUri;
    /**
     * sp2 ("SWITCH2") holds the configured server address under "ip" and the linked one under
     * "sip"; offset ("OFFSET") stores a file name under its own key as a marker and its byte
     * offset under "start" plus the name.
     */
    private SharedPreferences sp2;
    private SharedPreferences offset;
    private SharedPreferences.Editor editor, editor2;
    private Long nStartPos;

    /**
     * Set once the last chunk has been sent, so the next successful Resp_File_Upload sends
     * Insert_Record instead of another chunk.
     */
    private boolean canInsert = false;
    private boolean login = false;
    private String start_time, over_time;

    /**
     * Lets a cached offset be used once per upload; cutFileFirst clears it and the
     * Resp_Insert_Record handler sets it again.
     */
    private boolean osFlag = true;


    /**
     * Total file length in bytes, set by cutFileFirst; it stays null until the first upload
     * starts.
     */
    private Long length;

    private RecordUpInfo rui ;
    private String call_Num;
    private String playUrl;
    private String upTime;
    private FileAccessI fileAccessI;
    private long nStart;
    /**
     * Offset string from the latest successful Resp_File_Upload, parsed by cutFileUpMore.
     */
    private String serverOffset;
    /**
     * 每块上传的字节数
     */
    private int mBufferSize = 102400;
    private byte[] buffer;
    private long nRead;
    private FileAccessI.Detail detail;
    private String fileBase64;
    public String fileName, filePath;
    /**
     * True while no upload is running; the receiver clears it when it accepts a request.
     */
    private boolean firstUpFlag = true;
    private String date;
    private MyApplication application;
    private Bundle bundle;
    public String callNum ;
    public static File file = null;
    private int memCount = 0;
    public String newName;
    /**
     * Counts PINGs on this connection and is reset only when the third one closes it.
     */
    private int pingCount = 0;
    private String linkIp;
    public String status;
    private UploadReceiver mReceiver;

    /**
     * The receiver is registered here and unregistered only in onClose; on API 33 and later it is
     * registered as not exported.
     */
    public MyWebSocket(MyApplication application, Context context, URI serverUri, Draft draft, String wifiMac) {
        super(serverUri, draft);
        mContext = context;
        this.application = application;
        this.wifiMac = wifiMac;
        this.serverUri = serverUri;
        sp2 = mContext.getSharedPreferences("SWITCH2", 0);
        offset = mContext.getSharedPreferences("OFFSET", 0);
        editor2 = sp2.edit();
        editor =offset.edit();
        mReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPFILE_OFFSET_MyWebSocket");
        filter.addAction("NETWORK_STATE_NOTICE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * The application stands in as the context, so the preferences and the receiver are set up as
     * in the other constructor. IP_INTER and o are not used.
     */
    public MyWebSocket(URI serverURI, String IP_INTER, Draft_17 draft_17, Object o) {
        this(MyApplication.getInstance(), MyApplication.getInstance(), serverURI, draft_17, null);
    }

    //连接成功
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Records which address this connection was opened for, so the PING handler can drop the
        // connection once the configured "ip" changes.
        linkIp = sp2.getString("ip", NetKey.URL_IP);
        editor2.putString("sip", linkIp).commit();
        isServerConnectSuccess = true;

        // Listeners get ONOPEN_CAN_UPDATA with opensucess true, telling them the socket can now
        // send.
        Intent intent = new Intent();
        intent.setAction("ONOPEN_CAN_UPDATA");
        intent.putExtra("opensucess", true);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onMessage(String message) {
        // Only the first 30 characters are logged; Math.min keeps substring from throwing on
        // shorter messages.
        Log.d("===message", message.substring(0, Math.min(30, message.length())));
        try {
            // A missing "cmd" or "resultCode" makes getString throw, and the catch below logs the
            // exception and drops the message.
            JSONObject jobject = new JSONObject(message);
            if (jobject.getString("cmd").equals("PING")) {
                if (!sp2.getString("ip", NetKey.URL_IP).equals(linkIp)) {
                    Singleton.getInstance().closeMyWebSocket(this);
                } else {
                    pingCount++;
                    // Because a PONG does not reset the counter, the first and second PINGs are
                    // answered, and the third closes the connection and sets the counter back to
                    // 0.
                    if (pingCount < 3) {
                        WebSocketSend(ParsePongData());
                    } else {
                        Singleton.getInstance().closeMyWebSocket(this);
                        pingCount = 0;
                    }
                    Log.d("=====", "PONG SUCESS");
                }
            } else if (jobject.getString("cmd").equals("Resp_File_Upload")) {
                if (jobject.getString("resultCode").equals("0")) {
                    Log.d("===resultCode", message.substring(0, Math.min(30, message.length())));
                    if (canInsert) {
                        playUrl = jobject.getString("playUrl");
                        WebSocketSend(ParseInsertRecord());
                        canInsert = false;
                    } else {
                        // A success that is not the last chunk carries the offset the server
                        // accepted, and the next chunk is computed from it.
                        serverOffset = jobject.getString("offset");
                        cutFileUpMore();
                    }
                }
            } else if (jobject.getString("cmd").equals("RESP_LOGIN")) {
                if (jobject.getString("resultCode").equals("0")) {
                    login = true;
                    Intent intent = new Intent();
                    intent.setAction("com.cyrelio.mediarecoder.login.success");
                    intent.putExtra("login",true);
                    mContext.sendBroadcast(intent);
                    login = false;
                }
            } else if (jobject.getString("cmd").equals("RESP_RECORDS")) {
                if (jobject.getString("resultCode").equals("0")) {
                    if (jobject.getString("result") != null) {
                        String result = jobject.getString("result");
                        int totalCount = jobject.getInt("totalCount");
                        SocketRespond(result, totalCount);
                    }
                } else {
                    // Listeners get totalCount -3 when the server rejects a record query; onError
                    // uses -2.
                    SocketRespond(null, -3);
                }
            } else if (jobject.getString("cmd").equals("Resp_Insert_Record")) {
                Log.d("======upinfo", message.substring(0, Math.min(30, message.length())));
                // On a failed insert, the file and the offset the server reports are cached, so a
                // later request for that file resumes there.
                if (!(jobject.getString("resultCode").equals("0"))) {
                    memRecordInfo(jobject.getString("file"),jobject.getString("offset"));
                }else{
                    // The marker equals fileName only if memRecordInfo stored it; with no entry
                    // the "xxx" default fails the check and nothing is removed.
                    if(fileName.equals(offset.getString(fileName,"xxx"))){
                        editor.remove(fileName);
                        editor.remove("start"+fileName);
                        editor.commit();
                        Log.d("======clear-f","");
                    }
                    Log.d("======up","sucess");
                    // The listener receives the current path as oldName and newName, which is
                    // worked out in the receiver.
                    Intent intent=new Intent();
                    intent.setAction("CHANGE_FILES_NAME");
                    intent.putExtra("newName",newName);
                    intent.putExtra("oldName",filePath);
                    mContext.sendBroadcast(intent);
                    // With nStart back at 0, a later NETWORK_STATE_NOTICE no longer caches this
                    // finished upload.
                    nStart = 0L;
                    fileName = null;
                    filePath = null;
                }
                // Set on success and on failure alike, so the next UPFILE_OFFSET_MyWebSocket
                // broadcast can start a new upload, resuming from a cached offset if there is one.
                firstUpFlag = true;
                osFlag = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关闭 code:连接关闭的CODE，reason关闭的原因
    // ，@param remote true：表示远程的连接断开，否则是本地连接断开
    @Override
    public void onClose(int code, String reason, boolean remote) {
        isServerConnectSuccess = false;
        Log.d("======client", reason);
        // Clearing firstUpFlag lets a new upload request start after reconnecting.
        firstUpFlag = true;
        // A closed connection takes no more upload requests or network notices.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        Singleton.getInstance().closeMyWebSocket(this);
    }

    //服务器异常
    @Override
    public void onError(Exception ex) {
        Log.d("=====client", "error" + ex.getMessage());
        isServerConnectSuccess = false;
        firstUpFlag = true;
        // Listeners waiting for a record list get totalCount -2 and no jsonData.
        SocketRespond(null, -2);
        Singleton.getInstance().closeMyWebSocket(this);
    }

    /**
     * Both branches send the same action; when result is null, totalCount carries an error code
     * (-2 or -3) rather than a count.
     */
    public void SocketRespond(String result, int totalCount) {
        if (result != null) {
            Intent it = new Intent("SEARCH_RECORD_LIST_JSON_STRING");
            it.putExtra("jsonData", result);
            it.putExtra("totalCount", totalCount);
            mContext.sendBroadcast(it);
        } else {
            Intent it = new Intent("SEARCH_RECORD_LIST_JSON_STRING");
            it.putExtra("totalCount", totalCount);
            mContext.sendBroadcast(it);
        }
    }

    /**
     * 服务器ping应答数据
     */
    public String ParsePongData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "PONG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * 发送前判断连接是否已建立
     *
     * @param str
     */
    public boolean WebSocketSend(String str) {
        // A message offered while disconnected is not queued, and the only sign is the false
        // return.
        if (isServerConnectSuccess) {
            send(str);
            return true;
        }
        return false;
    }

    /**
     * fileLength is the whole file's size and offset is where this chunk starts; transNum and
     * crc32 are the same fixed values on every chunk.
     */
    public String ParseUpLoad(Long len, Long startCurrentFileLength, String upTime, String base64, String fileName) {
        JSONObject jo = new JSONObject();
        try {
            Log.d("====len01==", len + "");
            Log.d("====offset02==", startCurrentFileLength + "");
            jo.put("cmd", "File_Upload");
            jo.put("transNum", 4626);
            jo.put("fileName", fileName);
            jo.put("fileLength", len);
            jo.put("offset", startCurrentFileLength);
            jo.put("fileData", base64);
            jo.put("startTime", upTime);
            jo.put("crc32", 755192142);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The MAC is read through DeviceMac on every call, and softwareVersion is the prefixed string
     * from getVersion.
     */
    public String ParseLoginData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "SEND_LOGIN");
            jo.put("transNum", "");
            jo.put("role", "terminal");
            jo.put("mac", new DeviceMac().getLocalMacAddressFromWifiInfo(mContext));//wifi-mac
            jo.put("softwareVersion", getVersion());//应用版本号
            Log.d("=====ver", getVersion());
            jo.put("devType", "KT2000");//设备类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * ICCID and devMac both take the Wi-Fi MAC; playUrl comes from the last upload reply, and the
     * times and call number come from the receiver's RecordUpInfo.
     */
    public String ParseInsertRecord() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "Insert_Record");
            jo.put("transNum", 14);
            jo.put("playUrl", playUrl);
            jo.put("startTime", start_time);
            jo.put("endTime", over_time);
            jo.put("ICCID", new DeviceMac().getLocalMacAddressFromWifiInfo(mContext));
            jo.put("devMac", new DeviceMac().getLocalMacAddressFromWifiInfo(mContext));
            jo.put("callNum", call_Num);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("====insert=", jo.toString());
        return jo.toString();
    }

    /**
     * 续传模式
     */
    public void cutFileUpMore() {
        // reFile is the size of the final partial chunk: with length 250000 and the 102400 buffer
        // it is 45200.
        Long reFile = length % mBufferSize;
        // The server's offset is the start of the chunk it just acknowledged, so the next chunk
        // starts one buffer later. serverOffset must hold a decimal number or parseLong throws.
        nStart = Long.parseLong(serverOffset) + mBufferSize;
        detail = fileAccessI
                .getContent(nStart);
        nRead = detail.length;
        buffer = detail.b;
        fileBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);

        // With those numbers, an acknowledged offset of 102400 gives nStart 204800, and 204800 +
        // 45200 = 250000 passes this test, so a normal chunk is sent.
        if ((nStart + reFile) <= length) {
            WebSocketSend(ParseUpLoad(length, nStart, upTime, fileBase64, fileName));
        }

        // 越过文件末尾时发送最后一块，之后插入记录
        if (length < nStart && nStart <= length + mBufferSize) {
            canInsert = true;
            nStart = nStart - mBufferSize + reFile;
            WebSocketSend(ParseUpLoad(length, nStart, upTime, fileBase64, fileName));
        }
    }

    /**
     * 首次文件分割发送
     */
    public void cutFileFirst(String filePath1) {
        // Taken once per upload and sent as startTime on every chunk of this file.
        upTime = new CurrentTime().Time();

        try {
            Log.d("===fileName=", filePath1);
            fileAccessI = new FileAccessI(filePath1, 0L);
        } catch (IOException e) {
            e.printStackTrace();
            // The file can't be read: this upload is dropped and the next request is taken.
            firstUpFlag = true;
            return;
        }

        // Each upload starts from offset 0 unless a cached offset is found below.
        nStartPos = 0L;
        length = fileAccessI.getFileLength();
        buffer = new byte[mBufferSize];
        nRead = 0L;
        nStart = nStartPos;

        detail = fileAccessI
                .getContent(nStart);
        nRead = detail.length;
        buffer = detail.b;
        fileBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);

        // A file no larger than one buffer goes as a single chunk with canInsert already set, so
        // the first successful reply triggers Insert_Record.
        if (length <= mBufferSize) {
            canInsert = true;
            WebSocketSend(ParseUpLoad(length, nStart, upTime, fileBase64, fileName));
        } else {
            // 有缓存的偏移量时从该处继续上传
            if (osFlag && fileName.equals(offset.getString(fileName, "xxx"))) {
                Log.d("======\u7f01\u0445\u753b\u6d7c\u72ba\u7ded\u6d93\ue15f\u67c7\u93c1\u7248\u5d41","\u93c1\u7248\u5d41");
                // The stored offset must be a decimal string; parseLong throws
                // NumberFormatException on anything else, and nothing here catches it.
                nStart = Long.parseLong(offset.getString("start" + fileName, "01"));
                osFlag = false;
                // 续传的这一块从缓存的偏移量处读取
                detail = fileAccessI.getContent(nStart);
                fileBase64 = Base64.encodeToString(detail.b, Base64.DEFAULT);
            }
            WebSocketSend(ParseUpLoad(length, nStart, upTime, fileBase64, fileName));
        }
        Log.d("====length02==", length+ "");
    }

    /**
     * 得到当前的版本号
     */
    public String getVersion() {
        try {
            // 获取PackageManager的实例
            PackageManager packageManager = mContext.getPackageManager();
            // 得到PackageInfo对象，封装了Android程序清单的各种信息
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            String version = packInfo.versionName;
            return mContext.getString(R.string.version_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mContext.getString(R.string.can_not_find_version_name);

    }

    /**
     * As an inner class it writes straight into the socket's upload fields, and the socket
     * callbacks read them later.
     */
    public class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("UPFILE_OFFSET_MyWebSocket".equals(intent.getAction())) {
                if (intent != null) {
                    bundle = intent.getExtras();

                    // A request that arrives while an upload is running is ignored, not queued.
                    if (firstUpFlag) {
                        firstUpFlag = false;
                        rui=(RecordUpInfo)bundle.getSerializable("upInfo");
                        date =rui.getDate();
                        // The time's dashes become colons, so a date "2020-01-02" and a start
                        // "10-30-05" give "2020-01-02 10:30:05".
                        start_time = date + " " + rui.getStartTime().replace("-", ":");
                        over_time = date + " " + rui.getOverTime().replace("-", ":");
                        call_Num = rui.getCallNum();

                        fileName=rui.getFileName();
                        filePath=rui.getFilePath();
                        // The new name is the path up to its first "Y" plus ".amr", so
                        // "/rec/aY1.tmp" gives "/rec/a.amr"; a path without "Y" makes substring(0,
                        // -1) throw.
                        newName=filePath.substring(0,filePath.indexOf("Y"))+".amr";
                        cutFileFirst(filePath);
                        Log.d("==time01====", start_time + "===" + over_time);
                    }
                }
            }

            if ("NETWORK_STATE_NOTICE".equals(intent.getAction())) {
                // nStart > 0 is tested first, which keeps length, still null before any upload,
                // from being unboxed; only a partly sent file is cached.
                if(nStart>0&&nStart<length){
                    memRecordInfo(fileName,String.valueOf(nStart));
                    Log.d("======\u7481\u677f\u7d8d",offset.getString(fileName,"file"));
                    Log.d("======\u7481\u677f\u7d8doffset",offset.getString("start" + fileName,"offset"));
                }
            }

        }
    }
    /**
     * The name is stored under its own key as a marker that cutFileFirst and the insert handler
     * compare with fileName; commit writes both entries before returning.
     */
    private void memRecordInfo(String mfileName, String start) {
        editor.putString(mfileName,""+mfileName);
        editor.putString("start"+mfileName,start);
        editor.commit();
    }
}
