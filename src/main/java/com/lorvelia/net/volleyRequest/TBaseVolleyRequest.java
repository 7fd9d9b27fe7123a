package com.lorvelia.net.volleyRequest;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.e_2;
import com.a.a.d_2;
import com.a.a.i;
import com.a.a.k;
import com.a.a.m;
import com.a.a.r;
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
public class TBaseVolleyRequest<T> extends k<TResponse<T>> {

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

        // Responses are not cached by default. TVolleyRequest.setCach can switch caching back on.
        setShouldCache(false);
        setRetryPolicy(new d_2(TIME_OUT,1,1.0f));
        //构建gson对象
        mGJson=new Gson();
    }


    @Override
    protected m<TResponse<T>> parseNetworkResponse(i response) {
        String jsonString;


            try {
                jsonString = new String(response.b, e_2.a(response.c));
            } catch (UnsupportedEncodingException e) {
                // If the charset name is unsupported, the body is decoded with the platform
                // default charset.
                jsonString= new String(response.b);
            }
            if (TVolleyUtil.isDebug){
                Log.i("osmd",""+jsonString);
            }

            m<TResponse<T>> volleyResult=null;

        JSONObject jsonObject=null;

        try {
            jsonObject=new JSONObject(jsonString);
            // Same key order as the OkHttp path: errorCode, then success, then code.
            if (!jsonObject.isNull("errorCode")){
                mErrorCode=jsonObject.getInt("errorCode");
            }else if (!jsonObject.isNull("success")){
                mErrorCode=jsonObject.getInt("success");
            }else{
                mErrorCode=jsonObject.getInt("code");
            }

            // 0 and 200 both mean success. Any other value becomes an error result.
            if (mErrorCode==0 || mErrorCode==200) {
                // 将获取到的JSON字符串转换成响应对象
                Object result = mGJson.fromJson(jsonString, mClazz);
                TResponse<T> response1=null;
                response1 = (TResponse<T>) result;
                response1.setCache(response.f);
                volleyResult= m.a(response1,e_2.a(response));
            } else {
                // The error text comes from errorMsg, then message, then data. A missing data key
                // throws and ends up in the catch below.
                if (!jsonObject.isNull("errorMsg")){
                    volleyResult=m.a(new r(jsonObject.getString("errorMsg"),response));
                }else if (!jsonObject.isNull("message")){
                    volleyResult=m.a(new r(jsonObject.getString("message"),response));
                }else{
                    volleyResult=m.a(new r(jsonObject.getString("data"),response));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure, including a missing status key, becomes an error with a fixed
            // parse-failure message.
            volleyResult=m.a(new r("数据解析出错了！",response));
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
    public void deliverError(r error) {
        // mErrorCode holds the last status that was parsed. If the body never parsed, it is still
        // the int default 0.
        super.deliverError(error);

        TError terror=new TError();
        if (!TextUtils.isEmpty(error.b)){
            terror.setmErrorMsg(error.b);
        }else {
            terror.setmErrorMsg(error.getMessage());
        }
        terror.setmUseTime("" + error.a() + "ms");
        // The error is marked as cached only when a cache entry exists for this request.
        terror.setmIsCache(getCacheEntry() != null);


        String response=null;
        if (error.a!=null && error.a.b!=null){
            try {
                response=new String(error.a.b, e_2.a(error.a.c));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }



        terror.setmResponse(response);
        terror.setmErrorCode(mErrorCode);

        if (mListener != null) {
                mListener.onErrorResponse(terror);
            }

    }

    @Override
    protected Map<String, String> getParams() throws com.a.a.a_2 {

        return mParam;
    }

    @Override
    public void deliverFinally() {
        super.deliverFinally();

        // The listener is optional. With a null listener, success, error and final callbacks are
        // all skipped.
        if (mListener != null) {
            mListener.onFinalizeResponse();
        }
    }


}
