package com.cyrelio.mediarecoder;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.utils.TimeUtils;
import com.cyrelio.mediarecoder.service.MyService;
import com.example.myrecoder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app, and pruning old recordings at start. */
@RunWith(RobolectricTestRunner.class)
public class ChooseViewActivityTest {
    private Application app;

    @Before
    public void pointServersHere() {
        app = RuntimeEnvironment.getApplication();
        // commit writes before the activity starts, so a server address read at start points to
        // this machine.
        app.getSharedPreferences("SWITCH2", 0).edit().putString("ip", "127.0.0.1").commit();
    }

    @Test
    public void startScreenShowsVersionAsksPermissionsStartsRecorderAndOpensTiles() {
        ChooseViewActivity activity = Robolectric.buildActivity(ChooseViewActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        assertEquals("版本号:1.0", ((TextView) activity.findViewById(R.id.recoderVersion)).getText().toString());
        // Only the last permission request is checked, and containsAll lets it hold more than
        // these four.
        List<String> asked = Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // The service start is recorded on the application's shadow, not the activity's.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Each click records a started intent, and getNextStartedActivity takes them in order.
        activity.findViewById(R.id.Recorder_button1).performClick();
        assertEquals(ReListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.Recorder_Setting1).performClick();
        assertEquals(RecordSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingsOlderThanThirtyDaysArePrunedAtStart() throws Exception {
        RecordLogsDao dao = new RecordLogsDao(app);
        // The two files fall on either side of the 30-day limit, so one must go and one must stay.
        File old = recording(dao, TimeUtils.FrontTime(31));
        File recent = recording(dao, TimeUtils.FrontTime(29));

        // The asserts follow right after setup, so the pruning must be finished by the time setup
        // returns.
        Robolectric.buildActivity(ChooseViewActivity.class).setup();

        assertFalse(old.exists());
        assertTrue(recent.exists());
        // The database row goes with the file: only the recent one is left.
        List<CallLogInfo> rows = dao.getAllCallLogsInfo();
        assertEquals(1, rows.size());
        assertEquals(recent.getPath(), rows.get(0).getFilePath());
    }

    private static File recording(RecordLogsDao dao, String startTime) throws Exception {
        // Named after the start time so the two files differ; they are created empty because only
        // their existence is checked.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), startTime + ".mp3");
        assertTrue(file.createNewFile());
        CallLogInfo info = new CallLogInfo();
        info.setStartTime(startTime);
        info.setFilePath(file.getPath());
        info.setFileName(file.getName());
        dao.insertRecordLogs(info);
        return file;
    }
}
