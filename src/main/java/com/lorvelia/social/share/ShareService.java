/*
 * Sends a share request to a platform-specific ShareInterface chosen by a platform string. share()
 * stores the callback, builds a new handler on each call and forwards all arguments to it.
 * Platforms other than the Sina and QQ constants produce no handler, and the request is dropped
 * without notice.
 */
package com.lorvelia.social.share;

import android.app.Activity;

import com.lorvelia.social.TSConstans;

public class ShareService {

	private Activity context;
	private String appkey;
	private ShareCallBack shareCallBack;

	private ShareInterface shareInterface;

	@SuppressWarnings("unused")
	private ShareService() {
	}

	public ShareService(Activity context, String appkey) {
		this.context = context;
		
	}
	
	/**
	 * 分享入口
	 * 
	 * @param title 标题
	 * @param content 内容
	 * @param imgurl 图片路径或链接
	 * @param targeturl 跳转链接
	 * @param platform 分享平台
	 */
	public void share(String title, String content, String imgurl, String targeturl, String platform, ShareCallBack shareCallBack) {
		this.shareCallBack = shareCallBack;
		// A new handler on every call means per-instance state, such as the QQ login counter,
		// starts again at zero each time.
		shareInterface = createShare(platform);
		if (shareInterface != null) {
			shareInterface.share(title, content, imgurl, targeturl, shareCallBack);
		}
	}

	/**
	 * 根据分享平台创建分享API，不支持的平台返回null
	 * 
	 * @param paltformstr 分享平台
	 */
	private ShareInterface createShare(String paltformstr){
		ShareInterface shareInterface = null;
		// 新浪微博
		if( paltformstr.equals(TSConstans.Platform_SINA)){
			shareInterface = new SinaShare(context);
		}
		// QQ好友
		else if( paltformstr.equals(TSConstans.Platform_QQ) ){
			shareInterface = new QQShare(context);
		}

		return shareInterface;   
	}
	
	
}
