/*
 * Runs a background service that accepts local socket connections and hands each one to its own
 * worker thread. onCreate builds the shared RecordLogsDao and starts a listener thread running
 * doListen. doListen binds a ServerSocket on the loopback address and loops on accept. Each
 * accepted socket is passed, with this service and the same DAO, to a new ThreadReadWriterIOSocket
 * thread. onDestroy clears the static flags and closes the server socket.
 */
package com.cyrelio.usbrela;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.LogUtilsWrite;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 监听服务、启动ServerSocket进程，接收Socket连接并转发新线程进行处理
 *
 */
public class PhoneService extends Service {
	public static final String TAG = "===PhoneService";
	public static Boolean mainThreadFlag = true;
	/**
	 * Set to false in onDestroy together with mainThreadFlag; being public static, it is reachable
	 * from other classes in the process.
	 */
	public static Boolean ioThreadFlag = true;

    /**
     * Created once in onCreate and shared by every connection thread that doListen starts.
     */
    public RecordLogsDao mRLDao;

	File  testFile;

    public PhoneService() {
    }

    /**
     * 监听端口绑定
     */
    ServerSocket serverSocket = null;
    /**
     * Because the socket binds to the loopback address, only clients on this device can reach this
     * port.
     */
    final int SERVER_PORT = 12999;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it runs through start and stop
        // requests instead.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
		mRLDao = new RecordLogsDao(this);

		android.util.Log.v(TAG, Thread.currentThread().getName() + "---->  onCreate");
		LogUtilsWrite.v(TAG,   Thread.currentThread().getName() + "---->  onCreate");
        // accept blocks, so listening runs on its own thread rather than on the thread that calls
        // onCreate.
        new Thread() {
            @Override
            public void run() {
                doListen();
            }
        }.start();
    }

    /**
     * 异步处理网络Socket连接
     */
    private void doListen() {
        LogUtils.d(TAG, Thread.currentThread().getName() + "----> doListen() START");
        serverSocket = null;
        try {
            LogUtils.d(TAG, Thread.currentThread().getName() + "----> doListen() new serverSocket");
			LogUtilsWrite.v(TAG, "准备创建 ServerSocket");
			// The backlog allows 50 pending connections. If the port is already taken, the
			// constructor throws IOException and doListen ends through the catch below.
			serverSocket = new ServerSocket(SERVER_PORT, 50, InetAddress.getLoopbackAddress());
            // 循环只在 accept 抛出异常（如 socket 被关闭）时结束
            boolean mainThreadFlag = true;
            while (mainThreadFlag) {
                LogUtils.d(TAG, Thread.currentThread().getName() + "----> doListen() listen" );
				LogUtilsWrite.v(TAG,   Thread.currentThread().getName() + "----> doListen() listen");

                Socket socket = serverSocket.accept();  //阻塞等待Socket连接
				LogUtilsWrite.v(TAG,   Thread.currentThread().getName() + "----> doListen() accept");
                // There is one thread per connection, so the listener goes straight back to accept
                // without waiting for the handler.
                new Thread(new ThreadReadWriterIOSocket(this, socket,mRLDao)).start();
            }
        } catch (IOException e) {
			LogUtils.v(TAG, Thread.currentThread().getName() + "---->new serverSocket error");
			LogUtilsWrite.v(TAG,   Thread.currentThread().getName() + "---->catch  new serverSocket error");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
        mainThreadFlag = false;
        ioThreadFlag = false;
        try {
			LogUtils.v(TAG, Thread.currentThread().getName() + "---->serverSocket.close()");
			LogUtilsWrite.v(TAG, Thread.currentThread().getName() + "---->服务被销毁serverSocket.close()");
            // serverSocket is still null if the listener thread has not bound yet or binding
            // failed.
            if (serverSocket != null) {
                // Closing the socket makes the blocked accept throw, which ends the listener
                // thread.
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
		LogUtilsWrite.v(TAG, Thread.currentThread().getName() + "---->**************** onDestroy****************");
		LogUtils.v(TAG, Thread.currentThread().getName() + "---->**************** onDestroy****************");


    }
    /*
     * @描述： 系统会在后台回调该函数
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		android.util.Log.v(TAG, Thread.currentThread().getName() + "----> onStartCommand()");
		LogUtilsWrite.v(TAG, Thread.currentThread().getName() + "----> onStartCommand()");
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
