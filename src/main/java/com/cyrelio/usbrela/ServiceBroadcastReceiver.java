/*
 * Starts or stops PhoneService in response to broadcast actions. A start action or device boot
 * restarts the service: it is stopped first, then started again after a short pause. As a result,
 * onDestroy closes the old server socket and onCreate binds a fresh one. A stop action only stops
 * the service, and any other action is logged and ignored.
 */
package com.cyrelio.usbrela;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrelio.contact.utils.LogUtils;
import com.cyrelio.contact.utils.LogUtilsWrite;

/**
 * 监听广播
 * 启动或停止服务
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

    private static String START_ACTION = "android.oc.NotifyServiceStart";
    private static String STOP_ACTION = "android.oc.NotifyServiceStop";
    private static String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
    private static String UPDATE_RESULT_ACTION = "android.oc.UpdateIpDial.result";
    private static String ENCRYPT_CARD_ACTION = "cn.kaer.Encrypt.dial";
    public static String ENCRYPT_FILE = "/encryptcard";

    private static String ENABLE_NORMAL_SIM_ACTION= "cn.kaer.normalSIM.enable";
    private static String DISABLE_NORMAL_SIM_ACTION = "cn.kaer.normalSIM.disable";
    private static String ENABLE_NORMAL_PSTN_ACTION = "cn.kaer.pstn.enable";
    private static String DISABLE_NORMAL_PSTN_ACTION = "cn.kaer.pstn.disable";

    String TAG = "===ServiceBroadcastReceiver";

    public ServiceBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        LogUtils.d(TAG, "action:" + action);
        // equalsIgnoreCase is called on the constant, so a null action matches nothing instead of
        // throwing.
        if (START_ACTION.equalsIgnoreCase(action)|| BOOT_ACTION.equalsIgnoreCase(action)) {
            context.stopService(new Intent(context, PhoneService.class));

            try {
                // The 150 ms pause blocks the receiver's thread between stopService and
                // startService.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            context.startService(new Intent(context, PhoneService.class));
			LogUtilsWrite.d(TAG, Thread.currentThread().getName() + "收到启动广播--启动服务---->ServiceBroadcastReceiver onReceive start end");
			LogUtils.d(TAG, Thread.currentThread().getName() + "---->ServiceBroadcastReceiver onReceive start end");
        } else if (STOP_ACTION.equalsIgnoreCase(action)) {
            // Stopping runs PhoneService.onDestroy, which closes the server socket. If the service
            // is not running, the call has no effect.
            context.stopService(new Intent(context, PhoneService.class));
			LogUtilsWrite.d(TAG, Thread.currentThread().getName() + "收到停止广播---->ServiceBroadcastReceiver onReceive stop end");
			LogUtils.d(TAG, Thread.currentThread().getName() + "---->ServiceBroadcastReceiver onReceive stop end");
		}
    }
}
