/*
 * Lists finished downloads in downmangerfinsh_adapter_item rows with image, title, style and
 * product count, and no progress bar or controls. Views are cached per row in a
 * FinishedDownloadViewHolder set as the view tag. The activity passed in is used only to get a
 * LayoutInflater.
 */
package com.lorvelia.zxtyg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.DownMangerActivity;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

/**
 * 类 描述：我的下载中心已完成的下载页面的adapter
 * 
 * 
 */
public class FinishedDownloadAdapter extends BaseAdapter {

	private List<DownloadCenter> downloads;
	private LayoutInflater inflater;

	public FinishedDownloadAdapter(List<DownloadCenter> downloads, DownMangerActivity activity) {

		this.downloads = downloads;
		this.inflater = LayoutInflater.from(activity);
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

		FinishedDownloadViewHolder holder = null;
		// Inflation and findViewById run once per new row. Recycled rows go straight to binding.
		if (convertView == null) {
			holder = new FinishedDownloadViewHolder();
			convertView = inflater.inflate(
					R.layout.downmangerfinsh_adapter_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.style = (TextView) convertView.findViewById(R.id.fengge);
			holder.productCount = (TextView) convertView
					.findViewById(R.id.kedapei);

			convertView.setTag(holder);
		} else {
			holder = (FinishedDownloadViewHolder) convertView.getTag();
		}

		DownloadCenter download = downloads.get(position);

		// The old bitmap is cleared before BitmapLoader.display, so a recycled row does not keep
		// another download's picture while the new one loads.
		holder.image.setImageDrawable(null);
		BitmapLoader.getInstance().display(download.getHeadurl(), holder.image);
		holder.title.setText(download.getTitle());
		// The labels are prefixed in code. Style and count show whatever getFengge and getNumber
		// return.
		holder.style.setText("风格:" + download.getFengge());
		holder.productCount.setText("可搭配空间:" + download.getNumber());
		return convertView;
	}

	public static class FinishedDownloadViewHolder {
		public ImageView image;
		public TextView title;
		public TextView style;
		public TextView productCount;
	}

}
