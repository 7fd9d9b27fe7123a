/*
 * Builds each endpoint by appending query parameters to one of two base scripts. Each base
 * therefore ends in "?" and every suffix starts without one.
 */
package com.lorvelia.zxtyg.util;

/**
 * Server addresses of the case, filter, shop and account calls.
 */
public class ApiConfig {

	/**
	 * The case, filter, builder, company and product calls use this base; only the three helper
	 * calls use HELPER.
	 */
	private static final String XNJZ = "http://www.homedesign.example/mobileapp/xnjz/index.php?";
	private static final String HELPER = "http://www.homedesign.example/mobileapp/zxhelper.php?";

	/**
	 * These fields are public and not final, so any code can change where a call goes at run time.
	 */
	public static String vrCaseListUrl = XNJZ + "controller=vrcase&action=list";
	public static String vrCaseWholeUrl = XNJZ + "controller=vrcase&action=whole";
	public static String vrCaseLikeUrl = XNJZ + "controller=vrcase&action=like";
	/** Base of an old case's data file, "<id>.json". */
	public static String vrDataUrl = "http://pic.homedesign.example/vr/data/";
	public static String boxListUrl = XNJZ + "controller=vrcase&action=boxlist";
	public static String myInfoUrl = XNJZ + "controller=my&action=diyinfo";

	public static String homeStyleUrl = XNJZ + "controller=filter&action=style";
	public static String homeTypeUrl = XNJZ + "controller=filter&action=housetype";
	public static String zoneTypeUrl = XNJZ + "controller=filter&action=zone";
	public static String homePartUrl = XNJZ + "controller=filter&action=part";

	/**
	 * The helper script takes an action parameter alone, with no controller parameter.
	 */
	public static String helperConfigUrl = HELPER + "action=getconfig";
	public static String helperTownUrl = HELPER + "action=gettown";
	public static String builderConfigUrl = XNJZ + "controller=builder&action=config";

	public static String companyListUrl = XNJZ + "controller=company&action=list";
	public static String builderListUrl = XNJZ + "controller=builder&action=list";
	public static String productDetailUrl = XNJZ + "controller=product&action=info";
	public static String freeApplyUrl = HELPER + "action=freeapply";

	/** Folder of the pictures of my DIY cases, beside "newcaseimg" and "caseimg". */
	public static String myCaseImgDir = "mynewcaseimg";
}
