package com.lorvelia.zxtyg.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Class containing some static utility methods.
 */
public class StorageUtils2 {

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Returns the "mynewcaseimg" folder under the external cache when external storage is mounted
	 * or not removable and its cache folder is there, otherwise under the internal cache. The
	 * folder is only named here; new File does not create it.
	 */
	public static File getImageCacheDir(Context context) {
		// Create an object representing the directory where the cache
		// resides.
		if (context == null) {
			Log.i("osme", "空的");
		}
		String cachePath = context.getCacheDir().getPath();
		// Use external storage when it is mounted or not removable, and the system gives its cache folder
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable())
				&& getExternalCacheDir(context) != null) {
			cachePath = getExternalCacheDir(context).getPath();
		}
		return new File(cachePath + File.separator + "mynewcaseimg");
	}

	@TargetApi(9)
	public static boolean isExternalStorageRemovable() {
		// Environment.isExternalStorageRemovable exists only from API 9, so older builds treat
		// external storage as removable.
		if (hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	@TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		File cacheDir;
		// Context.getExternalCacheDir exists only from API 8. Older builds build the same layout
		// by hand: <external root>/Android/data/<package>/cache/.
		if (hasFroyo()) {
			cacheDir = context.getExternalCacheDir();
		} else {
			final String cacheDirectoryName = "/" + "Android" + "/data/" + context.getPackageName() + "/cache/";
			cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirectoryName);
		}
		return cacheDir;
	}

}
