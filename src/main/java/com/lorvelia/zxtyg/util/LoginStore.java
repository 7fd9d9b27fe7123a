package com.lorvelia.zxtyg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvelia.zxtyg.To8toApplication;

/**
 * The saved login, the user id ("uid"). While logged in the app keeps the uid in
 * To8toApplication.userId.
 */
public class LoginStore {

	private SharedPreferences prefs;

	public LoginStore(Context context) {
		prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/** Puts the saved uid back into To8toApplication.userId ("" when none is saved). */
	public void restoreLogin() {
		To8toApplication.userId = prefs.getString("uid", "");
	}

	public void clearLogin() {
		prefs.edit().clear().apply();
	}
}
