/*
 * Shows unfinished downloads, each with a live progress bar and a pause/resume button. Progress
 * arrives through a DownLoadReceiver that the constructor registers for the "downloadreceiver"
 * action. The receiver posts to the handler, which either moves the bar mapped under the
 * download's SingleString or, for what -200, reloads the rows whose isDown is "0" from the
 * database. getView keeps the SingleString-to-bar map and the per-item button state current. A
 * button click broadcasts an "onClick" intent: type 1 when pausing, after saving the bar's
 * progress, or type 2 when resuming.
 */
package com.lorvelia.zxtyg.newversion;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.download.Bar;
import com.lorvelia.zxtyg.download.DownLoadReceiver;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends BaseAdapter {

	private DownloadingFragment fragment;
	/**
	 * Shared by reference with DownloadingFragment, which reloads into the same list; the -200
	 * reload here also clears and refills it.
	 */
	private List<DownloadCenter> downloads;
	private Context context;
	private LayoutInflater inflater;
	private DatabaseManager dbHelper;

	private DownLoadReceiver receiver;
	/**
	 * Maps a download's SingleString to the bar of the row currently showing it, so progress
	 * messages reach the right row after views are recycled.
	 */
	private Map<String,ProgressBar> progressBars=new HashMap<String, ProgressBar>();
	/** Play button state per SingleString: "1" downloading (the default), "0" paused. */
	private Map<String, String> states = new HashMap<String, String>();

	public static class DownloadingViewHolder{
		public ImageView picture;// 缩略图
		public TextView titleView;// 标题
		public TextView styleView;// 风格
		public TextView numView;// 可配数量
		public LinearLayout progressLayout;
		public ProgressBar progressBar;
		public ImageView playButton;// 播放按钮
	}
	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the adapter, so
	 * messages are handled on that thread.
	 */
	Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // Progress is applied only if the download is still in the list and its row
                    // has a bound bar; otherwise the message is dropped.
                    if(msg.obj instanceof Bar){
                    	Bar bar=(Bar) msg.obj;
                    	for (DownloadCenter down:downloads) {
							if(down.getSingleString().equals(bar.getSingleString())){
								ProgressBar progressBar = progressBars.get(bar.getSingleString());
								if(progressBar!=null){
									progressBar.setProgress(bar.getProgress());
								}
								break;
							}
                    	}
                    }
                    break;
                // Rebuilds the list from the database, keeping only rows whose isDown is "0", and
                // then redraws the rows.
                case -200:
                	downloads.clear();
                	dbHelper.open();
                	Cursor cursor = dbHelper.query("downloadcenter", null, null, null);
                	while(cursor.moveToNext()){
                		DownloadCenter downloadCenter = new DownloadCenter(cursor.getString(cursor
        						.getColumnIndex("headurl")), cursor.getString(cursor
        						.getColumnIndex("title")), cursor.getString(cursor
        						.getColumnIndex("fengge")), cursor.getString(cursor
        						.getColumnIndex("number")), cursor.getString(cursor
        						.getColumnIndex("type")),cursor.getString(cursor
        						.getColumnIndex("isDown")),cursor.getString(cursor.getColumnIndex("kid")),
        						cursor.getString(cursor.getColumnIndex("subcases")),
        						cursor.getInt(cursor.getColumnIndex("Max")),cursor.getInt(cursor.getColumnIndex("Progress")),
        						cursor.getString(cursor.getColumnIndex("SingleString")),
        						cursor.getString(cursor.getColumnIndex("isnew")));
                		if("0".equals(downloadCenter.getIsDown())){
                			downloads.add(downloadCenter);//添加到集合
                		}
                	}
                	cursor.close();
                	dbHelper.close();
                	//通知适配器数据改变
                	DownloadingAdapter.this.notifyDataSetChanged();
                default:
            }

        }

	};

	public DownLoadReceiver getReceiver(){
		return receiver;
	}
	/**
	 * Registering here makes the receiver live from construction; unregistering it is left to the
	 * owner, which DownloadingFragment does in onStop.
	 */
	public DownloadingAdapter(final List<DownloadCenter> downloads,Context context, DownloadingFragment fragment) {
		this.fragment = fragment;
		this.downloads=downloads;
		this.context = context;

		this.inflater=LayoutInflater.from(context);

		receiver=new DownLoadReceiver(handler);
		IntentFilter intentfilter=new IntentFilter();
		intentfilter.addAction("downloadreceiver");
		context.registerReceiver(receiver, intentfilter);

		this.dbHelper = new DatabaseManager(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadingViewHolder holder=null;
		if(convertView==null){
			holder=new DownloadingViewHolder();
			convertView = inflater.inflate(R.layout.titem_downing_list, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.img);// 缩略图
			holder.titleView = (TextView) convertView.findViewById(R.id.title);// 标题
			holder.styleView = (TextView) convertView.findViewById(R.id.fengge);// 风格
			holder.numView = (TextView) convertView
					.findViewById(R.id.kedapei);// 可配数量

			holder.progressLayout=(LinearLayout) convertView.findViewById(R.id.pro_layout);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressbar);

			holder.playButton=(ImageView) convertView.findViewById(R.id.btn_tab);
			convertView.setTag(holder);
		}else{
			holder=(DownloadingViewHolder) convertView.getTag();
		}

		final DownloadCenter download = downloads.get(position);

		// The map is refreshed on every bind so that a recycled view's bar is found under the item
		// it now shows, and no longer under the item it showed before.
		progressBars.values().remove(holder.progressBar);
		progressBars.put(download.getSingleString(), holder.progressBar);//将进度条架到Map中

		// Max is set before progress, because ProgressBar clamps progress to the current max and
		// would otherwise cut the restored value.
		holder.progressBar.setMax(download.getMax());
		// Both values come from the item's stored Max and Progress, so a row first shows what was
		// last saved; live updates then arrive through the handler.
		holder.progressBar.setProgress(download.getProgress());

		// An item with no entry yet counts as downloading, so a fresh row shows the pause icon.
		String state = states.containsKey(download.getSingleString()) ? states.get(download.getSingleString()) : "1";
		// The tag lets the click handler read the button's current state without looking it up in
		// states.
		holder.playButton.setTag(state);
		holder.playButton.setBackgroundResource("1".equals(state) ? R.mipmap.btn_pause : R.mipmap.btn_play);
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag "1" means downloading with the pause icon shown; a row starts with its
				// download's state from states.
				if("1".equals(((String)v.getTag()))){
					//点击播放，变成图片，并更改下载状态
					v.setBackgroundResource(R.mipmap.btn_play);
					v.setTag("0");//改成了没有下载状态
					// Recorded per item, so a recycled row that shows this download again draws
					// the paused icon.
					states.put(download.getSingleString(), "0");
					//发送广播，通知暂停下载
					Intent onClick= new Intent("onClick");
					Bundle bundle=new Bundle();
					bundle.putInt("type", 1);
					bundle.putString("SingleString", download.getSingleString());
					onClick.putExtras(bundle);
					context.sendBroadcast(onClick);

					//取出进度条上的数据，存储到数据库
					ProgressBar progressBar = progressBars.get(download.getSingleString());
					int progress = progressBar.getProgress();
					int max = progressBar.getMax();

					dbHelper.open();
					ContentValues values = new ContentValues();
					values.put("Max",max);
					values.put("Progress",progress);
					dbHelper.update("downloadcenter",values,"SingleString=?",new String[]{download.getSingleString()});
					dbHelper.close();
				}else{
					//点击暂停，变成暂停图片
					v.setBackgroundResource(R.mipmap.btn_pause);
					v.setTag("1");//更改状态为1
					states.put(download.getSingleString(), "1");

					// Resuming sends type 2 for this SingleString; nothing is written to the
					// database on this path.
					Intent onClick= new Intent("onClick");
					Bundle bundle=new Bundle();
					bundle.putString("SingleString", download.getSingleString());
					bundle.putInt("type", 2);
					onClick.putExtras(bundle);
					context.sendBroadcast(onClick);
				}
			}
		});
		// 显示图片
		BitmapLoader.getInstance().display(download.getHeadurl(), holder.picture);
		// 设置相关信息
		holder.titleView.setText(download.getTitle());
		holder.styleView.setText(download.getFengge() + "风格/");
		holder.numView.setText("可搭配产品:"
				+ download.getNumber() + "个");

		return convertView;
	}

}
