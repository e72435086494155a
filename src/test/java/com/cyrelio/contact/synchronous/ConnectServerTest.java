package com.cyrelio.contact.synchronous;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.cyrelio.Wait;
import com.cyrelio.contact.DBKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking contacts from a PC on the LAN over TCP 30001. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServerTest {

    @Test
    public void contactListIsStoredWithItsNumbers() throws Exception {
        Activity activity = send("[{\"name\":\"张三\",\"numbers\":[{\"number\":\"13800138000\",\"type\":\"1\"},"
                + "{\"number\":\"01088886666\",\"type\":\"2\"}]},"
                + "{\"name\":\"李四\",\"numbers\":[{\"number\":\"8001\",\"type\":\"3\"}]}]");

        // Each row is person id|name|number|type. Ids 1 and 2 follow list order, and a person's
        // numbers keep their order by rowid, so 张三 gives two rows before 李四's one.
        assertEquals(List.of("1|张三|13800138000|1", "1|张三|01088886666|2", "2|李四|8001|3"), stored(activity));
    }

    @Test
    public void discoveryRequestGetsTheImeiBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // READ_PHONE_STATE is granted so the device id set on the next line can be read for the
        // reply.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        ConnectServer.getInstance().receive(activity);
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The PC side binds port 30000 too; the request goes to the group, and the reply is read
        // from this same socket within 10 seconds.
        try (MulticastSocket pc = new MulticastSocket(30000)) {
            pc.setSoTimeout(10000);
            byte[] request = "5129".getBytes(StandardCharsets.UTF_8);
            pc.send(new DatagramPacket(request, request.length, InetAddress.getByName("230.0.0.1"), 30000));
            byte[] buffer = new byte[64];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            pc.receive(reply);
            // The reply is a fixed prefix, a dash and the device id set above.
            assertEquals("5429-867530900000001", new String(buffer, 0, reply.getLength(), StandardCharsets.UTF_8));
        } finally {
            // Stopping in finally ends receiving even when an assertion above fails.
            ConnectServer.getInstance().stopReceive();
        }
    }

    @Test
    public void malformedListStoresNothingAndClosesTheDialogs() throws Exception {
        // The JSON is cut off inside the array, so parsing fails.
        Activity activity = send("[{\"name\":\"张三\",\"numbers\":");

        // Not even the database file exists, so nothing was written before the parse failed.
        assertFalse(activity.getDatabasePath(DBKey.EC_DB_NAME).exists());
    }

    /** Starts receiving, sends the data as the PC does, and waits until the dialogs are closed. */
    private static Activity send(String data) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectServer.getInstance().receive(activity);
        // The dialog showing means receive has begun, and the TCP connection is tried only after
        // this.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Wait.connect retries while port 30001 refuses, because the server thread may not be
        // listening yet; closing the socket ends the data.
        try (Socket socket = Wait.connect(30001)) {
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        // Both success and failure end with every shown dialog closed, so this wait marks the end
        // of the exchange in either case.
        assertTrue(Wait.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }));
        return activity;
    }

    private static List<String> stored(Activity activity) {
        File db = activity.getDatabasePath(DBKey.EC_DB_NAME);
        List<String> rows = new ArrayList<>();
        // Opened read-only through the database file's path; the join pairs each phone row with
        // its person by phoneID = id.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("SELECT p.id, p.name, n.phoneNO, n.phoneType FROM "
                     + DBKey.EC_DB.PERSON.TABLENAME + " p JOIN " + DBKey.EC_DB.PHONE.TABLENAME
                     + " n ON n.phoneID = p.id ORDER BY p.id, n.rowid", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getInt(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getInt(3));
            }
        }
        return rows;
    }

}
