package com.lorvelia.zxtyg.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Receives MyDownService's "downloadreceiver" broadcasts and hands them to the screen's Handler:
 * type 1 (progress) as message 200 with the Bar, type 0 (a download finished or was deleted) as
 * message -200.
 */
public class DownLoadReceiver extends BroadcastReceiver {

    private final Handler handler;

    public DownLoadReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        if (type == 1) {
            handler.obtainMessage(200, intent.getSerializableExtra("bar")).sendToTarget();
        } else if (type == 0) {
            handler.sendEmptyMessage(-200);
        }
    }
}
