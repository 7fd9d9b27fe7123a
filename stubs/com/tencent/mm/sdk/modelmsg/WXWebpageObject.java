/*
 * Stand-in for the WeChat SDK's web page object, because the WeChat SDK is not served here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
