package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.Filter;

import java.util.List;

/**
 * 筛选条件列表的adapter: one row per Filter, showing its name. The list is shown as it is, so the
 * caller fills it and calls notifyDataSetChanged.
 */
public class FilterAdapter extends BaseAdapter {

	protected Context context;
	protected List<Filter> filters;

	public FilterAdapter(Context context, List<Filter> filters) {
		this.context = context;
		this.filters = filters;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
		}
		((TextView) convertView).setText(filters.get(position).getName());
		return convertView;
	}

}
