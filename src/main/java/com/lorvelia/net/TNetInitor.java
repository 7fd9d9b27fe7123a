package com.lorvelia.net;

import android.app.Application;

import com.lorvelia.net.volleyRequest.TVolleyUtil;

/**
 * Sets up the request layer: the default host and the Volley request queue.
 */
public class TNetInitor {

    public void init(String host, Application application) {
        THost.HOST = host;
        TVolleyUtil.initialize(application);
    }
}
