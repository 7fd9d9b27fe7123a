/*
 * Wraps one Volley Request behind the TRequest interface. The constructors pick a
 * TBaseVolleyRequest for plain parameters or a TMultiFormRequest for form items, and doRequest
 * adds it to the shared TVolleyUtil queue. Cache, refresh and cancel all act on that same request
 * object.
 */
package com.lorvelia.net.volleyRequest;

import com.android.volley.Request;
import com.lorvelia.net.TAbsRequestUtil;
import com.lorvelia.net.THost;
import com.lorvelia.net.TRequest;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.net.multrequest.TFormItem;
import com.lorvelia.net.multrequest.TMultiFormRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TVolleyRequest extends TAbsRequestUtil implements TRequest {

    Request request;



    public void doRequest() {

        TVolleyUtil.getRequestQueue().add(request);
    }

    public void setCach(boolean cach) {
        request.setShouldCache(cach);
    }

    public void setNeedRefresh(boolean ref) {
        // Passing false soft-expires the cached entry: it must be refreshed, but it may still be
        // served first.
        if (ref) TVolleyUtil.getRequestQueue().getCache().invalidate(request.getCacheKey(), false);
    }

    public void cancle() {

        request.cancel();
    }

    public TVolleyRequest(String url, int method, Map<String,String> params, Type tclass, TResponseListener listener) {


        request=new TBaseVolleyRequest(method,url,params,tclass,listener);

    }
    public TVolleyRequest(int method, Map<String,String> params, Type tclass,TResponseListener listener) {

       request=new TBaseVolleyRequest(method,THost.HOST,params,tclass,listener);

    }

    public TVolleyRequest(String url, List<TFormItem> params, TResponseListener listener, Type clazz){
        request=new TMultiFormRequest(url,params,listener,clazz);
    }
}
