/*
 * Drives the in-progress downloads list, where each row shows a download's details, a ProgressBar
 * and a pause/resume button. The constructor registers a DownLoadReceiver, built with handler, for
 * the "downloadreceiver" action. In handler, a what of 200 with a Bar updates the matching
 * download's stored progress and, if a row shows it, its bar; a what of -200 calls
 * activity.addData(). Pausing or resuming broadcasts an "onClick" intent with the download's
 * SingleString and a type. Pausing also writes the bar's max and progress to the downloadcenter
 * table. progressBars and states, both keyed by SingleString, carry state across row recycling.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvelia.zxtyg.DownMangerActivity;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.download.Bar;
import com.lorvelia.zxtyg.download.DownLoadReceiver;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 描述：我的下载中心的adapter
 * 
 * 
 */
public class DownloadCenterAdapter extends BaseAdapter {

	private List<DownloadCenter> downloads;
	private DownMangerActivity activity;
	private LayoutInflater inflater;
	private DownLoadReceiver receiver;
	/**
	 * Maps each SingleString to the bar of the row currently showing it. getView keeps each bar
	 * under at most one key.
	 */
	private Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	/** Play button state per SingleString: "1" downloading (the default), "0" paused. */
	private Map<String, String> states = new HashMap<String, String>();
	private DatabaseManager downloadDb;

	public DownloadCenterAdapter(List<DownloadCenter> downloads,
			DownMangerActivity activity) {

		this.downloads = downloads;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		// handler is a field initializer, so it is already set when this constructor body runs,
		// and the receiver gets a non-null Handler.
		receiver = new DownLoadReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("downloadreceiver");
		// Registered against the activity here. getReceiver exposes the same instance.
		activity.registerReceiver(receiver, filter);

		downloadDb = new DatabaseManager(activity);
	}

	public DownLoadReceiver getReceiver() {
		return receiver;
	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DownloadCenterViewHolder holder = null;
		if (convertView == null) {
			holder = new DownloadCenterViewHolder();
			convertView = inflater.inflate(
					R.layout.downmanger_adapter_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.style = (TextView) convertView.findViewById(R.id.fengge);
			holder.productCount = (TextView) convertView
					.findViewById(R.id.kedapei);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.pro_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.btn_tab);

			convertView.setTag(holder);
		} else {
			holder = (DownloadCenterViewHolder) convertView.getTag();
		}

		final DownloadCenter download = downloads.get(position);
		
		// Without this entry the handler finds no bar for this download and drops its progress
		// updates. A recycled row's bar is first taken from the download it showed before.
		progressBars.values().remove(holder.progressBar);
		progressBars.put(download.getSingleString(), holder.progressBar);
		// Max is set before progress because ProgressBar clamps progress to its current max. For
		// example, a stored 80 on a recycled bar still at max 50 would show 50.
		holder.progressBar.setMax(download.getMax());
		holder.progressBar.setProgress(download.getProgress());

		// The stored state, not the recycled view's old tag, decides the image, so a reused button
		// cannot show another download's state.
		String state = states.containsKey(download.getSingleString()) ? states.get(download.getSingleString()) : "1";
		holder.playButton.setTag(state);
		holder.playButton.setBackgroundResource("1".equals(state) ? R.drawable.btn_select_stop : R.drawable.btn_select_start);
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the button state. "1" switches to the start image, sets "0" and
				// sends type 1. Any other value ("0") switches to the stop image,
				// sets "1" and sends type 2.
				String state = (String) v.getTag();
				if ("1".equals(state)) {
					v.setBackgroundResource(R.drawable.btn_select_start);
					v.setTag("0");
					states.put(download.getSingleString(), "0");
					// 点击之后发送广播，传递SingleString
					Intent intent = new Intent("onClick");
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putString("SingleString",
							download.getSingleString());
					intent.putExtras(bundle);

					activity.sendBroadcast(intent);

					// 点击之后，把当前的进度值更新到数据库
					ProgressBar progressBar = progressBars.get(download
							.getSingleString());
					int progress = progressBar.getProgress();
					int max = progressBar.getMax();

					// The database is opened and closed around this one update. Rows are matched
					// on SingleString, so every row with that key gets the same Max and Progress.
					downloadDb.open();
					ContentValues values = new ContentValues();
					values.put("Max", max);
					values.put("Progress", progress);
					downloadDb.update("downloadcenter", values,
							"SingleString=?",
							new String[] { download.getSingleString() });
					downloadDb.close();
				} else {
					v.setBackgroundResource(R.drawable.btn_select_stop);
					v.setTag("1");
					states.put(download.getSingleString(), "1");

					// Resuming only broadcasts, with type 2. No database write happens on this
					// path.
					Intent intent = new Intent("onClick");
					Bundle bundle = new Bundle();
					bundle.putString("SingleString",
							download.getSingleString());
					bundle.putInt("type", 2);
					intent.putExtras(bundle);
					activity.sendBroadcast(intent);
				}
			}
		});

		BitmapLoader.getInstance().display(download.getHeadurl(), holder.image);
		holder.title.setText(download.getTitle());
		holder.style.setText("风格:" + download.getFengge());
		holder.productCount.setText("可搭配空间:" + download.getNumber());
		return convertView;
	}

	public static class DownloadCenterViewHolder {
		public ImageView image;
		public TextView title;
		public TextView style;
		public TextView productCount;
		public LinearLayout progressLayout;
		public ProgressBar progressBar;
		public ImageView playButton;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * bar updates below run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
				if (msg.obj instanceof Bar) {
					Bar bar = (Bar) msg.obj;
					// Scans linearly and stops at the first download whose SingleString matches,
					// so with duplicate keys only the first is updated.
					for (DownloadCenter download : downloads) {
						if (download.getSingleString().equals(bar.getSingleString())) {
							ProgressBar progressBar = progressBars.get(bar
									.getSingleString());
							// Kept for the row's next bind; a download has no bar while no row shows it.
							download.setProgress(bar.getProgress());
							if (progressBar != null) {
								progressBar.setProgress(bar.getProgress());
							}
							break;
						}
					}
				}
				break;
			// Carries no data here and only triggers activity.addData().
			case -200:
				activity.addData();
				break;
			}
		}
	};

}
