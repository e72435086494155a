/*
 * Checks helper rules with fixed inputs. It covers TimeUtils on yyyyMMddHHmmss strings and on
 * epoch seconds, CommonUtil card checks and money formatting, PersonNameFlag name stripping, a
 * Base64Utils round trip, and FileUtils' encrypt flag. It also checks that CrashHandler logs a
 * crash and passes it to the handler that was the default when init ran. The crash test swaps the
 * default handler and restores it and the debug flag in finally.
 */
package com.cyrelio.contact.utils;

import android.os.Environment;

import com.cyrelio.contact.bean.PersonNameFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The helpers' rules that other code rests on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void timeUtilsDurationsAndFormats() throws Exception {
        // 11:14:00 to 11:18:00 is 4 minutes, or 240 seconds; one day gives 86400, and an empty
        // start gives 0 rather than an exception.
        assertEquals(240, TimeUtils.compareToTimeResult("20261216111400", "20261216111800"));
        assertEquals(86400, TimeUtils.compareToTimeResult("20261215235959", "20261216235959"));
        assertEquals(0, TimeUtils.compareToTimeResult("", "20261216111800"));
        assertEquals("2026-12-16 15:04:05", TimeUtils.getFormatTime("20261216150405"));
        assertEquals("2026-12-16 12:00:00", TimeUtils.getFormatTime("20261216120000"));
        // Calendar months count from zero, hence DECEMBER, and the millis are divided by 1000
        // because getTime takes seconds.
        long afternoon = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 15, 4, 5).getTimeInMillis() / 1000;
        assertEquals("20261216150405", TimeUtils.getTime(afternoon));
        // 3665 seconds gives 1h1min5s, and exactly 120 seconds gives 2min0s, keeping the zero
        // seconds.
        assertEquals("1h1min5s", TimeUtils.compareTimeResult("2026-12-16 10:00:00", "2026-12-16 11:01:05"));
        assertEquals("2min0s", TimeUtils.compareTimeResult("2026-12-16 10:00:00", "2026-12-16 10:02:00"));
        // Descriptions take epoch seconds; the extra 5 seconds keep each case past the hour or day
        // boundary.
        assertEquals("刚刚", TimeUtils.getTimeDescription(System.currentTimeMillis() / 1000));
        assertEquals("2小时前", TimeUtils.getTimeDescription(System.currentTimeMillis() / 1000 - 2 * 3600 - 5));
        assertEquals("3天前", TimeUtils.getTimeDescription(System.currentTimeMillis() / 1000 - 3 * 24 * 3600 - 5));
        // A time 30 days back sorts before now when the two are compared as strings.
        assertTrue(TimeUtils.FrontTime(30).compareTo(TimeUtils.getTime()) < 0);
    }

    @Test
    public void commonUtilCardChecksAndMoney() {
        // 16 digits pass; 15 digits or a letter among them fail.
        assertTrue(CommonUtil.IsCardNumberValid("1234567890123456"));
        assertFalse(CommonUtil.IsCardNumberValid("123456789012345"));
        assertFalse(CommonUtil.IsCardNumberValid("12345678901234a6"));
        assertFalse(CommonUtil.IsCardPasswordValid(null));
        // The amount is divided by 100: 12345 becomes 123.45, 150 keeps two decimals as 1.50, but
        // 10000 prints as 100 with no decimals.
        assertEquals("123.45", CommonUtil.JPointToMoneyString(12345));
        assertEquals("1.50", CommonUtil.JPointToMoneyString(150));
        assertEquals("100", CommonUtil.JPointToMoneyString(10000));
        // A non-numeric string falls back to the given default.
        assertEquals(7, CommonUtil.StrToInt("x", 7));
    }

    @Test
    public void smallHelpers() {
        // A#Bob#C gives Bob, Bob stays Bob, and both Bob# and # give an empty string.
        assertEquals("Bob", new PersonNameFlag().deleteNameFlag("A#Bob#C"));
        assertEquals("Bob", new PersonNameFlag().deleteNameFlag("Bob"));
        assertEquals("", new PersonNameFlag().deleteNameFlag("Bob#"));
        assertEquals("", new PersonNameFlag().deleteNameFlag("#"));
        // Chinese text with a space must come back unchanged after encode then decode.
        assertEquals("录音 call", Base64Utils.decode(Base64Utils.encode("录音 call")));
        // Each save returns true, and the flag read back is true after 1 and false after 0.
        assertTrue(FileUtils.saveEncryptFlagtoFile("1"));
        assertTrue(FileUtils.getIsEncryptFlag());
        assertTrue(FileUtils.saveEncryptFlagtoFile("0"));
        assertFalse(FileUtils.getIsEncryptFlag());
    }

    @Test
    public void crashHandlerLogsTheCrashAndHandsItOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before init so that CrashHandler takes this recording handler as the one to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
        try {
            CrashHandler.getInstance().init(null);
            // Debug logging is on for the crash and switched off again in finally.
            LogUtilsWrite.setDEBUG(true);
            IllegalStateException crash = new IllegalStateException("boom");
            // Calling the default handler that init installed stands for an uncaught crash on this
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn.get());
            // The log file under external storage must contain the exception's class and message.
            File log = new File(Environment.getExternalStorageDirectory(), "Kaer/Contact/Log/log.txt");
            assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: boom"));
        } finally {
            LogUtilsWrite.setDEBUG(false);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
