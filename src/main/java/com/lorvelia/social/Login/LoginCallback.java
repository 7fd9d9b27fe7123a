package com.lorvelia.social.Login;

import java.util.Map;

/**
 * 第三方登录的回调。onStart comes first; then one of onSuccess (with the values the platform
 * answered: the user's id, access_token, expires_in), onError or onCancel.
 */
public interface LoginCallback {

	void onStart();

	void onError(int statuscode, String errmsg);

	void onCancel();

	void onSuccess(Map<String, String> result);
}
