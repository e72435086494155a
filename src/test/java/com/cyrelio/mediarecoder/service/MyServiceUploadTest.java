package com.cyrelio.mediarecoder.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyrelio.Wait;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.mediarecoder.java.MyWebSocket;
import com.cyrelio.mediarecoder.java.RecordUpInfo;
import com.cyrelio.mediarecoder.java.SavePath;
import com.cyrelio.mediarecoder.java.Singleton;
import com.cyrelio.stubs.RecordServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.CloseFrame;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading recordings to the record server stand-in, and searching it. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceUploadTest {
    private static final String SEARCH = "SEARCH_RECORD_LIST_JSON_STRING";
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private Application app;
    private RecordServer server;
    private File folder;
    private final List<Intent> searches = new ArrayList<>();

    @Before
    public void pointServersHere() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SWITCH2", 0).edit().putString("ip", "127.0.0.1").commit();
        app.getSharedPreferences("SWITCH1", 0).edit().putBoolean("upRecord", true).commit();
        folder = Files.createTempDirectory("record-server").toFile();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                searches.add(intent);
            }
        }, new IntentFilter(SEARCH));
        // SavePath's folders are fixed when the class loads, so earlier tests' recordings are there
        new File(SavePath.soundPath).mkdirs();
        for (File old : new File(SavePath.soundPath).listFiles(File::isFile)) {
            old.delete();
        }
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        // the app keeps its connection in a static Singleton; the next test has a new app
        dropConnection();
    }

    @Test
    public void recordingLargerThanOneChunkArrivesWholeIsInsertedAndRenamed() throws Exception {
        server = new RecordServer(folder).startAndWait();
        byte[] data = recording(250000);
        File file = new File(SavePath.soundPath, name("Y.mp3"));
        Files.write(file.toPath(), data);
        // a recorded call has its row, which the companion and the player read the path from
        CallLogInfo call = new CallLogInfo();
        call.setFileName(file.getName());
        call.setFilePath(file.getPath());
        RecordLogsDao dao = new RecordLogsDao(app);
        dao.insertRecordLogs(call);

        upload();

        assertTrue(Wait.until(() -> !file.exists()));
        assertEquals(1, server.records().size());
        JSONObject record = server.records().get(0);
        assertEquals("13800138000", record.getString("callNum"));
        assertEquals(today + " 10:05:30", record.getString("startTime"));
        assertArrayEquals(data, Files.readAllBytes(server.storedFile(file.getName()).toPath()));
        CallLogInfo row = dao.getAllCallLogsInfo().get(0);
        assertEquals(new File(SavePath.soundPath, name(".amr")).getPath(), row.getFilePath());
        assertEquals(file.getName(), row.getFileName());
        assertTrue(new File(row.getFilePath()).exists());

        server.sendPing();
        assertTrue(Wait.until(() -> server.pongCount() == 1));
    }

    @Test
    public void networkNoticeMidUploadKeepsTheOffsetThatTheNextUploadResumesFrom() throws Exception {
        AtomicInteger uploads = new AtomicInteger();
        AtomicReference<MyWebSocket> dropped = new AtomicReference<>();
        server = new RecordServer(folder) {
            @Override
            public void onMessage(WebSocket conn, String message) {
                int upload = message.contains("File_Upload") ? uploads.incrementAndGet() : 0;
                if (upload == 3) {
                    // the dropped connection's onClose comes again, late, once the next upload has begun
                    dropped.get().onClose(CloseFrame.NORMAL, "", true);
                }
                // the network goes away with the second chunk
                if (upload != 2) {
                    super.onMessage(conn, message);
                }
            }
        }.startAndWait();
        File file = new File(SavePath.soundPath, name("Y.mp3"));
        byte[] data = recording(250000);
        Files.write(file.toPath(), data);
        ServiceController<MyService> service = upload();
        assertTrue(Wait.until(() -> uploads.get() == 2));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service.withIntent(new Intent().putExtra("checkList", true)).startCommand(0, 2);
        SharedPreferences offset = app.getSharedPreferences("OFFSET", 0);
        assertTrue(Wait.until(() -> file.getName().equals(offset.getString(file.getName(), null))));
        assertEquals("102400", offset.getString("start" + file.getName(), null));

        dropped.set(dropConnection());
        // its own onClose has run before the next upload connects
        dropped.get().closeBlocking();
        service.withIntent(new Intent().putExtra("call", true)).startCommand(0, 3);
        assertTrue(Wait.until(() -> !file.exists()));
        assertArrayEquals(data, Files.readAllBytes(server.storedFile(file.getName()).toPath()));
        assertNull(offset.getString(file.getName(), null));
    }

    @Test
    public void uploadRequestsReachOpenConnectionsOnlyAndAnUnreadableFileIsPassedOver() throws Exception {
        server = new RecordServer(folder).startAndWait();
        MyWebSocket socket = new MyWebSocket(URI.create("ws://127.0.0.1:" + RecordServer.PORT), "127.0.0.1", new Draft_17(), null);
        socket.connect();
        assertTrue(Wait.until(() -> socket.isServerConnectSuccess));

        File file = new File(SavePath.soundPath, name("Y.mp3"));
        requestUpload(file);
        Files.write(file.toPath(), recording(1000));
        requestUpload(file);
        assertTrue(Wait.until(() -> server.records().size() == 1));

        socket.closeBlocking();
        requestUpload(file);
        assertNull(socket.fileName);
    }

    @Test
    public void searchByNumberBroadcastsMatchesAndMinusTwoWithoutServer() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server = new RecordServer(folder) {
            @Override
            public void onMessage(WebSocket conn, String message) {
                if (message.contains("SEARCH_RECORDS")) {
                    asked.add(message);
                }
                super.onMessage(conn, message);
            }
        }.startAndWait();
        File file = new File(SavePath.soundPath, name("Y.mp3"));
        Files.write(file.toPath(), recording(1000));
        ServiceController<MyService> service = upload();
        assertTrue(Wait.until(() -> !file.exists()));

        service.withIntent(new Intent().putExtra("number", "1380013")).startCommand(0, 2);
        assertTrue(Wait.until(() -> lastSearch() != null));
        Intent found = lastSearch();
        assertEquals(1, found.getIntExtra("totalCount", 0));
        assertEquals("13800138000", new JSONArray(found.getStringExtra("jsonData")).getJSONObject(0).getString("callNum"));
        // each refresh in a row for the same number asks for ten more
        for (int refresh = 1; refresh <= 3; refresh++) {
            int searches = refresh + 1;
            service.withIntent(new Intent().putExtra("refreshNumber", "1380013")).startCommand(0, 2);
            assertTrue(Wait.until(() -> asked.size() == searches));
        }
        List<Integer> limits = new ArrayList<>();
        for (String search : asked) {
            limits.add(new JSONObject(search).getInt("limit"));
        }
        assertEquals(List.of(10, 10, 20, 30), limits);

        server.stop();
        server = null;
        searches.clear();
        assertTrue(Wait.until(() -> {
            service.withIntent(new Intent().putExtra("number", "1380013")).startCommand(0, 3);
            return lastSearch() != null;
        }));
        assertEquals(-2, lastSearch().getIntExtra("totalCount", 0));
    }

    private ServiceController<MyService> upload() {
        return Robolectric.buildService(MyService.class, new Intent().putExtra("call", true)).create().startCommand(0, 1);
    }

    /** Asks for an upload as MyService does, with the file's details taken from its name. */
    private void requestUpload(File file) {
        RecordUpInfo info = new RecordUpInfo();
        info.setFileName(file.getName());
        info.setFilePath(file.getPath());
        info.setCallNum("13800138000");
        info.setDate(today);
        info.setStartTime("10-05-30");
        info.setOverTime("10-06-00");
        app.sendBroadcast(new Intent("UPFILE_OFFSET_MyWebSocket").putExtra("upInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyWebSocket dropConnection() {
        Singleton singleton = Singleton.getInstance();
        MyWebSocket socket = singleton.openSocket(app, URI.create("ws://127.0.0.1:7000"));
        singleton.closeMyWebSocket(socket);
        return socket;
    }

    private Intent lastSearch() {
        return searches.isEmpty() ? null : searches.get(searches.size() - 1);
    }

    private String name(String end) {
        return "rec*13800138000*" + today + "*10-05-30*2*10-06-00*" + end;
    }

    private static byte[] recording(int size) {
        byte[] data = new byte[size];
        new Random(7).nextBytes(data);
        return data;
    }
}
