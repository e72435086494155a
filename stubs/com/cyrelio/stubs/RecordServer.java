package com.cyrelio.stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the record server, which can't be had here. Written from the app's own calls
 * (MyService, MyWebSocket): a WebSocket server on 127.0.0.1:7000 speaking JSON text frames with
 * "cmd". It logs terminals in, stores uploaded chunks at their offsets in a folder of its own,
 * keeps inserted records of whole files and answers searches over them. It can send PING and
 * counts the PONGs it gets.
 */
public class RecordServer extends WebSocketServer {
    public static final int PORT = 7000;

    private final File folder;
    private final Map<String, Long> fileLengths = new ConcurrentHashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final AtomicInteger pongs = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);

    public RecordServer(File folder) {
        super(new InetSocketAddress("127.0.0.1", PORT));
        this.folder = folder;
    }

    /** Starts listening and waits until the port is bound. */
    public RecordServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("record server did not start");
        }
        return this;
    }

    /** Drops every connection at once before it stops, so that the terminals see the server go. */
    @Override
    public void stop(int timeout) throws InterruptedException {
        for (WebSocket conn : new ArrayList<>(connections())) {
            conn.closeConnection(CloseFrame.GOING_AWAY, "server stopped");
        }
        super.stop(timeout);
    }

    public File storedFile(String name) {
        return new File(folder, name);
    }

    public synchronized List<JSONObject> records() {
        return new ArrayList<>(records);
    }

    public int pongCount() {
        return pongs.get();
    }

    public void sendPing() {
        for (WebSocket conn : connections()) {
            conn.send("{\"cmd\":\"PING\"}");
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject request = new JSONObject(message);
            String cmd = request.getString("cmd");
            JSONObject answer;
            switch (cmd) {
                case "SEND_LOGIN":
                    answer = answer("RESP_LOGIN", "terminal".equals(request.optString("role")) ? "0" : "1");
                    break;
                case "File_Upload":
                    answer = upload(request);
                    break;
                case "Insert_Record":
                    answer = insert(request);
                    break;
                case "SEARCH_RECORDS":
                    answer = search(request);
                    break;
                case "PONG":
                    pongs.incrementAndGet();
                    return;
                default:
                    answer = answer("RESP_" + cmd, "1");
            }
            conn.send(answer.toString());
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject answer(String cmd, String resultCode) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("resultCode", resultCode);
    }

    private JSONObject upload(JSONObject request) throws JSONException, IOException {
        String name = new File(request.getString("fileName")).getName();
        long offset = request.getLong("offset");
        byte[] data = Base64.getMimeDecoder().decode(request.optString("fileData", ""));
        fileLengths.put(name, request.getLong("fileLength"));
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
            file.seek(offset);
            file.write(data);
        }
        return answer("Resp_File_Upload", "0").put("offset", offset).put("playUrl", name);
    }

    private JSONObject insert(JSONObject request) throws JSONException {
        String name = request.optString("playUrl");
        File stored = new File(folder, new File(name).getName());
        Long expected = fileLengths.get(stored.getName());
        if (expected != null && stored.length() == expected) {
            synchronized (this) {
                records.add(request);
            }
            return answer("Resp_Insert_Record", "0");
        }
        return answer("Resp_Insert_Record", "1").put("file", stored.getName()).put("offset", String.valueOf(stored.length()));
    }

    private JSONObject search(JSONObject request) throws JSONException {
        if (!request.has("startTime") || !request.has("endTime") || !request.has("limit")) {
            return answer("RESP_RECORDS", "1");
        }
        String start = request.getString("startTime");
        String end = request.getString("endTime");
        String number = request.optString("calledNum", "");
        int skip = request.optInt("skip", 0);
        int limit = request.getInt("limit");
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject record : records()) {
            String time = record.optString("startTime");
            if (record.optString("callNum").contains(number) && time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                matches.add(record);
            }
        }
        JSONArray result = new JSONArray();
        for (int i = skip; i < matches.size() && result.length() < limit; i++) {
            result.put(matches.get(i));
        }
        return answer("RESP_RECORDS", "0").put("result", result.toString()).put("totalCount", matches.size());
    }
}
