package com.lorvelia.zxtyg.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog.Builder with the light dialog theme of the app.
 */
public class ThemedAlertDialogBuilder extends AlertDialog.Builder {

	public ThemedAlertDialogBuilder(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
	}
}
