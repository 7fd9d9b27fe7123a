/*
 * Feeds a list that mixes plain String section headers with SerchFilter city rows in one
 * ArrayList<Object>. Any item also found in tags is drawn as a disabled header row with item_tag,
 * and SerchFilter items get an item_city row showing the city name.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.SerchFilter;

import java.util.ArrayList;

public class CityTagAdapter extends BaseAdapter{
	
	/**
	 * Rows in display order. getCount and getItem index straight into this list, and setItems
	 * replaces it.
	 */
	private ArrayList<Object> items;
	/**
	 * Header strings. Membership is checked with List.contains, which compares by equals.
	 */
	private ArrayList<String> tags;
	private String tag;
	private LayoutInflater inflater;
	private String currentTag;
	
	public CityTagAdapter(Context context,ArrayList<Object> items,ArrayList<String> tags){
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.tags = tags;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public ArrayList<Object> getItems() {
		return items;
	}

	public void setItems(ArrayList<Object> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Header rows return false, so the list does not treat them as clickable. Other rows fall back
	 * to BaseAdapter's default.
	 */
	@Override
	public boolean isEnabled(int position) {
		Object item = getItem(position);
		if(tags.contains(item)){
			return false;
		}
		return super.isEnabled(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		// Each header or city row is inflated fresh, so a recycled view of the other layout is not
		// rebound with the wrong children. An item that is neither a header nor a SerchFilter
		// returns convertView unchanged.
		if(tags.contains(item)){
			currentTag = (String) item;
			convertView = inflater.inflate(R.layout.item_tag, null);
			TextView tvTag = (TextView) convertView.findViewById(R.id.tag);
			tvTag.setText(currentTag);
		}else if(item instanceof SerchFilter){
			SerchFilter city = (SerchFilter) item;				
			CityViewHolder viewHolder = new CityViewHolder();
			convertView = inflater.inflate(R.layout.item_city, null);
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_city);
			// The current city's row (id "0", row 0 until the list is filtered) has a "当前城市:" prefix.
			if("0".equals(city.id)){
				viewHolder.text.setText("当前城市:"+city.name);
			}else{
				viewHolder.text.setText(city.name);
			}			
			
		}
		return convertView;
	}
	
	class CityViewHolder{
		TextView text;
	}
}
