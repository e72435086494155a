package com.cyrelio.mediarecoder.java;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordDao;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.mediarecoder.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a call through the listener that MyService registers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListenerTest {
    private Application app;
    private ShadowTelephonyManager phone;

    @Before
    public void startRecorderService() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SWITCH1", 0).edit().putBoolean("upRecord", true).commit();
        Robolectric.buildService(MyService.class).create();
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // SavePath's folders are fixed when the class loads, so earlier tests' recordings are there
        File[] old = new File(SavePath.soundPath).listFiles(File::isFile);
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @Test
    public void answeredCallLeavesARecordingNamedAsRecordDaoParsesIt() {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        SharedConfig config = SharedConfig.getInstance(app);
        assertEquals("13800138000", config.readString(NetKey.SP_PHONE_NUMBER, ""));
        assertEquals(String.valueOf(TelephonyManager.CALL_STATE_RINGING), config.readString(NetKey.SP_STATE, ""));
        assertTrue(config.readBoolean(NetKey.SP_SEND_CALL_STATE, false));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        List<CallLogInfo> rows = new RecordLogsDao(app).getAllCallLogsInfo();
        assertEquals(1, rows.size());
        CallLogInfo row = rows.get(0);
        assertEquals(2, row.getCallCome());
        assertEquals(config.readString(NetKey.SP_CALLID, ""), row.getFileId());
        File file = new File(row.getFilePath());
        assertTrue(file.exists());
        assertEquals(SavePath.soundPath, file.getParent() + "/");
        List<RecordUpInfo> parsed = new RecordDao().getRecordList(SavePath.soundPath);
        assertEquals(1, parsed.size());
        assertEquals("13800138000", parsed.get(0).getCallNum());
        assertEquals(row.getFileName(), parsed.get(0).getFileName());
        assertTrue(row.getFileName().endsWith("*Y.mp3"));

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.hasExtra("call"));
    }

    @Test
    public void missedCallsAndCallsWithRecordingOffLeaveRowsWithoutAFile() {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(String.valueOf(TelephonyManager.CALL_STATE_IDLE), SharedConfig.getInstance(app).readString(NetKey.SP_STATE, ""));
        app.getSharedPreferences("SWITCH", 0).edit().putBoolean("canRecord", false).commit();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        List<CallLogInfo> rows = new RecordLogsDao(app).getAllCallLogsInfo();
        assertEquals(2, rows.size());
        for (CallLogInfo row : rows) {
            assertEquals("", row.getFileName());
            assertEquals("", row.getFilePath());
        }
        assertEquals("13900139000", rows.get(1).getNumber());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
