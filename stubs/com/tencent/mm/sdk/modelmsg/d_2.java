/*
 * Stand-in for the WeChat SDK's send-message holder (com.tencent.mm.sdk.modelmsg.d_2, the name the
 * code uses), because the WeChat SDK is not served here. Its request a_2: a = transaction,
 * c = message, d = scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.modelmsg;

public class d_2 {

	public static class a_2 {
		public String a;
		public WXMediaMessage c;
		public int d;
	}
}
