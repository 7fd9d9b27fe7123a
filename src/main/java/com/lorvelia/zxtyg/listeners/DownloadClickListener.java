/*
 * Asks for a DownloadCenter entry to be downloaded by broadcasting it as a Parcelable under
 * "downloadCenter" in an Intent with action "AnchorReceiver". It then shows "下载中" on the optional
 * label; whichever receiver is registered for that action does the download.
 */
package com.lorvelia.zxtyg.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.entity.DownloadCenter;

public class DownloadClickListener implements View.OnClickListener{

	public ImageView image;
	public Activity activity;
	/**
	 * Set only by the four-argument constructor; with the three-argument one it stays null, and
	 * the label update is skipped.
	 */
	public TextView text;
	private DownloadCenter downloadCenter;
	public DownloadClickListener(Activity activity, DownloadCenter downloadCenter, ImageView image) {
		this.downloadCenter = downloadCenter;
		this.activity = activity;
		this.image = image;
	}
	
	public DownloadClickListener(Activity activity, DownloadCenter downloadCenter, ImageView image,TextView text) {
		this.downloadCenter = downloadCenter;
		this.activity = activity;
		this.image = image;
		this.text = text;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent("AnchorReceiver");
		Bundle bundle = new Bundle();
		bundle.putParcelable("downloadCenter", downloadCenter);//downloadCenter广播
		intent.putExtras(bundle);
		activity.sendBroadcast(intent);
		//change UI
		if(text != null) text.setText("下载中");
	}
}
