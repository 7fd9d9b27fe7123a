package com.lorvelia.zxtyg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Starting and leaving screens. The screens call the same few jobs under several names.
 */
public class IntentUtils {

	/** The request code of the screens started for a result. */
	public static final int REQUEST_CODE = 1;

	private static final String MAIN_TAB = "com.lorvelia.zxtyg.MainTabActivity";

	/** Starts cls with the extras of bundle (none when null). */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void start(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, cls, bundle);
	}

	public static void launch(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, cls, bundle);
	}

	public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, cls, bundle);
	}

	/** Starts cls for a result, with REQUEST_CODE. */
	public static void openActivityForResult(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void open(Activity activity, Class<?> cls, Bundle bundle) {
		openActivityForResult(activity, cls, bundle);
	}

	public static void goBack(Activity activity) {
		activity.finish();
	}

	public static void back(Activity activity) {
		activity.finish();
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	public static void closeActivity(Activity activity) {
		activity.finish();
	}

	/** Brings the tabbed main screen back to the top, closing the screens above it. */
	public static void toMainTab(Activity activity) {
		Intent intent = new Intent().setClassName(activity, MAIN_TAB);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/** Closes activity and shows the tabbed main screen. */
	public static void backToMain(Activity activity) {
		toMainTab(activity);
		activity.finish();
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
