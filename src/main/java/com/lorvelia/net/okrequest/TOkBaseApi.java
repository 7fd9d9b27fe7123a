/*
 * Builds parameter maps and TOkRequest objects for the OkHttp path. Most factory methods first
 * merge TNetPublicParamter.publicParamter into the caller's map in place. They then give
 * TOkRequest either a query-string URL with method 0 (GET) or a URL plus map with method 1 (POST),
 * and TOkRequest turns these into an OkHttp Request through TRequestBuilder. The returned TRequest
 * is only built, and the caller must call doRequest to send it.
 */
package com.lorvelia.net.okrequest;

import com.android.volley.AuthFailureError;
import com.lorvelia.net.TAbsRequestUtil;
import com.lorvelia.net.THost;
import com.lorvelia.net.TNetPublicParamter;
import com.lorvelia.net.TRequest;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.net.multrequest.TFormItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TOkBaseApi {

    public static final String version="2.5";

    public HashMap<String,String> createPublicParamter(String model,String action){
        HashMap<String,String> postParatemer = new HashMap<>();
        postParatemer.put("model",model);
        postParatemer.put("action",action);
        postParatemer.put("version", version);
        return postParatemer;
    }

    /**
     * Reuses the two-argument form, then overwrites its default "2.5" so the caller's version
     * wins.
     */
    public Map<String,String> createPublicParamter(String model,String action,String version){
        HashMap<String, String> postParamter = createPublicParamter(model, action);
        postParamter.put("version", version);
        return postParamter;
    }

    public TRequest createGetRequest(String url,Type type,TResponseListener response){

        return new TOkRequest(TAbsRequestUtil.convertParameters(url,TNetPublicParamter.publicParamter), 0,null,type,response);
    }

    /**
     * Mutates the caller's map, and on a shared key the public value overwrites the caller's.
     */
    public TRequest createGetRequest(Map<String,String> params,Type type,TResponseListener response){
        // 追加公共参数
        params.putAll(TNetPublicParamter.publicParamter);
        // The parameters already sit in the URL's query string, so null is passed as the parameter
        // map.
        return new TOkRequest(TAbsRequestUtil.convertParameters(THost.HOST, params), 0,null,type, response);

    }

    public TRequest createGetRequest(String url,Map<String,String> params,Type type,TResponseListener response){

        params.putAll(TNetPublicParamter.publicParamter);
        return new TOkRequest(TAbsRequestUtil.convertParameters(url, params), 0,null,type, response);

    }


    public TRequest createPostRequest(Map<String,String> params,Type type,TResponseListener response){
        params.putAll(TNetPublicParamter.publicParamter);
        // This constructor always targets THost.HOST.
        return new TOkRequest(1,params, type,response);

    }


    public TRequest createPostRequest(String url,Map<String,String> params,Type type,TResponseListener response){
        params.putAll(TNetPublicParamter.publicParamter);
        return new TOkRequest(url, 1,params, type,response);

    }

    public TRequest createRequest(String url,String method,Map<String,String> params,Type type,TResponseListener response){

        params.putAll(TNetPublicParamter.publicParamter);
        // Only the exact lowercase "get" selects GET; any other value, including "GET", produces a
        // POST.
        if (method.equals("get")){

            return new TOkRequest(TAbsRequestUtil.convertParameters(url, params), 0,params,type, response);
        }else{
            return new TOkRequest(url, 1,params, type,response);
        }
    }


    public TRequest createMultFormRequst(String url, List<TFormItem> postParamter,TResponseListener response,Type type) throws AuthFailureError{
        return new TOkRequest(url,postParamter,response, type);
    }

    public String creatUrl(String hear,String url){
        return hear+"/"+url;
    }
    public String creatUrl(String url){

        return THost.HOST+"/"+url;
    }
}
