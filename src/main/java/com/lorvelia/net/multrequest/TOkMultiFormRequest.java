/*
 * Uploads form items as an OkHttp multipart POST and delivers the parsed result to a
 * TResponseListener on the thread that created the instance. upload builds the parts and enqueues
 * the call on the client from OKHttpCilentManager. The background callbacks then pass a TResponse
 * or TError to the handler as a Message whose what is 0 for success. The listener is kept in a
 * field, so a later upload replaces the listener that earlier pending responses reach.
 */
package com.lorvelia.net.multrequest;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.lorvelia.net.TError;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.net.okrequest.OKHttpCilentManager;
import com.lorvelia.net.volleyRequest.TVolleyUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TOkMultiFormRequest {


    private int mErrorCode;

    private TResponseListener listener;

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");




    private final OkHttpClient client = new OkHttpClient();

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; that thread needs a Looper, and listener calls run on it. Any non-zero what,
     * including server codes and -1, takes the error path, and both paths end with
     * onFinalizeResponse.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case 0:
                    //正确
                    listener.onResponse((TResponse) msg.obj);
                    listener.onFinalizeResponse();
                    break;
                default:
                    //请求异常
                    listener.onErrorResponse((TError) msg.obj);
                    listener.onFinalizeResponse();

                    break;
            }

        }
    };

    /**
     * All parts are built before sending, so an AuthFailureError from an image item reaches the
     * caller and nothing is enqueued.
     */
    public void upload(String url, List<TFormItem> list, final TResponseListener listener, final Type type) throws AuthFailureError {
        this.listener= listener;
        //gson
        final Gson gson = new Gson();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (TFormItem item : list) {
            // A TFileItem is sent from its file and a TTextItem as a plain field; any other item (a
            // TImageItem) from its content, which throws AuthFailureError when it cannot be read.
            // Each part goes under the item's own name, file name and MIME type.
            if (item instanceof TFileItem) {
                TFileItem fileFormItem = (TFileItem) item;
                // The file is streamed from its full-path field, while getFileName supplies only
                // the bare name sent as the filename.
                body.addFormDataPart(fileFormItem.getName(), fileFormItem.getFileName(),RequestBody.create(MediaType.parse(fileFormItem.getMimeType()), new File(fileFormItem.fileName)));
            }else if (item instanceof TTextItem) {
                TTextItem textFormItem = (TTextItem) item;
                body.addFormDataPart(textFormItem.getName(), textFormItem.getValue());
            }else {
                body.addFormDataPart(item.getName(), item.getFileName(), RequestBody.create(MediaType.parse(item.getMimeType()), item.getContent()));
            }
        }

        RequestBody requestBody= body.build();

            Request request = new Request.Builder().url(url).post(requestBody).build();

            OKHttpCilentManager.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reaches the listener as a TError with what -1 and the
                    // exception's message, but no code.
                    TError error = new TError();
                    error.setmErrorMsg(e.getMessage());
                    handler.sendMessage(handler.obtainMessage(-1, error));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() != -1) {
                        String json = response.body().string();

                        if (TVolleyUtil.isDebug) {
                            Log.i("osmd", "json:" + json);
                        }
                        try {
                            // The status comes from errorCode, else success, else code. If none of
                            // these is present, getInt throws and the parse-error branch runs.
                            JSONObject data = new JSONObject(json);
                            if (!data.isNull("errorCode")) {
                                mErrorCode = data.getInt("errorCode");
                            } else if (!data.isNull("success")) {
                                mErrorCode = data.getInt("success");
                            } else {
                                mErrorCode = data.getInt("code");
                            }
                            // Only 0 and 200 count as success, and then Gson parses the whole JSON
                            // into the caller's type. For example, {"code":200} succeeds and
                            // {"errorCode":5} becomes an error with what 5.
                            if (mErrorCode != 0 && mErrorCode != 200) {
                                //请求异常
                                TError error = new TError();
                                error.setmErrorCode(mErrorCode);
                                // The message comes from errorMsg, else message; with neither, the
                                // TError carries only the code.
                                if (!data.isNull("errorMsg")) {
                                    error.setmErrorMsg(data.getString("errorMsg"));
                                } else if (!data.isNull("message")) {
                                    error.setmErrorMsg(data.getString("message"));
                                }

                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = mErrorCode;
                                    msg.obj = error;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                //请求正确

                                TResponse respone = gson.fromJson(json, type);

                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = respone;
                                    handler.sendMessage(msg);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON, or JSON with no status field, reaches the listener
                            // as a TError with what -1 and a fixed message.
                            TError error = new TError();
                            error.setmErrorMsg("数据解析出错了！");
                            handler.sendMessage(handler.obtainMessage(-1, error));
                        }

                    }




                }

            });

    }



}
