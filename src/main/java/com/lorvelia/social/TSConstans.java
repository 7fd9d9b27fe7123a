package com.lorvelia.social;

/**
 * 第三方平台的名称与应用id。<br>
 * The ids are settings, read from the system properties social.qq.appid, social.sina.appkey and
 * social.wx.appid, with plain defaults.
 */
public class TSConstans {

	public static final String Platform_QQ = "qq";

	public static final String Platform_SINA = "sina";

	public static String QQ_APPID = System.getProperty("social.qq.appid", "qq_appid");

	public static String SINA_APPKEY = System.getProperty("social.sina.appkey", "sina_appkey");

	public static String WX_APPID = System.getProperty("social.wx.appid", "wx_appid");
}
