package com.lorvelia.net.okrequest;

import c.aa;
import c.p;
import c.u;
import c.z;

import com.lorvelia.net.TAbsRequestUtil;
import com.lorvelia.net.multrequest.TFormItem;
import com.lorvelia.net.volleyRequest.TVolleyUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TRequestBuilder extends TAbsRequestUtil {



    public static z builderGet(String url,Map<String,String> params){
        String key=convertParameters(url, params);
        // Removes one trailing '&', e.g. "host?a=1&" becomes "host?a=1".
        if (key.endsWith("&")){
            key=key.substring(0,key.length()-1);
        }
        z finalReqeust = new z.a_2().a(key).a();
        return finalReqeust;
    }
    public static z builderPost(String url,Map<String,String> params){


        z finalReqeust =null;

        // When the postjson key is present, only its value is sent as the JSON body and every
        // other entry is ignored.
        if (params.containsKey(TVolleyUtil.OK_POSTJSON)){
            //传入的hashmap集合中带有postjson字段
            String json= params.get(TVolleyUtil.OK_POSTJSON);
            aa body = aa.a(u.a("application/json;charset=utf-8"), json);
            finalReqeust = new z.a_2().a(url).a(body).a();

        }else{
            p.a_2 formBody = new p.a_2();
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // Joining with "" turns a null value into the text "null" instead of passing null
                // on.
                formBody.a(key,""+val);
            }

            finalReqeust=  new z.a_2()
                    .a(url)
                    .a(formBody.a())
                    .a();
        }


        return finalReqeust;
    }


    public static z builderPost(String url, List<TFormItem> items){

        u fileType = u.a("application/json;charset=utf-8");

        p.a_2 formBody = new p.a_2();

        z finalReqeust=  new z.a_2()
                .a(url)
                .a(formBody.a())
                .a();
        return finalReqeust;
    }


    public static z builder(String method,String url,Map<String,String> params)
    {


        z finalReqeust;
        // "0" (from int method 0) or "get" selects GET. Anything else, such as "1", selects POST.
        if (method.equals("0") || method.equals("get")){
            finalReqeust=builderGet(url,params);

        }else{
            finalReqeust= builderPost(url,params);
        }

        return finalReqeust;
    }



}
