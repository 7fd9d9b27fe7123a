/*
 * Posts to Sina Weibo through StatusesAPI using a stored OAuth2 token. When no token is stored,
 * share() starts a login through LoginService and calls itself again from the success callback.
 * Every request reports to the shared mListener, which turns the response into a toast.
 * shareCallBack is only passed along and never invoked.
 */
package com.lorvelia.social.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.lorvelia.social.Login.LoginCallback;
import com.lorvelia.social.Login.LoginService;
import com.lorvelia.social.SinaAccessTokenKeeper;
import com.lorvelia.social.TSConstans;

import java.io.File;
import java.util.Map;

/**
 * 分享到新浪微博。<br>
 * 图片为本地文件时上传图片发布微博，否则以图片链接发布微博，没有图片时只发布文字；未登录时先登录再分享。
 * 
 */
public class SinaShare implements ShareInterface {

	private Activity context;

	protected SinaShare() {
	}

	public SinaShare(Activity context) {
		this.context = context;
	}

	private int count = 0;

	// 登录服务
	private LoginService mloginService;

	@Override
	public void share( final String title, final String content,final String imgurl, final String targeturl, final ShareCallBack shareCallBack) {
		
		Oauth2AccessToken token = SinaAccessTokenKeeper.readAccessToken(context);
		// Unlike the QQ shares there is no cap on attempts: every call that finds no stored token
		// starts a new login.
		if (token == null) {
			count++;
			login(title, content, imgurl, targeturl, shareCallBack);
		} else {
			
			StatusesAPI weiboAPI = new StatusesAPI(context, TSConstans.SINA_APPKEY, token);

			// A non-null but empty path gives a File that does not exist, so it takes the
			// image-URL branch.
			if (imgurl != null) {
				File f = new File(imgurl);
				 // An existing local file is decoded and uploaded with content alone; targeturl is
				 // not added in this branch.
				 if (f.exists()) {
					 weiboAPI.upload(content,
					 BitmapFactory.decodeFile(imgurl), null, null, mListener);
				 } else {
					 String newimgurl = imgurl;
					 if( newimgurl.startsWith("https")){
						 newimgurl = newimgurl.replaceFirst("https", "http");
					 }
					weiboAPI.uploadUrlText(content+targeturl, newimgurl, null, null, null, mListener);
				 }

			} else {
				// Without an image the text is posted alone, targeturl appended as above.
				weiboAPI.update(content+targeturl, null, null, mListener);
			}

		}
	}

	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Null or empty responses are ignored. Otherwise the JSON prefix decides: a status
			// list is parsed with no further action, a single status gives a success toast, and
			// anything else is shown raw.
			if (!TextUtils.isEmpty(response)) {
				if (response.startsWith("{\"statuses\"")) {
					// 调用 StatusList#parse 解析字符串成微博列表对象
					StatusList statuses = StatusList.parse(response);
					if (statuses != null && statuses.total_number > 0) {
					}
				} else if (response.startsWith("{\"created_at\"")) {
					// 调用 Status#parse 解析字符串成微博对象
					Status.parse(response);
					if( context != null ){
						Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
					}
					
				} else {
					if( context != null ){
						Toast.makeText(context, response, Toast.LENGTH_LONG).show();
					}
					
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if( context != null ){
				// The exception message is parsed as Weibo error JSON, and its text form is shown.
				ErrorInfo info = ErrorInfo.parse(e.getMessage());
				Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
			}
			
		}
	};

	/**
	 * A new LoginService is made for each login and kept in mloginService, so getMloginService
	 * returns the latest one.
	 */
	public void login( final String title, final String content,final String imgurl, final String targeturl, final ShareCallBack shareCallBack) {
		// 注册登录
		mloginService = new LoginService();
		mloginService.supportPlatformSINA(TSConstans.Platform_SINA, TSConstans.SINA_APPKEY, "", "http://www.app.example", "all");
		mloginService.login(TSConstans.Platform_SINA, context, new LoginCallback(){

			@Override
			public void onStart() {
				
			}

			@Override
			public void onError(int statuscode, String errmsg) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onSuccess(Map<String, String> result) {
				// After login succeeds, share() runs again and reads the token once more.
				share(title, content, imgurl, targeturl, shareCallBack);
				
			}});
		
	}
	
	/**
	 * Returns null until login() has run at least once.
	 */
	public LoginService getMloginService(){
		return mloginService;
	}

}
