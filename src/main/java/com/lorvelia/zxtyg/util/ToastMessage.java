package com.lorvelia.zxtyg.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast as soon as it is created.
 */
public class ToastMessage {

	public ToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
