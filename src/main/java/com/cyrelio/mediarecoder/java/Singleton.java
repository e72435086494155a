package com.cyrelio.mediarecoder.java;

import android.content.Context;

import com.cyrelio.contact.MyApplication;

import java.net.URI;

import org.java_websocket.drafts.Draft_17;

/**
 * 保存当前的 MyWebSocket 连接
 */
public class Singleton {
    private static final Singleton INSTANCE = new Singleton();
    private MyWebSocket myWebSocket;

    private Singleton() {
    }

    public static Singleton getInstance() {
        return INSTANCE;
    }

    /**
     * 已打开的连接直接返回，否则新建一个（WebSocketClient 不能重复 connect）
     */
    public synchronized MyWebSocket openSocket(Context context, URI uri) {
        if (myWebSocket == null || !myWebSocket.isOpen()) {
            myWebSocket = new MyWebSocket(MyApplication.getInstance(), context, uri, new Draft_17(),
                    new DeviceMac().getLocalMacAddressFromWifiInfo(context));
        }
        return myWebSocket;
    }

    /**
     * 关闭时不持有锁：连接自己的线程在 onClose / onError 中也会调用这里。
     * 只在 socket 仍是当前连接时才清空，旧连接迟到的 onClose 不会关掉新连接
     */
    public void closeMyWebSocket(MyWebSocket socket) {
        synchronized (this) {
            if (myWebSocket == socket) {
                myWebSocket = null;
            }
        }
        socket.close();
    }
}
