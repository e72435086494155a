/*
 * Runs one contact-sync session over the local network. receive(context) opens a UDP multicast
 * socket and a TCP server socket once, then starts ReceiveThread. ReceiveThread starts
 * ConnectThread and answers each multicast request datagram with a reply carrying the device
 * identifier. ConnectThread accepts a single TCP connection, reads a JSON contact list to the end
 * of the stream and stores each contact through ContactsDao. The two threads share the sockets,
 * flags and context of the singleton, and post to a Handler to show and hide the waiting and
 * syncing dialogs. Both threads end by calling stopReceive, which closes the sockets and resets
 * the flags so the next receive call starts over.
 */
package com.cyrelio.contact.synchronous;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cyrelio.contact.utils.DeviceInfoUtils;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * socket连接,接受联系人数据
 *
 */
public class ConnectServer {


    /**
     * Lazily created single instance, so the flags and sockets are shared by every caller of
     * getInstance.
     */
    private static ConnectServer connectServer = null;

    //状态标志
    private boolean Receiving = false;//广播监听线程是否开始
    /**
     * Stays true from a successful init until stopReceive, so the sockets are opened only once per
     * session.
     */
    private boolean Init = false;//组播套接字初始化是否成功

    //socket连接
    private ServerSocket serverSocket;
    private int SOCKET_PORT = 30001;

    //组播套接字
    private String IP = "230.0.0.1";
    private int PORT = 30000;
    private MulticastSocket multicastSocket;
    private InetAddress inetAddress;
    /**
     * Filled by each multicast receive; only the first getLength() bytes belong to the latest
     * datagram.
     */
    private byte[] buffer = new byte[1024];
    private DatagramPacket datagramPacket;

    private ReceiveThread receiveThread;
    /**
     * Set on every receive call; the dialogs, the device-id lookup and ContactsDao all use the
     * latest one, so it must be able to host dialogs.
     */
    private Context context;
    private ProgressDialog progressDialog1;//显示等待连接的进度框
    private ProgressDialog progressDialog2;//显示连接后的进度框
    private static final int CLOSE = 0;//关闭各种提示框
    private static final int WAIT = 1;//等待连接
    private static final int CONNECT = 2;//已连接

    /**
     * Not synchronized, so the first call should come from one thread; that thread also owns the
     * Handler created with the instance.
     */
    public static ConnectServer getInstance() {
        if (connectServer == null) {
            connectServer = new ConnectServer();
        }
        return connectServer;
    }

    private ConnectServer() {
    }

    /**
     * 初始化组播套接字
     *
     * @return 初始化是否成功
     */
    private boolean init() {
        // A repeat call after success does nothing and returns true; after a failure Init stays
        // false, so the next receive call retries.
        if (!Init) {
            LogUtils.d("开始初始化");
            try {
                // Binding the multicast port and later the TCP port fails if either is already in
                // use, which sends control to the catch and aborts the session start.
                multicastSocket = new MulticastSocket(PORT);
                inetAddress = InetAddress.getByName(IP);
                multicastSocket.joinGroup(inetAddress);
                datagramPacket = new DatagramPacket(buffer, buffer.length);
                serverSocket = new ServerSocket(SOCKET_PORT);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("初始化失败!");
                Init = false;
                return false;
            }
            LogUtils.d("初始化成功!");
            Init = true;
        }
        return true;
    }

    /**
     * 初始化等待连接和同步数据的提示框
     */
    private void initDialog() {
        // Rebuilt on every new session because they are bound to the context given to that receive
        // call.
        progressDialog1 = new ProgressDialog(context);
        progressDialog1.setCanceledOnTouchOutside(false);
        progressDialog1.setCancelable(false);
        progressDialog1.setMessage("正在等待设备连接...");
        progressDialog1.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the sockets makes accept in ConnectThread throw, so that thread also
                // stops and posts CLOSE.
                stopReceive();
                dialog.dismiss();
            }
        });
        progressDialog2 = new ProgressDialog(context);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setCancelable(false);
        progressDialog2.setMessage("设备连接成功!数据同步中...");
    }

    /**
     * 开始组播并且接收数据
     *
     * @param context(Activity)
     */
    public void receive(Context context) {
        this.context = context;
        // A second call while a session is running only replaces the context; it starts no new
        // threads.
        if (!Receiving) {
            initDialog();
            // Reuses sockets that are already open, otherwise opens them first and starts the
            // thread only if that succeeds.
            if (Init) {
                Receiving = true;
                receiveThread = new ReceiveThread();
                receiveThread.start();
            } else {
                if (init()) {
                    Receiving = true;
                    receiveThread = new ReceiveThread();
                    receiveThread.start();
                }
            }
        }
    }

    /**
     * 停止组播
     */
    public void stopReceive() {
        // Guarded by Receiving so the second call made when both threads end is a no-op.
        if (Receiving) {
            // Closing the multicast socket unblocks receive in ReceiveThread with an exception,
            // and closing the server socket unblocks accept in ConnectThread.
            multicastSocket.close();
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            receiveThread = null;
            Receiving = false;
            // Cleared so the next receive call opens fresh sockets instead of reusing closed ones.
            Init = false;
            LogUtils.d("停止广播监听");
        }
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that created the
     * singleton; the dialog updates posted by the worker threads run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE:
                    if (progressDialog1.isShowing()) {
                        progressDialog1.dismiss();
                    }
                    if (progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    break;
                case WAIT:
                    progressDialog1.show();
                    break;
                case CONNECT:
                    // The waiting dialog is swapped for the syncing dialog once a device has
                    // connected.
                    if (progressDialog1.isShowing()) {
                        progressDialog1.dismiss();
                    }
                    progressDialog2.show();
                    break;
                default:
                    break;
            }
        }
    };

    class ReceiveThread extends Thread {
        @Override
        public void run() {
            LogUtils.d("开启广播监听线程");
            Receiving = true;
            //启动等待连接线程
            ConnectThread connectThread = new ConnectThread();
            connectThread.start();
            //监听组播请求
            try {
                // Only an exception ends this loop, usually the one thrown when stopReceive closes
                // the socket.
                while (true) {
                    multicastSocket.receive(datagramPacket);
                    String data = new String(buffer, 0, datagramPacket.getLength());
                    if (!StringUtils.isEmpty(data)) {
                        // Only this exact request string gets a reply; other datagrams on the
                        // group are ignored.
                        if (data.equals("5129")) {//收到的数据为服务器发起请求的数据才回复
                            // The reply goes to the sender of the request, on the same port the
                            // group uses.
                            String ip = datagramPacket.getAddress().getHostAddress();
                            reply(ip);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("监听线程退出!!!!");
                stopReceive();
                return;
            }
        }

        //回复服务器
        private void reply(String ip) {
            try {
                String imei = DeviceInfoUtils.getImei(context);
                // The reply is a fixed tag, a dash, then the value from DeviceInfoUtils.getImei.
                String sendinfo = "5429-" + imei;
                DatagramSocket datagramSocket = new DatagramSocket();
                InetAddress sendAddress = InetAddress.getByName(ip);
                DatagramPacket sendPacket = new DatagramPacket(sendinfo.getBytes(), sendinfo.length(), sendAddress, PORT);
                datagramSocket.send(sendPacket);
                datagramSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("回复失败!");
            }
            // Logged after the catch too, so it also appears when sending failed.
            LogUtils.d("回复完成!");
        }
    }

    //等待连接的线程
    class ConnectThread extends Thread {
        private ContactsDao contactsDao;

        @Override
        public void run() {
            try {
                LogUtils.d("开启连接线程,等待设备连接");
                handler.sendEmptyMessage(WAIT);
                // Blocks until one device connects; only this one connection is served per
                // session.
                Socket socket = serverSocket.accept();
                LogUtils.d("建立连接开始接收数据");
                InputStream is = socket.getInputStream();
                handler.sendEmptyMessage(CONNECT);
                byte[] b = new byte[1024];
                // 先收齐全部字节再解码,避免多字节字符被分块截断
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                int length;
                // Reads until the sender closes its side, so the sender must close or shut down
                // output to signal the end of the data.
                while ((length = is.read(b)) != -1) {
                    received.write(b, 0, length);
                }
                String data = new String(received.toByteArray());
                LogUtils.d("数据接收完成");
                is.close();
                socket.close();
                // 解析数据
                JSONArray jsonArray = new JSONArray(data);
                contactsDao = new ContactsDao(context);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject contact = jsonArray.getJSONObject(i);
                    // A missing name, numbers, number or type key throws, which ends the loop;
                    // contacts stored before that point stay stored.
                    String name = contact.getString("name");
                    JSONArray numbers = contact.getJSONArray("numbers");
                    ArrayList<HashMap<String, String>> numberList = new ArrayList<HashMap<String, String>>();
                    for (int j = 0; j < numbers.length(); j++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject number = numbers.getJSONObject(j);
                        map.put("number", number.getString("number"));
                        map.put("type", number.getString("type"));
                        numberList.add(map);
                    }
                    // 存储该联系人
                    contactsDao.addContact(name, numberList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("连接线程退出");
            }
            // Runs after success or failure, ending the whole session including ReceiveThread,
            // then hides the dialogs.
            stopReceive();
            handler.sendEmptyMessage(CLOSE);
        }
    }
}
