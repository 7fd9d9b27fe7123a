package com.lorvelia.zxtyg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.image.ImageLoader3;
import com.lorvelia.zxtyg.view.LoadingDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the screens: app and device facts, the saved city list, phone numbers, sizes.
 */
public class CommonUtils {

	/** A meta-data value of the application from the manifest, def when absent. */
	public static String getMetaData(String name, String def) {
		Context context = To8toApplication.getAppContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return def;
	}

	/** The versionName of the app, "" when unknown. */
	public static String getAppVersion() {
		Context context = To8toApplication.getAppContext();
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppName(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	/** The device id; where the phone does not give it, the Android id. */
	public static String getImei(Activity activity) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (RuntimeException e) {
			// no permission to read the phone state
		}
		if (imei == null) {
			imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/** Lowercase hex MD5 of data. */
	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The city list last fetched from the server, "" when none was saved. */
	public static String getCityConfig(Context context) {
		return context.getSharedPreferences("cityconfig", Context.MODE_PRIVATE).getString("cityconfig", "");
	}

	public static void saveCityConfig(String json, Context context) {
		context.getSharedPreferences("cityconfig", Context.MODE_PRIVATE).edit().putString("cityconfig", json).apply();
	}

	/** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static int dp2px(Context context, float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int dp(Context context, float dp) {
		return dp2px(context, dp);
	}

	/** Opens the dialer with phone filled in. */
	public static void callPhone(String phone, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void callPhone(Activity activity, String phone) {
		callPhone(phone, activity);
	}

	public static void call(String phone, Activity activity) {
		callPhone(phone, activity);
	}

	public static void dial(String phone, Activity activity) {
		callPhone(phone, activity);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/** A mobile number, or a fixed line of 7 or 8 digits with an optional area code ("0755-"). */
	public static boolean isPhoneNumber(String text) {
		return isMobileNumber(text) || (text != null && text.matches("(0\\d{2,3}-?)?\\d{7,8}"));
	}

	public static boolean isValidPhone(String text) {
		return isPhoneNumber(text);
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static ImageLoader3 getImageLoader(Context context) {
		return ImageLoader3.getInstance();
	}

	/** A loading dialog showing message (none when null); the caller shows it. */
	public LoadingDialog createLoadingDialog(Context context, String message) {
		return new LoadingDialog(context, R.style.LoadingDialog, message);
	}
}
