/*
 * Lists SerchHome search results as rows showing a title, room name, style, space count and a logo
 * image. Rows are recycled through a ViewHolder stored as the row's tag, so child views are looked
 * up only when a row is first inflated, and every field is rebound on each call.
 */
package com.lorvelia.zxtyg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.SerchHome;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

public class SearchHomeAdapter extends BaseAdapter {

	private List<SerchHome> homes;
	private LayoutInflater inflater;

	public SearchHomeAdapter(List<SerchHome> homes, Activity activity) {
		this.homes = homes;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return homes.size();
	}

	@Override
	public Object getItem(int position) {
		return homes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SerchHome home = homes.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.serchhome_adapter_item, null);
			holder = new ViewHolder();
			holder.roomName = (TextView) convertView.findViewById(R.id.tv_hx);
			holder.styleName = (TextView) convertView.findViewById(R.id.tv_fg);
			holder.areaText = (TextView) convertView.findViewById(R.id.tv_kj);

			holder.title = (TextView) convertView.findViewById(R.id.tv_title);

			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_find_head);

			// Stored so that later calls with this row as convertView skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.styleName.setText(home.getStyle_name());
		// The zone count is followed by "个空间", so 4 is shown as "4个空间".
		holder.areaText.setText(home.getZonenum() + "个空间");
		holder.title.setText(home.getXqname());
		holder.roomName.setText(home.getRoomname());
		// The logo is a relative path, appended to the image host before BitmapLoader fetches it.
		BitmapLoader.getInstance().display(
				"http://pic.decor.example/" + home.getLogo(), holder.headImage);

		return convertView;
	}

	/**
	 * Holds the five child views of one row.
	 */
	public static class ViewHolder {
		public TextView roomName;
		public TextView styleName;
		public TextView areaText;
		public ImageView headImage;
		public TextView title;
	}

}
