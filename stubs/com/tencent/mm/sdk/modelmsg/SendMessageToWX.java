/*
 * Stand-in for the WeChat SDK's send-message holder (com.tencent.mm.sdk.modelmsg.SendMessageToWX),
 * because the WeChat SDK is not served here. Its request Req: the transaction, the message and
 * the scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
