package com.lorvelia.zxtyg.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files, and the estate and free-apply addresses.
 */
public class StorageConfig {

	/** Folder name of the app on the storage, and the name of its LiteOrm database. */
	public static String appDirName = "zxtyg";

	public static String storageRoot = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + appDirName;

	public static String communityListUrl = "http://www.homedesign.example/mobileapp/xnjz/index.php?controller=xiaoqu&action=list";

	public static String freeApplyUrl = "http://www.homedesign.example/mobileapp/zxhelper.php?action=freeapply";
}
