package com.cyrelio.contact.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	private ToastFactory() {

	}

	public static Toast getLongToast(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_LONG);
	}
}
