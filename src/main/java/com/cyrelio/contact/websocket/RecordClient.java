/*
 * Forwards each WebSocket callback to the Handler given at construction as a Message, so the code
 * behind that Handler reacts to open, text, error and close events. The four constants are the
 * Message what codes. The text travels as obj, the exception as obj, and a close puts the close
 * code in arg1, 0 for a server close or 1 for a client close in arg2, and the reason in obj.
 */
package com.cyrelio.contact.websocket;

import android.os.Handler;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class RecordClient extends WebSocketClient {
    public static final int ONOPEN = 0x00010001;
    public static final int ONMESSAGE = 0x00010002;
    public static final int ONERROR = 0x00010003;
    public static final int ONCLOSE = 0x00010004;
    private Handler mHandler;

    public RecordClient(URI serverURI,Handler mHandler) {
        super(serverURI);
        this.mHandler = mHandler;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        mHandler.obtainMessage(ONOPEN).sendToTarget();
    }

    @Override
    public void onMessage(String message) {
        mHandler.obtainMessage(ONMESSAGE, message).sendToTarget();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        //remote:true表示由服务端关闭，false表示客户端关闭
        mHandler.obtainMessage(ONCLOSE, code, remote ? 0 : 1, reason).sendToTarget();

    }

    @Override
    public void onError(Exception ex) {
        mHandler.obtainMessage(ONERROR, ex).sendToTarget();
    }
}
