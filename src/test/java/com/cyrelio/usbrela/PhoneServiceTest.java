package com.cyrelio.usbrela;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.cyrelio.Wait;
import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.mediarecoder.java.PhoneListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Serving the companion program on 127.0.0.1:12999. */
@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {
    private static final String HEARTBEAT = "{\"type\":\"1\",\"remark\":\"\",\"msg\":\"\"}";

    @Test
    public void heartbeatsHandOutTheCallLogThenTheRecordingAndDialRequestsAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordLogsDao dao = new RecordLogsDao(app);
        File file = insertRecordedCall(app);

        ServiceController<PhoneService> service = Robolectric.buildService(PhoneService.class).create();
        try (Socket socket = Wait.connect(12999)) {
            JSONObject callLog = ask(socket, HEARTBEAT);
            assertEquals("3", callLog.getString("type"));
            assertEquals("13800138000", callLog.getString("phone_number"));
            assertEquals("in", callLog.getString("call_type"));
            ask(socket, "{\"type\":\"3\",\"remark\":\"OK\",\"msg\":\"rec.mp3\"}", false);
            assertTrue(Wait.until(() -> dao.getCallLogInfos(0).isEmpty()));

            JSONObject recording = ask(socket, HEARTBEAT);
            assertEquals("2", recording.getString("type"));
            assertEquals(file.getPath(), recording.getString("msg"));
            ask(socket, "{\"type\":\"2\",\"remark\":\"OK\",\"msg\":\"" + file.getPath() + "\"}", false);
            assertTrue(Wait.until(() -> dao.getAllLogInfo(0).isEmpty()));

            assertEquals("5", ask(socket, "{\"type\":\"5\",\"remark\":\"call-7\",\"msg\":\"10086\"}").getString("type"));
            SharedConfig config = SharedConfig.getInstance(app);
            assertEquals("10086", config.readString(NetKey.SP_PHONE_NUMBER, ""));
            assertEquals("call-7", config.readString(NetKey.SP_NET_CALL_ID, ""));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aCallWithoutRecordingAndARefusedRecordingHoldUpNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneListener listener = new PhoneListener(app);
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "10010");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        RecordLogsDao dao = new RecordLogsDao(app);
        File file = insertRecordedCall(app);

        ServiceController<PhoneService> service = Robolectric.buildService(PhoneService.class).create();
        try (Socket socket = Wait.connect(12999)) {
            JSONObject state = ask(socket, HEARTBEAT);
            assertEquals("4", state.getString("type"));
            assertEquals("10010", state.getString("phone_number"));
            // the missed call has no recording to report: it is set aside, and the next call goes
            assertTrue(Wait.until(() -> dao.getCallLogInfos(0).size() == 1));
            assertEquals("3", ask(socket, HEARTBEAT).getString("type"));
            ask(socket, "{\"type\":\"3\",\"remark\":\"OK\",\"msg\":\"rec.mp3\"}", false);
            assertTrue(Wait.until(() -> dao.getCallLogInfos(0).isEmpty()));
            ask(socket, HEARTBEAT, false);
            assertTrue(Wait.until(() -> dao.getAllLogInfo(0).size() == 1));

            assertEquals(file.getPath(), ask(socket, HEARTBEAT).getString("msg"));
            ask(socket, "{\"type\":\"2\",\"remark\":\"FAIL\",\"msg\":\"" + file.getPath() + "\"}", false);
            // a refused recording is offered again
            Thread.sleep(1500);
            assertEquals(file.getPath(), ask(socket, HEARTBEAT).getString("msg"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void startAndStopBroadcastsStartAndStopTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliver(app, new Intent("android.oc.NotifyServiceStart"));
        assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        deliver(app, new Intent("android.oc.NotifyServiceStop"));
        assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Stores a received call with its recording, as the listener leaves it, and returns the recording. */
    private static File insertRecordedCall(Application app) throws Exception {
        File file = new File(app.getFilesDir(), "rec.mp3");
        assertTrue(file.createNewFile());
        CallLogInfo call = new CallLogInfo();
        call.setNumber("13800138000");
        call.setStartTime("20261216100000");
        call.setCallCome(2);
        call.setFileName(file.getName());
        call.setFilePath(file.getPath());
        new RecordLogsDao(app).insertRecordLogs(call);
        return file;
    }

    /** Hands a broadcast to the receivers that the manifest registers for it, as Android does. */
    private static void deliver(Application app, Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }

    private static JSONObject ask(Socket socket, String request) throws Exception {
        return ask(socket, request, true);
    }

    private static JSONObject ask(Socket socket, String request, boolean answered) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write(request.getBytes(StandardCharsets.UTF_8));
        out.flush();
        if (!answered) {
            return null;
        }
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[2048];
        int read = in.read(buffer);
        return new JSONObject(new String(buffer, 0, read, StandardCharsets.UTF_8));
    }
}
