package com.lorvelia.net;

import com.lorvelia.net.okrequest.TOkBaseApi;
import com.lorvelia.net.volleyRequest.TVolleyRequest;
import com.lorvelia.net.volleyRequest.TVolleyUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Base of the app's APIs: TOkBaseApi's requests, sent by Volley instead of OkHttp when
 * TVolleyUtil.HTTP_PRODUCE says so.
 */
public class TBaseApi extends TOkBaseApi {

    @Override
    public TRequest createGetRequest(String url, Map<String, String> params, Type type, TResponseListener response) {
        if (TVolleyUtil.HTTP_PRODUCE != TVolleyUtil.HTTP_VOLLEY) {
            return super.createGetRequest(url, params, type, response);
        }
        params.putAll(TNetPublicParamter.publicParamter);
        return new TVolleyRequest(TAbsRequestUtil.convertParameters(url, params), 0, null, type, response);
    }
}
