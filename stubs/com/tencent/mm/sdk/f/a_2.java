/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.f.a_2, the name the code uses), because
 * the WeChat SDK is not served here, nor a WeChat client. A message request from a registered app
 * is kept in `sent` (refused, as WeChat does, when its thumbnail is over 32 KB); a pay request is
 * refused: nothing is ever paid. a() (is WeChat installed) answers false.
 */
package com.tencent.mm.sdk.f;

import com.tencent.mm.sdk.modelmsg.d_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

	private static final int MAX_THUMB_BYTES = 32 * 1024;

	/** The message requests sent, oldest first. */
	public static final List<d_2.a_2> sent = new CopyOnWriteArrayList<d_2.a_2>();

	private final String appId;
	private boolean registered;

	a_2(String appId) {
		this.appId = appId;
	}

	/** Registers the app. */
	public boolean a(String appId) {
		registered = appId != null && appId.equals(this.appId);
		return registered;
	}

	/** Sends a message request. */
	public boolean a(d_2.a_2 req) {
		if (!registered || req.c == null
				|| (req.c.thumbData != null && req.c.thumbData.length > MAX_THUMB_BYTES)) {
			return false;
		}
		sent.add(req);
		return true;
	}

	/** Sends a pay request: refused, there is no WeChat Pay here. */
	public boolean a(com.tencent.mm.sdk.e.a_2 req) {
		return false;
	}

	/** Whether WeChat is installed. */
	public boolean a() {
		return false;
	}
}
