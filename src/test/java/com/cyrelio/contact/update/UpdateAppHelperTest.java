package com.cyrelio.contact.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cyrelio.Wait;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.mediarecoder.ChooseViewActivity;
import com.cyrelio.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for an update against the update server stand-in, downloading and installing it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppHelperTest {
    /**
     * Toast text shown when the server's version is not newer than the app's.
     */
    private static final String NEWEST = "已是最新版本";
    private Application app;
    /**
     * Kept so the After method can stop it; null when a test fails before starting one.
     */
    private UpdateServer server;

    @Before
    public void pointServersHere() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the address is in place before any activity reads it.
        app.getSharedPreferences("SWITCH2", 0).edit().putString("ip", "127.0.0.1").commit();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The default files hold a version 2 descriptor and its package, apk/myrecoder-2.0.apk.
        server = new UpdateServer(UpdateServer.FILES).start();
        ChooseViewActivity activity = Robolectric.buildActivity(ChooseViewActivity.class).setup().get();

        // Creating the activity starts the automatic check; its offer dialog appears once the
        // server has answered.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The install activity is started for result only after the download completes, so its
        // appearance marks the end of the download.
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        // The downloaded file must match the served package byte for byte, and its path is
        // remembered under HAVE_DOWNLOAD_PATH.
        assertArrayEquals(Files.readAllBytes(new File(UpdateServer.FILES, "apk/myrecoder-2.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertEquals(apk.getPath(), SharedConfig.getInstance(app).readString("HAVE_DOWNLOAD_PATH", ""));

        // already downloaded: the next offer installs the file it has
        Dialog progress = ShadowDialog.getLatestDialog();
        // With that path stored, a new check must offer install rather than update; the wait
        // compares against the latest dialog seen before this check.
        new UpdateAppHelper(activity).checkUpdate(false);
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != progress));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("安装", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void ignoredVersionIsOfferedAgainOnlyWhenCheckedByHand() throws Exception {
        server = new UpdateServer(UpdateServer.FILES).start();
        ChooseViewActivity activity = Robolectric.buildActivity(ChooseViewActivity.class).setup().get();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the neutral button's handler, which records version 2 under IGNORE_VERSION.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", SharedConfig.getInstance(app).readString("IGNORE_VERSION", "0"));

        // Counting the dialogs shown so far means only the two new checks are measured.
        int shown = ShadowDialog.getShownDialogs().size();
        // The automatic check skips the ignored version, and the check by hand offers it anyway.
        new UpdateAppHelper(activity).checkUpdate(false);
        new UpdateAppHelper(activity).checkUpdate(true);
        // the checks run one after the other: a second offer would follow the first at once
        assertTrue(Wait.until(() -> ShadowDialog.getShownDialogs().size() > shown));
        // After the first new dialog, sleeping and idling once more gives a second offer, if any,
        // time to be counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one new dialog: the offer from the check by hand.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sameVersionCheckedByHandSaysNewestAndFailedDownloadSaysSo() throws Exception {
        // A copy of the descriptor in a temporary folder, with its version code lowered from 2 to
        // 1, so the server no longer reports a newer version.
        Path files = Files.createTempDirectory("update-files");
        Path xml = files.resolve("plugin/KT4_2A_UPLOAD/UPLOAD_ALY");
        Files.createDirectories(xml.getParent());
        Files.write(xml, Files.readString(UpdateServer.FILES.toPath().resolve("plugin/KT4_2A_UPLOAD/UPLOAD_ALY"))
                .replace("<VERSIONCODE>2", "<VERSIONCODE>1").getBytes("UTF-8"));
        server = new UpdateServer(files.toFile()).start();
        ChooseViewActivity activity = Robolectric.buildActivity(ChooseViewActivity.class).setup().get();
        // The automatic check at start ends in the newest-version toast.
        assertTrue(Wait.until(() -> NEWEST.equals(ShadowToast.getTextOfLatestToast())));

        // a newer version whose package the server does not hold
        Files.write(xml, Files.readString(xml).replace("<VERSIONCODE>1", "<VERSIONCODE>3").getBytes("UTF-8"));
        // Raising the code to 3 brings an offer, but the temporary folder holds no package, so
        // accepting it ends in the download-failed toast.
        new UpdateAppHelper(activity).checkUpdate(true);
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> "应用下载失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}
