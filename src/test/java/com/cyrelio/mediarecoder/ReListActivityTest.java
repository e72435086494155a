/*
 * Fills RecordLogsDao with rows, some backed by mp3 files in the app's files folder, then drives
 * ReListActivity: its list, the search box, deleting from the long-press menu, and tapping a row
 * to start MPlayerService. The playback test runs that service and MyService by hand, so the seek
 * bar, total time and pause icon are driven by Robolectric's media player shadow, and a ringing
 * call state stops the progress. The numbers helper idles the main looper before reading the
 * adapter, so list updates posted there are counted.
 */
package com.cyrelio.mediarecoder;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrelio.contact.bean.CallLogInfo;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.mediarecoder.service.MPlayerService;
import com.cyrelio.mediarecoder.service.MyService;
import com.example.myrecoder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recordings list, and playing a recording. */
@RunWith(RobolectricTestRunner.class)
public class ReListActivityTest {
    private Application app;
    /**
     * Built fresh for each test in setUp, on the test application.
     */
    private RecordLogsDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = new RecordLogsDao(app);
    }

    @Test
    public void listsMp3RowsNewestFirstSearchesAndDeletesFromTheMenu() throws Exception {
        File older = recording("13800138000", "20261201100000");
        File newer = recording("13900139000", "20261210100000");
        // This row has no file path or file name; it is never listed but stays in the database to
        // the end.
        CallLogInfo missed = new CallLogInfo();
        missed.setNumber("13800138001");
        missed.setStartTime("20261215100000");
        dao.insertRecordLogs(missed);

        ReListActivity activity = Robolectric.buildActivity(ReListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Newest start time first: the 10th comes before the 1st.
        assertEquals(List.of("13900139000", "13800138000"), numbers(list));

        ((TextView) activity.findViewById(R.id.inputSearch)).setText("138 00");
        // The search leaves only the 138 number, so deletion below acts on the filtered list.
        activity.findViewById(R.id.ibSearch).performClick();
        assertEquals(List.of("13800138000"), numbers(list));

        // Menu item 0 deletes the pressed row and its file, which leaves the filtered list empty.
        chooseFromMenu(list, 0, "删除");
        assertFalse(older.exists());
        assertEquals(0, list.getAdapter().getCount());

        ((TextView) activity.findViewById(R.id.inputSearch)).setText("");
        // An empty search brings back the full list, without the deleted row.
        activity.findViewById(R.id.ibSearch).performClick();
        assertEquals(List.of("13900139000"), numbers(list));
        // Menu item 1 deletes every listed recording; the empty image shows, and only the row with
        // no file remains in the database.
        chooseFromMenu(list, 1, "全部删除");
        assertFalse(newer.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyiv).getVisibility());
        assertEquals(1, dao.getAllCallLogsInfo().size());
    }

    @Test
    public void tappingARowPlaysItAndAnIncomingCallPausesIt() throws Exception {
        File file = recording("13800138000", "20261201100000");
        // Declares a 30000 ms length for the file's path so that the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ReListActivity activity = Robolectric.buildActivity(ReListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The player bar stays hidden until a row is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.linear).getVisibility());

        // The tap starts MPlayerService with the file path in the url extra, and the bar shows
        // once the main looper runs.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(MPlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear).getVisibility());

        // Robolectric only records started services, so the captured intent is run through the
        // service by hand.
        Robolectric.buildService(MPlayerService.class, play).create().startCommand(0, 1);
        // Two seconds of looper time let playback progress; the max is the 30000 ms length, shown
        // as 00:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(30000, seekBar.getMax());
        assertTrue(seekBar.getProgress() > 0);
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.sum_time)).getText().toString());

        // MyService is created so that it can react to the call state, and the ringing state set
        // next reaches it.
        Robolectric.buildService(MyService.class).create();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = activity.findViewById(R.id.iv);
        // The icon switches to the pause drawable, and two more seconds leave the progress where
        // it was.
        assertEquals(R.drawable.pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        int progress = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(progress, seekBar.getProgress());
    }

    /**
     * Long-presses the first visible row, checks the title of the chosen menu item, and clicks it
     * through the dialog shadow.
     */
    private static void chooseFromMenu(ListView list, int item, String title) {
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, String.valueOf(menu.getListView().getAdapter().getItem(item)));
        shadowOf(menu).clickOnItem(item);
    }

    private static List<String> numbers(ListView list) {
        // Idling first makes adapter changes posted to the main looper visible before counting.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((CallLogInfo) list.getAdapter().getItem(i)).getNumber());
        }
        return numbers;
    }

    private File recording(String number, String startTime) throws Exception {
        // Joining number and start time makes each recording a distinct new file, so createNewFile
        // succeeds.
        File file = new File(app.getFilesDir(), number + "_" + startTime + ".mp3");
        assertTrue(file.createNewFile());
        CallLogInfo info = new CallLogInfo();
        info.setNumber(number);
        info.setStartTime(startTime);
        info.setFilePath(file.getPath());
        info.setFileName(file.getName());
        dao.insertRecordLogs(info);
        return file;
    }
}
