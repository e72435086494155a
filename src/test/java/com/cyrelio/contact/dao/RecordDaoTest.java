/*
 * Creates three star-separated recording file names in the storage folder, then checks that
 * RecordDao.getRecordList returns only the complete one ending in Y.mp3, with number, date, start
 * and end time read from the name. It then checks that getRecordListCmd finds the same file and
 * returns null once that file is deleted.
 */
package com.cyrelio.contact.dao;

import com.cyrelio.mediarecoder.java.RecordUpInfo;
import com.cyrelio.mediarecoder.java.SavePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** RecordDao's scan of a recording folder. */
@RunWith(RobolectricTestRunner.class)
public class RecordDaoTest {

    @Test
    public void parsesPendingRecordingsAndSkipsTheRest() throws Exception {
        File folder = new File(SavePath.InStoragePath);
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(new File(folder, "rec*13800138000*2026-12-16*10-05-30*2*10-06-00*Y.mp3").createNewFile());
        // Same number, but the last field is empty and the extension is .amr; it is not in the
        // result.
        assertTrue(new File(folder, "rec*13800138000*2026-12-16*09-00-00*2*09-01-00*.amr").createNewFile());
        // This name has no number, date or times, and is not listed even though it ends in Y.mp3.
        assertTrue(new File(folder, "rec*Y.mp3").createNewFile());

        List<RecordUpInfo> list = new RecordDao().getRecordList(SavePath.InStoragePath);
        assertEquals(1, list.size());
        RecordUpInfo info = list.get(0);
        assertEquals("13800138000", info.getCallNum());
        assertEquals("2026-12-16", info.getDate());
        assertEquals("10-05-30", info.getStartTime());
        assertEquals("10-06-00", info.getOverTime());
        // The path is the folder joined with the file name, as File builds it.
        assertEquals(new File(folder, info.getFileName()).getPath(), info.getFilePath());
        assertEquals(info.getFileName(), RecordDao.getRecordListCmd(SavePath.InStoragePath).get(0).getFileName());

        assertTrue(new File(folder, info.getFileName()).delete());
        // With no matching file left, the command variant returns null rather than an empty list.
        assertNull(RecordDao.getRecordListCmd(SavePath.InStoragePath));
    }
}
