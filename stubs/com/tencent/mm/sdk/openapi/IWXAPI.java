/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI, here a class), because
 * the WeChat SDK is not served here, nor a WeChat client. A message request from a registered app
 * is kept in `sent` (refused, as WeChat does, when its thumbnail is over 32 KB); a pay request is
 * refused: nothing is ever paid. isWXAppInstalled() answers false.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IWXAPI {

	private static final int MAX_THUMB_BYTES = 32 * 1024;

	/** The message requests sent, oldest first. */
	public static final List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<SendMessageToWX.Req>();

	private final String appId;
	private boolean registered;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	/** Registers the app. */
	public boolean registerApp(String appId) {
		registered = appId != null && appId.equals(this.appId);
		return registered;
	}

	/** Sends a message request. */
	public boolean sendReq(SendMessageToWX.Req req) {
		if (!registered || req.message == null
				|| (req.message.thumbData != null && req.message.thumbData.length > MAX_THUMB_BYTES)) {
			return false;
		}
		sent.add(req);
		return true;
	}

	/** Sends a pay request: refused, there is no WeChat Pay here. */
	public boolean sendReq(PayReq req) {
		return false;
	}

	/** Whether WeChat is installed. */
	public boolean isWXAppInstalled() {
		return false;
	}
}
