/*
 * One platform's share action, called with a title, text, picture URL, target link and a callback.
 */
package com.lorvelia.social.share;

/**
 * 分享到一个平台。
 *
 * @see ShareService
 */
public interface ShareInterface {

	void share(String title, String content, String imgurl, String targeturl, ShareCallBack shareCallBack);
}
