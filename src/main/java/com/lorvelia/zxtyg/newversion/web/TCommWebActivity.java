/*
 * start puts url and title into the extras that BaseWebActivity reads. Because showWebTitle is not
 * overridden, the page's own title replaces title once the page loads.
 */
package com.lorvelia.zxtyg.newversion.web;

import android.content.Context;
import android.content.Intent;

/**
 * 通用网页: the page of url under title.
 */
public class TCommWebActivity extends BaseWebActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, TCommWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
