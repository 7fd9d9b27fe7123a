/*
 * Sends one HTTP call through the shared OkHttp client and reports the outcome to a
 * TResponseListener on the thread that called doRequest. Each constructor builds the OkHttp
 * Request up front through TRequestBuilder. doRequest then creates a Handler and enqueues the
 * call, and the OkHttp callback posts a Message carrying either a Gson-parsed TResponse (what 0)
 * or a TError. The Handler calls onResponse or onErrorResponse, then onFinalizeResponse. Cache,
 * refresh and cancel calls are accepted but change nothing here.
 */
package com.lorvelia.net.okrequest;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.lorvelia.net.TAbsRequestUtil;
import com.lorvelia.net.TError;
import com.lorvelia.net.THost;
import com.lorvelia.net.TRequest;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.net.multrequest.TFormItem;
import com.lorvelia.net.volleyRequest.TVolleyUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TOkRequest extends TAbsRequestUtil implements TRequest {
    private TResponseListener listener;
    Request request;
    private Map<String,String> mParam;
    private int mErrorCode;
    private Gson mGJson;
    private Handler handler;
    private final int TIME_OUT=10000;
    private Type mClazz;
    /**
     * The method is turned into its decimal string, so 0 selects GET and any other number a POST
     * in TRequestBuilder.builder.
     */
    public TOkRequest(int method, Map<String,String> params, Type clazz, TResponseListener listener){
        this.listener=listener;
        mClazz=clazz;
        Log.i("osmd","-----------------"+THost.HOST);
        request= TRequestBuilder.builder(method+"",THost.HOST,params);
    }
    public TOkRequest(String url, int method, Map<String,String> params, Type clazz, TResponseListener listener){

        this.listener=listener;
        mClazz=clazz;
        request= TRequestBuilder.builder(method+"", url, params);
    }

    /**
     * Multipart upload, always sent as a POST.
     */
    public TOkRequest(String url,List<TFormItem> items, TResponseListener listener,Type clazz) throws AuthFailureError{
        this.listener=listener;
        mClazz=clazz;
        request= TRequestBuilder.builderPost(url,items);
    }

    /**
     * Always a GET against THost.HOST, with params appended as a query string.
     */
    public TOkRequest(Map<String,String> params, Type clazz, TResponseListener listener){

        this.listener=listener;
        mClazz=clazz;
        request= TRequestBuilder.builderGet(THost.HOST,params);
    }


    @Override
    public void doRequest() {
        // A Handler created without a Looper argument binds to the calling thread's Looper, so
        // doRequest must run on a thread that has one, such as the main thread, or this
        // constructor throws.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Error messages never use what 0: failures send -1, and the server branch sends
                // its status, which is neither 0 nor 200 there.
                if (msg.what==0)
                {
                    listener.onResponse((TResponse) msg.obj);

                    listener.onFinalizeResponse();
                }else
                {
                    listener.onErrorResponse((TError) msg.obj);
                    listener.onFinalizeResponse();
                }
            }
        };

        mGJson=new Gson();
        // enqueue runs the call on OkHttp's own threads, so the callbacks below reach the listener
        // only through the Handler.
        OKHttpCilentManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TError error = new TError();
                error.setmErrorMsg(e.getMessage());
                handler.sendMessage(handler.obtainMessage(-1, error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code()!=-1){
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    String json=response.body().string();
                    if (TVolleyUtil.isDebug){
                        Log.i("osmd","json:"+json);
                    }
                    JSONObject jsonObject=null;

                    try {
                        jsonObject=new JSONObject(json);
                        // The status comes from the first present key in this order: errorCode,
                        // then success, then code. If none is present, getInt throws
                        // JSONException, which becomes an error below.
                        if (!jsonObject.isNull("errorCode")){
                            mErrorCode=jsonObject.getInt("errorCode");
                        }else if (!jsonObject.isNull("success")){
                            mErrorCode=jsonObject.getInt("success");
                        }else{
                            mErrorCode=jsonObject.getInt("code");
                        }
                        // Both 0 and 200 count as success, e.g. {"code":200} passes, while
                        // {"errorCode":1} goes to the error branch with what 1.
                        if (mErrorCode==0 || mErrorCode==200) {
                            // 将获取到的JSON字符串转换成响应对象
                            Object result = mGJson.fromJson(json, mClazz);
                            TResponse<Object> parsed=null;
                            // mClazz must describe a TResponse type, or this cast throws
                            // ClassCastException, which the JSONException handler below does not
                            // catch.
                            parsed = (TResponse<Object>) result;

                            if  (handler !=null){
                                Message message= handler.obtainMessage();
                                message.what=0;
                                message.obj=parsed;
                                handler.sendMessage(message);
                            }

                        } else {
                            TError e= new TError();
                            e.setmErrorCode(mErrorCode);
                            // The message comes from errorMsg, else from message; if neither is
                            // present, the TError carries only the code.
                            if (!jsonObject.isNull("errorMsg")){
                                e.setmErrorMsg(jsonObject.getString("errorMsg"));
                            }else if (!jsonObject.isNull("message")){
                                e.setmErrorMsg(jsonObject.getString("message"));
                            }
                            if  (handler !=null){
                                Message message= handler.obtainMessage();
                                message.what=mErrorCode;
                                message.obj=e;
                                handler.sendMessage(message);
                            }
                        }

                    } catch (JSONException e) {
                        // Reached for a body that is not a JSON object, or one with none of the
                        // three status keys.
                        e.printStackTrace();
                        TError error = new TError();
                        error.setmErrorMsg("数据解析出错了！");
                        handler.sendMessage(handler.obtainMessage(-1, error));
                    }


                }



            }
        });
    }



    @Override
    public void setCach(boolean cach) {

    }

    @Override
    public void setNeedRefresh(boolean ref) {

    }

    @Override
    public void cancle() {

    }
}
