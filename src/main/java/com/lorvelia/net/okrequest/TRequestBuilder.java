/*
 * Turns a URL plus parameters into an OkHttp Request. builder dispatches on a method string: "0"
 * or "get" gives a GET with the parameters in the query string, and anything else gives a POST. A
 * POST sends a raw JSON body when the map has the postjson key, otherwise a URL-encoded form of
 * every entry. A separate overload builds a multipart form from TFormItem parts.
 */
package com.lorvelia.net.okrequest;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;

import com.android.volley.AuthFailureError;
import com.lorvelia.net.TAbsRequestUtil;
import com.lorvelia.net.multrequest.TFormItem;
import com.lorvelia.net.volleyRequest.TVolleyUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TRequestBuilder extends TAbsRequestUtil {



    public static Request builderGet(String url,Map<String,String> params){
        String key=convertParameters(url, params);
        // Only one trailing & is removed, e.g. "host?a=1&" becomes "host?a=1".
        if (key.endsWith("&")){
            key=key.substring(0,key.length()-1);
        }
        return new Request.Builder().url(key).build();
    }
    public static Request builderPost(String url,Map<String,String> params){


        Request finalReqeust =null;

        // With postjson present, only that value is sent as the body, and every other entry in the
        // map, public parameters included, is left out.
        if (params.containsKey(TVolleyUtil.OK_POSTJSON)){
            //传入的hashmap集合中带有postjson字段
            String json= params.get(TVolleyUtil.OK_POSTJSON);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            finalReqeust = new Request.Builder().url(url).post(body).build();

        }else{
            FormBody.Builder formBody = new FormBody.Builder();
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // Prefixing "" turns a null value into the text "null" instead of passing null on.
                formBody.add(key,""+val);
            }

            finalReqeust=  new Request.Builder()
                    .url(url)
                    .post(formBody.build())
                    .build();
        }


        return finalReqeust;
    }


    public static Request builderPost(String url, List<TFormItem> items) throws AuthFailureError{

        MediaType fileType = MediaType.parse("application/json;charset=utf-8");

        MultipartBody.Builder formBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each part takes its content type from its own item's MIME type and carries that item's
        // file name.
        for (TFormItem item : items) formBody.addFormDataPart(item.getName(), item.getFileName(), RequestBody.create(MediaType.parse(item.getMimeType()), item.getContent()));

        return new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
    }


    public static Request builder(String method,String url,Map<String,String> params)
    {


        Request finalReqeust;
        // TOkRequest passes numbers as strings, so method 1 arrives as "1" and posts, and an
        // uppercase "GET" also posts.
        if (method.equals("0") || method.equals("get")){
            finalReqeust=builderGet(url,params);

        }else{
            finalReqeust= builderPost(url,params);
        }

        return finalReqeust;
    }



}
