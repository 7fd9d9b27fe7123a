package com.lorvelia.zxtyg.util;

/**
 * Constants shared by the screens.
 */
public class AppConstants {

	/** Appended to the web pages that the home screen opens, so that they know the app. */
	public static String urlSuffix = "&appostype=1&version=2.5";
}
