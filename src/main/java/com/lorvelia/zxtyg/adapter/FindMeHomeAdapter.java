/*
 * Binds FindMeHome entries to findme_adapter_item rows showing a name, a room count with a 套
 * suffix, a space count with 个空间 and a logo. Views are looked up once per inflated row and cached
 * in a FindMeHomeViewHolder stored as the view tag.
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
import com.lorvelia.zxtyg.entity.FindMeHome;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

/**
 * 类 描述：服务找家列表的adapter
 * 
 * 
 */
public class FindMeHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FindMeHome> findMes;

	public FindMeHomeAdapter(Context context, List<FindMeHome> findMes) {
		this.inflater = LayoutInflater.from(context);
		this.findMes = findMes;
	}

	@Override
	public int getCount() {
		return findMes.size();
	}

	@Override
	public Object getItem(int position) {
		return findMes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindMeHomeViewHolder holder;
		final FindMeHome findMe = findMes.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.findme_adapter_item,
					null);
			holder = new FindMeHomeViewHolder();
			holder.roomNum = (TextView) convertView.findViewById(R.id.tv_hx);
			holder.zoneNum = (TextView) convertView.findViewById(R.id.tv_kj);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.logo = (ImageView)convertView.findViewById(R.id.iv_find_head);

			convertView.setTag(holder);
		}else{
			holder = (FindMeHomeViewHolder) convertView.getTag();
		}
		
		// A null object from either getter prints as the text null before the suffix, following
		// Java string concatenation.
		holder.roomNum.setText(findMe.getRoomnum() + "套");
		holder.zoneNum.setText(findMe.getZonenum() + "个空间");
		holder.title.setText(findMe.getSname());
		// Clearing before display keeps a recycled row from showing the previous entry's logo in
		// the meantime.
		holder.logo.setImageDrawable(null);
		BitmapLoader.getInstance().display(findMe.getLogo(), holder.logo);
		return convertView;
	}
	
	/**
	 * Static, so it holds no reference to the adapter. One instance lives in each row's tag.
	 */
	public static class FindMeHomeViewHolder {
		public TextView roomNum;
		public TextView zoneNum;
		public TextView title;
		public ImageView logo;
		
	}
}
