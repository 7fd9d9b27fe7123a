/*
 * Binds Company records to company_item rows for a list of companies, reusing recycled rows
 * through a CompanyViewHolder kept in the view's tag. Each bind sets the name and address, shows
 * or hides a certified badge, and writes an HTML-styled info line with two highlighted numbers. It
 * then starts an icon load through ImageLoader2.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.util.List;

/**
 * 类：装修公司列表的adapter
 * 
 * 
 */
public class CompanyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Company> companies;
	private File cacheDir;
	private Context context;

	public CompanyAdapter(Context context,List<Company> companies) {
		inflater = LayoutInflater.from(context);
		this.companies = companies;
		cacheDir = StorageUtils2.getExternalCacheDir(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder;
		// Child lookups happen only when a row is first inflated. Later binds read the cached
		// holder from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.company_item,
					null);
			holder = new CompanyViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.compnay_title);
			holder.address = (TextView) convertView
					.findViewById(R.id.company_address);
			holder.info = (TextView) convertView.findViewById(R.id.company_info);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.compnayicon);
			holder.certifiedTag = (ImageView) convertView.findViewById(R.id.renzhengtag);
			convertView.setTag(holder);
		}else {
			holder = (CompanyViewHolder)convertView.getTag();
		}
		
		final Company company = companies.get(position);
		holder.title.setText(company.getCname());
		holder.address.setText(company.getAdds());
		
		// Both branches set visibility because a recycled row may still show the badge from a
		// certified company. Only the exact string "1" shows it.
		if(company.getIdentified().equals("1")){
			holder.certifiedTag.setVisibility(View.VISIBLE);
		}else{
			holder.certifiedTag.setVisibility(View.GONE);
		}
		
		// Html.fromHtml turns the font tags into colored spans, so the getKoubei and getVrcasenum
		// values appear green between fixed labels.
		holder.info.setText(Html.fromHtml("口碑值: <font color='#5ca927'>"+company.getKoubei()+"</font>    样板间: <font color='#5ca927'>"+company.getVrcasenum()+"</font>"));
		
		// Called on every bind, just before loadBitmap fills holder.icon from getCphoto.
		ImageLoader2.instance(context, 0);
		
		ImageLoader2.loadBitmap(company.getCphoto(), holder.icon);
		
		return convertView;
	}
	
	static class CompanyViewHolder{
		TextView title;
		TextView address;
		TextView info;
		ImageView icon;
		ImageView certifiedTag;
	}

}
