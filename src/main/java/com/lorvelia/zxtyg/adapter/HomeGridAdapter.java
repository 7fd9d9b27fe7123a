/*
 * Supplies the nine fixed cells of a home-screen grid. Each cell pairs a drawable from iconIds
 * with the label at the same index in the home_gridview_item string array.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;

public class HomeGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] labels;
	/**
	 * Its length sets getCount, so labels must hold at least nine strings or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Integer[] iconIds = new Integer[] { R.drawable.img_select_kt,
			R.drawable.img_select_ct, R.drawable.img_select_ws,
			R.drawable.img_select_sf, R.drawable.img_select_zt,
			R.drawable.img_select_wsj, R.drawable.img_select_cf,
			R.drawable.img_select_et, R.drawable.img_select_jb };

	public HomeGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.labels = context.getResources()
				.getStringArray(R.array.home_gridview_item);
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {

		// Item values are fixed integers rather than models. Position 4 gives 3, position 8 gives
		// 2, and every other position gives 1.
		if (position == 4)
			return 3;
		if (position == 8)
			return 2;
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeGridViewHolder holder;

		if (convertView == null) {
			holder = new HomeGridViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv);
			holder.label = (TextView) convertView.findViewById(R.id.tv);

			convertView.setTag(holder);
		} else {
			holder = (HomeGridViewHolder) convertView.getTag();
		}

		// Icon and label share the index, so position 2 shows img_select_ws beside labels[2].
		holder.icon.setImageResource(iconIds[position]);
		holder.label.setText(labels[position]);

		return convertView;
	}

	public static class HomeGridViewHolder {
		public ImageView icon;
		public TextView label;
	}
}
