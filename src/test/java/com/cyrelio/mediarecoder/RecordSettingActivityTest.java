package com.cyrelio.mediarecoder;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.mediarecoder.java.SavePath;
import com.cyrelio.mediarecoder.service.MyService;
import com.cyrelio.usbrela.PhoneService;
import com.example.myrecoder.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingActivityTest {
    private Application app;
    private RecordSettingActivity activity;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(RecordSettingActivity.class).setup().get();
    }

    @Test
    public void switchesPersistAndRestartTheRecorder() {
        assertEquals(SavePath.soundPath, ((TextView) activity.findViewById(R.id.recordPath)).getText().toString());
        ((Switch) activity.findViewById(R.id.can_record)).setChecked(false);
        ((Switch) activity.findViewById(R.id.up_record)).setChecked(false);

        assertFalse(app.getSharedPreferences("SWITCH", 0).getBoolean("canRecord", true));
        assertFalse(app.getSharedPreferences("SWITCH1", 0).getBoolean("upRecord", true));
        ShadowApplication shadow = shadowOf(app);
        assertEquals(MyService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serverIpChangesOnlyWithTheRightPasswordAndANonEmptyIp() {
        SharedPreferences switch2 = app.getSharedPreferences("SWITCH2", 0);
        String before = switch2.getString("ip", "none");

        enterIp("wrong", "127.0.0.2");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        enterIp("PASSWORD_PLACEHOLDER", "");
        assertEquals("IP不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, switch2.getString("ip", "none"));

        enterIp("PASSWORD_PLACEHOLDER", "127.0.0.2");
        assertEquals("IP修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.2", switch2.getString("ip", "none"));
        assertEquals("127.0.0.2", ((TextView) activity.findViewById(R.id.ipPort)).getText().toString());
    }

    @Test
    public void restartButtonStopsAndStartsTheLocalService() {
        activity.findViewById(R.id.isConnectSeverBt).performClick();

        ShadowApplication shadow = shadowOf(app);
        assertEquals(PhoneService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(PhoneService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void longPressOnStorageSwitchesTheFileLogOn() throws Exception {
        activity.findViewById(R.id.stragePos).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedConfig.getInstance(app).readBoolean("OPEN_LOGS", false));

        activity.findViewById(R.id.isConnectSeverBt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File log = new File(Environment.getExternalStorageDirectory(), "Kaer/Contact/Log/log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("==RecordSettingActivity: 服务"));
    }

    private void enterIp(String password, String ip) {
        activity.findViewById(R.id.ipSure).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.userIP)).setText(ip);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
