/*
 * Lazily creates one shared OkHttpClient on first use and returns that same instance afterward.
 */
package com.lorvelia.net.okrequest;

import okhttp3.OkHttpClient;

public class OKHttpCilentManager {

    private static OkHttpClient client;

    public static OkHttpClient getClient(){
        if(client==null){
            client=new OkHttpClient();
        }
        return client;
    }
}
