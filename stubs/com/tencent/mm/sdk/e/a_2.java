/*
 * Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.e.a_2, the name the code uses),
 * because the WeChat SDK is not served here: c appId, d partnerId, e prepayId, f nonceStr,
 * g timeStamp, h packageValue, i sign.
 */
package com.tencent.mm.sdk.e;

public class a_2 {
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
}
