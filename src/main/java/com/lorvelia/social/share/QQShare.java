/*
 * Shares a link with title, summary and image to QQ friends through the QQ connect SDK. share()
 * reads a stored token. Without one, it starts a QQ login through LoginService and calls itself
 * again from the success callback, and the per-instance loginCount caps how many times this
 * repeats. The SDK outcome is not passed to shareCallBack; only error code -6 produces any
 * feedback.
 */
package com.lorvelia.social.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lorvelia.social.Login.LoginCallback;
import com.lorvelia.social.Login.LoginService;
import com.lorvelia.social.TSConstans;
import com.lorvelia.social.TencentAccessTokenKeeper;

import java.util.Map;

/**
 * 分享到QQ好友
 * 
 */
public class QQShare implements ShareInterface {
	private Activity context;


	private Tencent tencent;

	/**
	 * Counts login starts for this instance. First call with no token starts a login and the count
	 * becomes 1; if share() runs again and still finds no token, a second login makes it 2; the
	 * third call sends.
	 */
	private int loginCount = 0;

	@SuppressWarnings("unused")
	private QQShare() {
	}

	public QQShare(Activity context) {
		this.context = context;
	}

	@Override
	public void share(final String title, final String content,final String imgurl, final String targeturl, final ShareCallBack shareCallBack) {
		
		// With a stored QQ token the share is sent at once. Otherwise the user logs in first, and
		// share() runs again on success. After two logins it is sent without a token, with the app
		// id alone.
		Tencent token = TencentAccessTokenKeeper.readAccessToken(context,TSConstans.QQ_APPID);
		// Either a stored token or two login attempts lets the share go out.
		if(  token != null || loginCount >= 2){
			
			// 实例化分享的接口
			com.tencent.connect.share.QQShare shareApi = new com.tencent.connect.share.QQShare(context, (token != null ? token : Tencent.createInstance(TSConstans.QQ_APPID, context)).getQQToken());
			// 分享所用的参数全部封装在bundle对象里
			Bundle params = new Bundle();
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("targetUrl", targeturl);
			params.putString("imageUrl", imgurl);
			params.putString("imageUrl", imgurl);

			shareApi.shareToQQ(context, params, new IUiListener(){

				@Override
				public void onComplete(Object response) {
				}

				@Override
				public void onError(UiError error) {
					// Only code -6 is handled, with a long toast asking the user to install the
					// latest QQ client; every other error is dropped silently.
					if( error.errorCode == -6 ){
						if( context != null ){
							Toast.makeText(context, "请下载安装最新版qq客户端", Toast.LENGTH_LONG).show();
						}
					}
					
				}

				@Override
				public void onCancel() {
				}});
		} else {
			LoginService logser = new LoginService();
			logser.supportPlatformQQ(TSConstans.Platform_QQ, TSConstans.QQ_APPID, "");
			// onError and onCancel are empty, so a failed or cancelled login just ends the share.
			logser.login(TSConstans.Platform_QQ, context, new LoginCallback(){

				@Override
				public void onStart() {
					// Counted in onStart, so failed and cancelled logins also use up one of the
					// two attempts.
					loginCount++;
				}

				@Override
				public void onError(int statuscode, String errmsg) {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onSuccess(Map<String, String> result) {
					// 登录成功，继续分享
					share(title, content, imgurl, targeturl, shareCallBack);
					
				}});
		}

	}

}
