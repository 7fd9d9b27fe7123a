package com.lorvelia.zxtyg.net;

import org.json.JSONObject;

public interface ResponseCallback {

	/**
	 * action and error both carry the type value passed to HttpRequester.request.
	 */
	void onSuccess(JSONObject jsonObject, int action);

	void onError(Exception e, int error);

}
