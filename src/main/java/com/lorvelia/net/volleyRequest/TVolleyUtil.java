/*
 * Holds global switches for the HTTP layer and the one shared Volley RequestQueue. initialize
 * stores the Application and starts a queue. getRequestQueue lazily rebuilds the queue after stop,
 * using the stored context.
 */
package com.lorvelia.net.volleyRequest;

import android.app.Application;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class TVolleyUtil {



    //是否切换volley库还是okhttp库
    public static final int HTTP_OK=0;
    public static final int HTTP_VOLLEY=1;
    /**
     * Unset, it defaults to 0, which is HTTP_OK.
     */
    public static int HTTP_PRODUCE;

    /**
     * Turns on logging of raw response bodies in both request paths.
     */
    public static boolean isDebug=true;

    /**
     * Map key that makes TRequestBuilder send its value as a JSON POST body.
     */
    public static final String OK_POSTJSON="postjson";
    /**
     * Volley的请求执行器
     */
    private static RequestQueue mRequestQueue;



    private static Application mContext;

    /**
     * 初始化Volley请求执行队列，此操作应该放在整个应用程序的最顶层中，整个应用程序只持有一个执行队列。
     *
     * @param context
     */
    public synchronized static void initialize(Application context) {
        mContext = context;
        mRequestQueue=Volley.newRequestQueue(context.getApplicationContext());
        mRequestQueue.start();
    }

    /**
     * 获取Volley的请求执行队列
     *
     * @return
     */
    public static RequestQueue getRequestQueue() {

        if (null == mRequestQueue) {
            // Requires initialize to have run first, because mContext is set only there.
            mRequestQueue = Volley.newRequestQueue(mContext);
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

    /**
     * 停止并释放请求执行队列
     */
    public static void stop() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            // Clearing the field lets the next getRequestQueue call build a fresh queue.
            mRequestQueue=null;
        }
    }




}
