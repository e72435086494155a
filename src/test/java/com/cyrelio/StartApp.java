package com.cyrelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelio.stubs.RecordServer;
import com.cyrelio.stubs.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (mvn -q test -Dtest=StartApp): starts the two server stand-ins, points the
 * app's server IP setting at this machine, launches the app's launcher activity as Android does
 * and prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RecordServer recordServer = new RecordServer(Files.createTempDirectory("record-server").toFile()).startAndWait();
        UpdateServer updateServer = new UpdateServer(UpdateServer.FILES).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("SWITCH2", 0).edit().putString("ip", "127.0.0.1").commit();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            System.out.println("== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName());
            printTexts(activity.getWindow().getDecorView(), "  ");
            long deadline = System.currentTimeMillis() + 15000;
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        } finally {
            updateServer.stop();
            recordServer.stop();
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
