package com.cyrelio.contact.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * One shared Toast whose text is replaced on each call, so a new message updates the one on
	 * screen instead of queueing behind it.
	 */
	private static Toast toast;

	public static void showToast(Context context, String content) {
		if (content != null) {
			if (toast == null) {
				toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
			} else {
				toast.setText(content);
			}
			toast.show();
		}
	}
}
