/*
 * Adapts one Volley request to the TResponse/TError listener model. Volley takes the body from
 * getParams and decodes the reply in parseNetworkResponse on its network thread. It then calls
 * deliverResponse or deliverError, and onFinish calls onFinalizeResponse. The status rule matches
 * the OkHttp path: errorCode, else success, else code, with 0 or 200 meaning success and Gson
 * converting the body into the given Type. mErrorCode is set while parsing and read later by
 * deliverError.
 */
package com.lorvelia.net.volleyRequest;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvelia.net.TError;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用volley库实现基本的一些网络请求需要实现的方法
 */
public class TBaseVolleyRequest<T> extends Request<TResponse<T>> {

    private final int TIME_OUT=10000;
    private TResponseListener<T> mListener;
    private Type mClazz;
    private Map<String,String> mParam;
    private Gson mGJson;
    private int mErrorCode;

    public TBaseVolleyRequest(int method, String url, Map<String,String> params,Type tClass,TResponseListener listener) {
        super(method, url, null);
        this.mListener=listener;
        mParam=params;
        mClazz=tClass;
        initRequest();
    }

    private void initRequest(){

        // Responses are not cached unless TVolleyRequest.setCach turns caching back on.
        setShouldCache(false);
        // The first attempt gets 10000 ms, and on the single retry the timeout grows by 10000 ×
        // 1.0 to 20000 ms.
        setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,1,1.0f));
        //构建gson对象
        mGJson=new Gson();
    }


    @Override
    protected Response<TResponse<T>> parseNetworkResponse(NetworkResponse response) {
        String jsonString;


            try {
                // Decodes with the charset from the Content-Type header; parseCharset falls back
                // to ISO-8859-1 when none is given.
                jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to the platform default charset.
                jsonString= new String(response.data);
            }
            if (TVolleyUtil.isDebug){
                Log.i("osmd",""+jsonString);
            }

            Response<TResponse<T>> volleyResult=null;

        JSONObject jsonObject=null;

        try {
            jsonObject=new JSONObject(jsonString);
            if (!jsonObject.isNull("errorCode")){
                mErrorCode=jsonObject.getInt("errorCode");
            }else if (!jsonObject.isNull("success")){
                mErrorCode=jsonObject.getInt("success");
            }else{
                mErrorCode=jsonObject.getInt("code");
            }

            if (mErrorCode==0 || mErrorCode==200) {
                // 将获取到的JSON字符串转换成响应对象
                Object result = mGJson.fromJson(jsonString, mClazz);
                TResponse<T> parsed=null;
                parsed = (TResponse<T>) result;
                // Compares array references, so this is true only when the bytes are the cache
                // entry's own array, i.e. the reply came from cache.
                parsed.setCache(getCacheEntry() != null && getCacheEntry().data == response.data);
                volleyResult= Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
            } else {
                if (!jsonObject.isNull("errorMsg")){
                    volleyResult=Response.error(new TVolleyError(jsonObject.getString("errorMsg"),response));
                }else if (!jsonObject.isNull("message")){
                    volleyResult=Response.error(new TVolleyError(jsonObject.getString("message"),response));
                }else{
                    // With neither errorMsg nor message, the data field becomes the message; if
                    // data is also missing, getString throws and the catch below reports a parse
                    // error.
                    volleyResult=Response.error(new TVolleyError(jsonObject.getString("data"),response));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Covers non-JSON bodies, bodies with no status key and the missing-data case above.
            volleyResult=Response.error(new TVolleyError("数据解析出错了！",response));
        }






        return volleyResult;
    }

    @Override
    protected void deliverResponse(TResponse<T> response) {
        // 请求成功数据处理回调
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }



    @Override
    public void deliverError(VolleyError error) {
        // The constructor passed Volley a null error listener, so errors reach the caller only
        // through mListener below.
        super.deliverError(error);

        TError terror=new TError();
        if (!TextUtils.isEmpty(error.getMessage())){
            terror.setmErrorMsg(error.getMessage());
        }else {
            terror.setmErrorMsg(error.getMessage());
        }
        // For example, a network time of 350 gives "350ms".
        terror.setmUseTime("" + error.getNetworkTimeMs() + "ms");
        // Reports only whether a cache entry existed, not whether this reply came from it.
        terror.setmIsCache(getCacheEntry() != null);


        String response=null;
        // Errors without a network response, such as timeouts, leave mResponse null.
        if (error.networkResponse!=null && error.networkResponse.data!=null){
            try {
                response=new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }



        terror.setmResponse(response);
        // This is the status read in parseNetworkResponse; for errors raised before any parsing it
        // is still 0.
        terror.setmErrorCode(mErrorCode);

        if (mListener != null) {
                mListener.onErrorResponse(terror);
            }

    }

    @Override
    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

        // Volley form-encodes this map as the request body for POST and PUT; GET sends no body.
        return mParam;
    }

    @Override
    public void onFinish() {
        super.onFinish();

        if (mListener != null) {
            mListener.onFinalizeResponse();
        }
    }


    /**
     * Volley's own VolleyError has no constructor taking both a message and the response: this one
     * keeps both, the message as getMessage().
     */
    private static class TVolleyError extends VolleyError {
        private final String message;

        TVolleyError(String message, NetworkResponse response) {
            super(response);
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
