/*
 * Shares a web link to WeChat Moments: builds a webpage message with title, description and an
 * optional thumbnail, then sends it with scene 1. The thumbnail is decoded from a local file when
 * the path exists; otherwise it comes from WXUtil.getInputStream, and either way it is compressed
 * by WXUtil. All work runs on a new thread, exceptions are swallowed, and shareCallBack is never
 * used.
 */
package com.lorvelia.social.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WXCircleShare implements ShareInterface {

	private int THUMB_SIZE = 200;

	private Context context;

	private String wxappid;

	public WXCircleShare(Context context, String wxappid) {
		this.wxappid = wxappid;
		this.context = context;
	}

	
	@Override
	public void share(String title, String content, String imgurl, String targeturl, ShareCallBack shareCallBack) {
		// share() returns at once; because the message is built and sent on this thread, failures
		// never reach the caller.
		new Thread() {
			public void run() {
				super.run();
				// 获取微信API的实例
				IWXAPI msgApi = WXAPIFactory.createWXAPI(context,
						wxappid);
				// 将应用的appId注册到微信
				msgApi.registerApp(wxappid);
				try {
					WXWebpageObject webpage = new WXWebpageObject();

					webpage.webpageUrl = targeturl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					// 分享的标题
					msg.title = title;
					msg.description = content;
					Bitmap thumb = null;
					// A null or empty imgurl leaves thumbData unset, and the message is sent
					// without a thumbnail.
					if (!TextUtils.isEmpty(imgurl)) {
						File f = new File(imgurl);
						if (f.exists()) {
							thumb = BitmapFactory.decodeFile(imgurl);
						} else {
							thumb = WXUtil.getInputStream(imgurl);
						}
						msg.thumbData = WXUtil.compressImage(thumb);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
					req.message = msg;
					// 目标场景：1 为朋友圈
					req.scene = 1;
					msgApi.sendReq(req);
				} catch (Exception e) {
					
				}

			}
		}.start();
	}

	private String buildTransaction(final String type) {
		// The result is type followed by the current milliseconds, so two shares in the same
		// millisecond get the same id; a null type gives the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
