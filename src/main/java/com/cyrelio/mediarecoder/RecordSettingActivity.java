package com.cyrelio.mediarecoder;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myrecoder.R;
import com.cyrelio.contact.ConfigKey;
import com.cyrelio.contact.NetKey;
import com.cyrelio.contact.activity.BaseActivity;
import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.LogUtilsWrite;
import com.cyrelio.contact.utils.SharedConfig;
import com.cyrelio.contact.utils.ToastUtil;
import com.cyrelio.mediarecoder.java.SavePath;
import com.cyrelio.mediarecoder.service.MyService;
import com.cyrelio.usbrela.PhoneService;

import java.lang.reflect.Field;
import java.util.List;

public class RecordSettingActivity extends BaseActivity {
    private TextView stragePos_tv;
    private Switch sw1, sw2, sw3;
    private SharedPreferences sp, sp1, sp2, sp3;
    private SharedPreferences.Editor editor, editor1, editor2, editor3;
    private AlertDialog.Builder builder;

    private AlertDialog.Builder loginDialog = null, updateDialog = null;

    private Button ip_Sure;
    private EditText ipPort, editText2;
    private String password;
    private Button isConnectSeverBt;
    private TextView recordPath;

    /**
     * Message 1 refreshes the service status and message 2 re-enables the restart button. Any
     * other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initConnect();
                    break;
                case 2:
                    if (null != isConnectSeverBt) {
                        isConnectSeverBt.setClickable(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private String TAG = "==RecordSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingrecord);
        initCommonLayout(true, R.string.luyinshezhi, ConfigKey.NONE);


        isConnectSeverBt = findViewById(R.id.isConnectSeverBt);
        stragePos_tv = findViewById(R.id.stragePos);
        sw1 = findViewById(R.id.can_record);
        sw2 = findViewById(R.id.up_record);
        sw3 = findViewById(R.id.sdcardOption);
        ip_Sure = findViewById(R.id.ipSure);
        recordPath = findViewById(R.id.recordPath);
        sw3.setVisibility(View.GONE);
        ipPort = findViewById(R.id.ipPort);

        sp = getSharedPreferences("SWITCH", getBaseContext().MODE_PRIVATE);
        sp1 = getSharedPreferences("SWITCH1", getBaseContext().MODE_PRIVATE);
        sp2 = getSharedPreferences("SWITCH2", getBaseContext().MODE_PRIVATE);
        sp3 = getSharedPreferences("SWITCH3", getBaseContext().MODE_PRIVATE);

        editor = sp.edit();
        editor1 = sp1.edit();
        editor2 = sp2.edit();
        editor3 = sp3.edit();
        // Each launch rewrites password1 in SWITCH2, so any earlier stored value is replaced
        // before the IP dialog compares against it.
        editor2.putString("password1", "PASSWORD_PLACEHOLDER");
        editor2.commit();
        initData();
    }

    private void initData() {
        // Writing back the stored value, or the default true, makes sure the key exists in the
        // file before the user touches the switch.
        editor.putBoolean("canRecord", sp.getBoolean("canRecord", true));
        editor.commit();
        editor1.putBoolean("upRecord", sp1.getBoolean("upRecord", true));
        editor1.commit();
        // Switch states are restored before any listener is attached, so restoring them triggers
        // no commits and no restartService call.
        sw1.setChecked(sp.getBoolean("canRecord", true));
        sw2.setChecked(sp1.getBoolean("upRecord", true));
        sw3.setChecked(sp3.getBoolean("StoragePath", true));
        ipPort.setText(sp2.getString("ip", NetKey.URL_IP));
        // This overrides the stored StoragePath applied just above, so the hidden switch always
        // starts checked.
        sw3.setChecked(true);
        // The IP field is display-only here; the address can only be changed through the password
        // dialog.
        ipPort.setFocusable(false);
        ipPort.setFocusableInTouchMode(false);
        // With no mounted external storage, the path text keeps its layout default and sw3 cannot
        // be clicked.
        if (ExistSDCard()) {
            //自动保存到内存卡
            if (sp3.getBoolean("StoragePath", true)) {
                recordPath.setText(SavePath.soundPath);
            } else {
                recordPath.setText(SavePath.InStoragePath);
            }
        } else {
            sw3.setClickable(false);
        }

        //是否开启录音
        sw1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // clear() drops every key in SWITCH before canRecord is put back, so any other key
                // kept in that file is lost.
                editor.clear();
                editor.putBoolean("canRecord", isChecked);
                editor.commit();
                restartService();
            }
        });

        //是否上传录音
        sw2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // As with sw1, clear() leaves upRecord as the only key in SWITCH1.
                editor1.clear();
                editor1.putBoolean("upRecord", isChecked);
                editor1.commit();
            }
        });

        //手机ROM存储
        sw3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    recordPath.setText(SavePath.soundPath);
                } else {
                    recordPath.setText(SavePath.InStoragePath);
                }
                // Unlike the other switches, no clear() is done here, so other keys in SWITCH3
                // survive.
                editor3.putBoolean("StoragePath", isChecked);
                editor3.commit();
                restartService();
            }
        });

        ip_Sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPasswordDialog();

            }
        });

        initConnect();
        isConnectSeverBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until message 2 arrives 6 s later, so repeated taps
                // cannot start overlapping restarts.
                isConnectSeverBt.setClickable(false);
                ToastUtil.showToast(context, "本地服务重新启动");
                try {
                    //关闭本地服务
                    stopService(new Intent(context, PhoneService.class));
                    // This sleep runs on the UI thread. If it is interrupted, the service is not
                    // started again and neither delayed message is posted.
                    Thread.sleep(150);
                    //打开本地服务
                    Intent intentPhone = new Intent(context, PhoneService.class);
                    startService(intentPhone);

                    // After 1 s message 1 refreshes the running or stopped label, and after 6 s
                    // message 2 makes the button clickable again.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    handler.sendEmptyMessageDelayed(2, 6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


        stragePos_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(RecordSettingActivity.this)
                        .setTitle("日志记录")
                        .setMessage("是否开启？")

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedConfig.getInstance(RecordSettingActivity.this).writeData(ConfigKey.OPEN_LOGS, true);
                                LogUtilsWrite.setDEBUG(true);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedConfig.getInstance(RecordSettingActivity.this).writeData(ConfigKey.OPEN_LOGS, false);
                                LogUtilsWrite.setDEBUG(false);
                            }
                        })
                        .show();
                // Returning false leaves the long click unconsumed, so normal click handling can
                // still run after it.
                return false;
            }
        });
    }

    private void initConnect() {
        if (isConnectSeverBt != null) {
            // The match is on the fully qualified class name, so this string must stay equal to
            // PhoneService's real class name.
            boolean islive = isServiceWork(context, "com.cyrelio.usbrela.PhoneService");
            isConnectSeverBt.setBackgroundColor(
                    islive ? getResources().getColor(R.color.tab_menu_pre_color) : getResources().getColor(R.color.btn_red));
            isConnectSeverBt.setText(islive ? "运行中" : "已停止");

            LogUtilsWrite.v(TAG, islive?"服务运行" : "服务停止");
        }
    }

    private void restartService() {
        stopService(new Intent(context, MyService.class));
        startService(new Intent(context, MyService.class));
    }

    //判断ROM存储选项是否可点击
    private boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    //输入密码
    private void inputPasswordDialog() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.ipassword, null);
        final EditText inPassWord = view.findViewById(R.id.password);
        final EditText userIP = view.findViewById(R.id.userIP);
        inPassWord.setFocusable(true);

        builder = new AlertDialog.Builder(RecordSettingActivity.this);
        //设置dialog常规属性
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.ipgenggai))
                .setIcon(R.drawable.mima)
                .setView(view)
                .setNegativeButton(getString(R.string.cancel1),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DieDialog();
                            }
                        });

        //设置确定按钮

        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputNum = inPassWord.getText().toString();
                        String ip = userIP.getText().toString();


                        // The input must match password1 exactly, with no trimming and
                        // case-sensitive. The fallback string applies only when the key is
                        // missing.
                        if (sp2.getString("password1", "0x101101")
                                .equals(inputNum)) {
                            // Only an empty IP is rejected. Whitespace or any other text is stored
                            // and shown as given.
                            if (!ip.isEmpty()) {
                                editor2.putString("ip", ip);
                                editor2.commit();
                                ipPort.setText(ip);

                                Toast.makeText(getBaseContext(), getResources().getString(R.string.ipxiugaichenggong), Toast.LENGTH_SHORT).show();

                                restartService();
                            } else {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.ipbunengweikong), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            showDialog();
                            inPassWord.setHint(R.string.editpassword);
                            inPassWord.setHintTextColor(getResources()
                                    .getColor(R.color.red));
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.editpassword), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        builder.show();
    }

    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM
                .getRunningServices(100);
        // An empty list is reported as not running without scanning.
        if (myList.size() <= 0) {

            LogUtils.i(TAG, "RunningServices.size<=0");

            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }

        Log.i(TAG, "serviceName "+ serviceName + " isWork:" + isWork);
        return isWork;
    }

    //展示对话框
    private void showDialog() {
        try {
            Field field = builder.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(builder, false);
            ((DialogInterface) builder).dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭对话框
    private void DieDialog() {
        try {
            Field field = builder.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，表示对话框已经显示
            field.set(builder, true);
            // 关闭alert对话框架
            ((DialogInterface) builder).dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed messages are dropped so that they do not update the button after the
        // activity is gone.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }
}
