package com.lorvelia.net.okrequest;

import c.w;

public class OKHttpCilentManager {

    private static w client;

    /**
     * Creates one shared client on first call, and every later call returns that same instance.
     */
    public static w getClient(){
        if(client==null){
            client=new w();
        }
        return client;
    }
}
