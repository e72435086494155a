package com.cyrelio.mediarecoder.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.example.myrecoder.R;
import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.mediarecoder.java.CurrentTime;
import com.cyrelio.mediarecoder.java.DeviceMac;
import com.cyrelio.mediarecoder.java.FileAccessI;
import com.cyrelio.mediarecoder.java.MyWebSocket;
import com.cyrelio.mediarecoder.java.PhoneListener;
import com.cyrelio.mediarecoder.java.RecordUpInfo;
import com.cyrelio.mediarecoder.java.SavePath;
import com.cyrelio.mediarecoder.java.Singleton;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {

    private PhoneListener listener;
    private TelephonyManager telephonyManager;
    private MyBroadCast broadCast;
    private List<RecordUpInfo> list;
    private  List<RecordUpInfo> listDir = new ArrayList<RecordUpInfo>();
    private  RecordUpInfo rui;
    private MyWebSocket myWebSocket;
    public boolean isOpen;
    private boolean openSucess = false;
    public boolean checkList =false;
    private String searchNum;
    private String refreshNum;

    private byte[] buffer;
    private String fileName;
    private String nameFile;
    private String fileBase64;
    private int upAgainCount=0;
    private int checkListCount=0;
    private boolean flag=false;
    private boolean loginSucess=false;

    private SharedPreferences sp;
    private SharedPreferences sp1;
    private SharedPreferences sp2;

    private boolean upRecorder;
    private long nStart;
    private long nRead;
    private FileAccessI.Detail detail;

    private String upTime;
    private String upagain;
    private String sNumber;

    private String IP_LINK = "";

    private int CALL_LATER =0;

    private int refreshCount = 0;

    private int freshCount1 = 0;
    private int freshCount2 = 0;

    private FileAccessI fileAccessI;

    private int mBufferSize = 50*1024;

    private Long length;
    private Long nStartPos;

    private boolean cutFile;

    private SharedPreferences.Editor editor;

    private int i=0;
    private int count = 0;
    @Override
    public IBinder onBind(Intent intent) {
       return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadCast = new MyBroadCast();
        IntentFilter intent = new IntentFilter();
        intent.addAction("ONOPEN_CAN_UPDATA");
        intent.addAction("Refresh_Search_Records");
        intent.addAction("CUT_FILE_UP_INFO");
        intent.addAction("com.cyrelio.mediarecoder.login.success");
        intent.addAction("CHANGE_FILES_NAME");
        registerReceiver(broadCast,intent);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneListener(getBaseContext());
        telephonyManager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        sp = getBaseContext().getSharedPreferences("SWITCH", MODE_PRIVATE);
        sp1 = getBaseContext().getSharedPreferences("SWITCH1", MODE_PRIVATE);
        sp2 = getBaseContext().getSharedPreferences("SWITCH2", MODE_PRIVATE);
        String ip = sp2.getString("ip", NetKey.URL_IP);

        IP_LINK = "ws://" + ip + ":7000";

        upRecorder = sp1.getBoolean("upRecord", false);

        if(upRecorder) {
            if (intent != null) {
                if (intent.hasExtra("call")) {
                    flag = false;
                    connectServer();
                }
                if (intent.hasExtra("checkList")) {
                    checkListCount++;
                    Log.d("======checkListCount",""+checkListCount);
                    checkList = true;
                    if(!isAvailable(getBaseContext()))
                    {
                        Toast.makeText(getBaseContext(),getResources().getString(R.string.checknet),Toast.LENGTH_SHORT).show();
                        Intent internetIntent = new Intent();
                        internetIntent.setAction("NETWORK_STATE_NOTICE");
                        getBaseContext().sendBroadcast(internetIntent);
                    }
                    // 每五次检查才重新连接一次
                    if(checkListCount%5==0) {
                        connectServer();
                        checkListCount=0;
                    }
                }
            }
            }
        if(intent!=null){
            if(intent.hasExtra("number")&&intent.getStringExtra("number")!=null){
                refreshCount = 10;
                sNumber = null;
                flag = true;
                searchNum = intent.getStringExtra("number");
                Log.d("======searchnum",searchNum);
                connectServer();
            }if(intent.hasExtra("sNum")&&intent.getStringExtra("sNum")!=null){
                flag = true;
                searchNum = null;
                sNumber = intent.getStringExtra("sNum");
                freshCount1 = intent.getIntExtra("freshCount1",0);
                connectServer();
            }
            if(intent.hasExtra("refreshNumber")&&intent.getStringExtra("refreshNumber")!=null){
                count++;
                Log.d("======refreshnum",String.valueOf(searchNum));
                if(searchNum!=null&&searchNum.equals(intent.getStringExtra("refreshNumber"))){
                    flag = true;
                    searchNum = intent.getStringExtra("refreshNumber");
                    Log.d("======refreshnum",searchNum);
                    refreshCount = 10*count;
                    connectServer();
                }else{
                    count = 0;
                }
            }
        }
        return super.onStartCommand(intent, 1, startId);
    }


    //网络是否可用
    public static boolean isAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

// 获取当前网络信息
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null && info.isAvailable()) {
            return true;
        }

        return false;
    }

    //比较
    public class ComUpdate implements Comparator<RecordUpInfo> {
        @Override
        public int compare(RecordUpInfo lhs, RecordUpInfo rhs) {
            String s1 = rhs.getDate() + rhs.getStartTime();
            String s2 = lhs.getDate() + lhs.getStartTime();
            return s1.compareTo(s2);
        }
    }


    public class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if("ONOPEN_CAN_UPDATA".equals(intent.getAction())){
                openSucess = intent.getBooleanExtra("opensucess",false);
                if(!checkList &&isOpen &&openSucess) {
                    myWebSocket.WebSocketSend(ParseLoginData());
                }
                if(checkList&&isOpen&&openSucess) {
                    myWebSocket.WebSocketSend(ParseLoginData());
                    checkList = false;
                }
            }
            if(flag &&!isOpen)
            {
                myWebSocket.WebSocketSend(DownloadRecordList());
                Log.d("======refresh02",String.valueOf(searchNum));
            }
            if("com.cyrelio.mediarecoder.login.success".equals(intent.getAction())){
                loginSucess= intent.getBooleanExtra("login",false);
                Log.d("======refresh03",String.valueOf(searchNum));
                if(loginSucess){
                    Log.d("======refresh04",String.valueOf(searchNum));
                    if(flag) {
                        myWebSocket.WebSocketSend(DownloadRecordList());
                    } else {
                        upNextRecord();
                    }
                }
            }
            if("CHANGE_FILES_NAME".equals(intent.getAction())){
                renameToFile(intent.getStringExtra("oldName"), intent.getStringExtra("newName"));
                upNextRecord();
            }
        }
    }

    //把录音目录中第一个未上传的录音交给 MyWebSocket 上传
    private void upNextRecord() {
        List<RecordUpInfo> records = getDirList(SavePath.getRecordPath(getBaseContext()));
        if (records != null && records.size() > 0) {
            Intent up = new Intent("UPFILE_OFFSET_MyWebSocket");
            up.putExtra("upInfo", records.get(0));
            sendBroadcast(up);
        }
    }


    //创建目录列表
    public List<RecordUpInfo> getDirList(String strPath) {
        File file = new File(SavePath.InStoragePath);
        List<RecordUpInfo> list = null;
        if (file.exists() && file.isDirectory()) {
            listDir.clear();
            File dir = new File(strPath);
            if (dir.isDirectory()) {
                File[] fList = dir.listFiles();
                for (int j = 0; j < fList.length; j++) {
                    if (fList[j].isFile()) {
                        String mfile = fList[j].getName();
                        String[] arr = mfile.split("[*]");
                        if (-1 != mfile.indexOf("Y")) {
                            rui = new RecordUpInfo();
                            rui.setFileName(mfile);
                            rui.setFilePath(fList[j].getPath());
                            rui.setCallNum(arr[1]);
                            rui.setDate(arr[2]);
                            rui.setStartTime(arr[3]);
                            rui.setOverTime(arr[5]);
                            rui.setStatus(arr[6]);
                            listDir.add(rui);
                        }
                    }
                }
            }
            Collections.sort(listDir,new ComUpdate());
            list = listDir;
        }
        return list;
    }

    public void connectServer() {
        URI suri = null;
        try {
            suri = new URI(IP_LINK);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        Singleton singleton = Singleton.getInstance();
        myWebSocket = singleton.openSocket(getBaseContext(), suri);

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (myWebSocket.isOpen()) {
                    checkList = false;
                    isOpen = false;
                    openSucess= true;
                    Intent intent = new Intent();
                    intent.setAction("ONOPEN_CAN_UPDATA");
                    intent.putExtra("opensucess",true);
                    sendBroadcast(intent);
                } else {
                    isOpen = true;
                    myWebSocket.connect();
                }
            }
        }.start();
    }


    //登陆信息

    public String ParseLoginData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "SEND_LOGIN");
            jo.put("transNum", "");
            jo.put("role", "terminal");
            jo.put("mac", new DeviceMac().getLocalMacAddressFromWifiInfo(getBaseContext()));
            jo.put("softwareVersion",getVersion());
            Log.d("=====ver",getVersion());
            jo.put("devType", "KT2000");//设备型号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }


    //下载服务器上的录音列表
    public String DownloadRecordList() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("transNum", 4626);
            jo.put("cmd", "SEARCH_RECORDS");
            jo.put("startTime",new CurrentTime().FrontTime(30));
            jo.put("endTime", new CurrentTime().Time());
            jo.put("terminalID", new DeviceMac().getLocalMacAddressFromWifiInfo(getBaseContext()));
            if(searchNum!=null) {
                jo.put("calledNum", searchNum);
            }else if(sNumber!=null){
               jo.put("calledNum", sNumber);
            }else {
                jo.put("calledNum",refreshNum);
            }
            if(sNumber!=null){
                jo.put("limit",freshCount1+400);
            }else {
                jo.put("limit",refreshCount);
            }
            jo.put("skip", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    //获取版本
    public String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return getBaseContext().getString(R.string.version_name) + packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBaseContext().getString(R.string.can_not_find_version_name);
    }


    public boolean renameToFile(String oldStr, String newStr) {
        Log.d("===old==new",oldStr+"==="+newStr);
        File oldFile = new File(oldStr);
        File newFile = new File(newStr);
        if (!oldFile.renameTo(newFile)) {
            return false;
        }
        new RecordLogsDao(getBaseContext()).updateFilePathByPath(oldStr, newStr);
        MediaScannerConnection.scanFile(getBaseContext(), new String[] { newFile.getPath() },
                null, null);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadCast!=null) {
            unregisterReceiver(broadCast);
        }
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);

    }
}
