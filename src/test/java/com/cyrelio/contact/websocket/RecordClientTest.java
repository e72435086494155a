/*
 * Connects a RecordClient to a local RecordServer and collects each Message the client posts to a
 * main-looper Handler, then looks them up by their what code. The steps run in order: open, send a
 * login command and get a reply containing RESP_LOGIN, then close with close code 1000. After the
 * server stops, a fresh client's connect must produce an error message carrying an Exception.
 */
package com.cyrelio.contact.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.Wait;
import com.cyrelio.stubs.RecordServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RecordClient relays open, message, close and error to its handler. */
@RunWith(RobolectricTestRunner.class)
public class RecordClientTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages are handled only when Wait.until idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original after
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void relaysEachCallbackAsAMessage() throws Exception {
        URI uri = new URI("ws://127.0.0.1:" + RecordServer.PORT);
        RecordServer server = new RecordServer(Files.createTempDirectory("record-server").toFile()).startAndWait();
        try {
            RecordClient client = new RecordClient(uri, handler);
            client.connect();
            assertTrue(Wait.until(() -> has(RecordClient.ONOPEN)));
            client.send("{\"cmd\":\"SEND_LOGIN\",\"role\":\"terminal\"}");
            assertTrue(Wait.until(() -> has(RecordClient.ONMESSAGE)));
            assertTrue(((String) find(RecordClient.ONMESSAGE).obj).contains("RESP_LOGIN"));
            client.close();
            assertTrue(Wait.until(() -> has(RecordClient.ONCLOSE)));
            // 1000 is the WebSocket normal-closure code; the client passes it in arg1.
            assertEquals(1000, find(RecordClient.ONCLOSE).arg1);
        } finally {
            server.stop();
        }

        // Cleared so that find sees only the second client's messages.
        messages.clear();
        // The server has been stopped, so this connection attempt fails and yields ONERROR.
        new RecordClient(uri, handler).connect();
        assertTrue(Wait.until(() -> has(RecordClient.ONERROR)));
        assertTrue(find(RecordClient.ONERROR).obj instanceof Exception);
    }

    private boolean has(int what) {
        return find(what) != null;
    }

    /**
     * Returns the first collected message with that what code, or null.
     */
    private Message find(int what) {
        for (Message message : messages) {
            if (message.what == what) {
                return message;
            }
        }
        return null;
    }
}
