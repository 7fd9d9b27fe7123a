package com.lorvelia.social.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.b.b_2;
import com.tencent.b.c_2;
import com.tencent.b.d_2;
import com.tencent.connect.d.a_2;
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


	private c_2 tencent;

	/**
	 * Counts the logins that share() has started. It is incremented in onStart.
	 */
	private int rept = 0;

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
		c_2 token = TencentAccessTokenKeeper.readAccessToken(context,TSConstans.QQ_APPID);
		if(  token != null || rept >= 2){
			
			// 实例化分享的接口
			a_2 mTencent = new a_2(context, (token != null ? token : c_2.createInstance(TSConstans.QQ_APPID, context)).d());
			// 分享所用的参数全部封装在bundle对象里
			Bundle params = new Bundle();
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("targetUrl", targeturl);
			params.putString("imageUrl", imgurl);
			params.putString("imageUrl", imgurl);

			mTencent.a(context, params, new b_2(){

				@Override
				public void onComplete(Object arg0) {
				}

				@Override
				public void onError(d_2 arg0) {
					// Error code -6 shows a prompt to install the latest QQ client. Other errors
					// show nothing.
					if( arg0.a == -6 ){
						if( context != null ){
							Toast.makeText(context, "请下载安装最新版qq客户端", 1).show();
						}
					}
					
				}

				@Override
				public void onCancel() {
				}});
		} else {
			LoginService logser = new LoginService();
			logser.supportPlatformQQ(TSConstans.Platform_QQ, TSConstans.QQ_APPID, "");
			logser.login(TSConstans.Platform_QQ, context, new LoginCallback(){

				@Override
				public void onStart() {
					// Counted when the login starts, not when it succeeds.
					rept++;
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
