/*
 * Declares a broadcast receiver whose onReceive is empty, so any broadcast delivered to it is
 * ignored.
 */
package com.cyrelio.contact.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseWindowRecever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
