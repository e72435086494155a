/*
 * Home screen of the recorder app. On creation it shows the app version and hands the record-log
 * DAO to DeleteRecordFile.deleteOutDateRecords. If any of four permissions is missing it asks for
 * all four, then starts MyService and runs an update check. Two tappable rows open the recording
 * list and the settings screen.
 */
package com.cyrelio.mediarecoder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.myrecoder.R;
import com.cyrelio.contact.activity.BaseActivity;
import com.cyrelio.contact.dao.RecordLogsDao;
import com.cyrelio.contact.update.UpdateAppHelper;
import com.cyrelio.mediarecoder.java.DeleteRecordFile;
import com.cyrelio.mediarecoder.service.MyService;

public class ChooseViewActivity extends BaseActivity {
    private String TAG = "==ChooseViewActivity";
    private RelativeLayout list_RL, set_RL;
    private TextView version;
    private RecordLogsDao recordLogsDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        setContentView(R.layout.chooseviewactivity);
        // Views must be looked up before the version text and click listeners below use them, or
        // those calls hit null fields.
        findID();
        // The label resource is joined to the version name with a colon; if the package lookup
        // fails, getVersionName yields "0" and the text ends in ":0".
        version.setText(getResources().getText(R.string.version_name)+":"+getVersionName(getBaseContext()));
        // The DAO is built first because the out-of-date check below takes it as an argument.
        recordLogsDao = new RecordLogsDao(this);
        DeleteRecordFile.deleteOutDateRecords(getBaseContext(),recordLogsDao);
        int writeExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int locationPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
        int callPhonePermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
        // One missing permission is enough to request all four together under request code 0. The
        // request is asynchronous, so the service start and update check below run before the user
        // answers.
        if (writeExternalPermission != PackageManager.PERMISSION_GRANTED || recordAudioPermission != PackageManager.PERMISSION_GRANTED||locationPermission != PackageManager.PERMISSION_GRANTED || callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            //  应用没有对应权限  进行申请权限  -1表示 未授权

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE}, 0);
        }

        // Runs on every onCreate; a second startService on a running service delivers another
        // start request to it rather than creating a second instance.
        startService(new Intent(this, MyService.class));

        UpdateAppHelper helper = new UpdateAppHelper(this);
        helper.checkUpdate(true);

        list_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseViewActivity.this,ReListActivity.class);
                startActivity(intent);
            }
        });
        set_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseViewActivity.this,RecordSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void findID() {
        list_RL = findViewById(R.id.Recorder_button1);
        set_RL = findViewById(R.id.Recorder_Setting1);
        version = findViewById(R.id.recoderVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
    }

    /**
     * Falls back to "0" when the package manager cannot find this app's own package; the stack
     * trace is printed and nothing is thrown.
     */
    public String getVersionName(Context context) {
        String versionname ="0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionname = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }
}
