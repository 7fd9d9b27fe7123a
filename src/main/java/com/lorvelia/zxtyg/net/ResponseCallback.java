package com.lorvelia.zxtyg.net;

import org.json.JSONObject;

public interface ResponseCallback {

	/**
	 * type is the value given as type to HttpRequester.request.
	 */
	void onSuccess(JSONObject jsonObject, int type);

	void onError(Exception e, int type);

}
