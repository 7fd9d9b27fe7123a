/*
 * Binds ProductShop entries to buyshop_item rows with name, address, a price line and a tappable
 * phone number. Child views are found on every bind rather than through a holder. The phone click
 * passes getPhonepre and the stored context to CommonUtils.callPhone.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.ProductShop;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.util.List;

/**
 * 这个是选购案的adapter
 * 
 */
public class ProductShopAdapter extends BaseAdapter{

	private List<ProductShop> products;
	private LayoutInflater inflater;
	private Context context;

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = inflater.inflate(R.layout.buyshop_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView address = (TextView) convertView.findViewById(R.id.address);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView call = (TextView) convertView.findViewById(R.id.call);
		
		final ProductShop product = products.get(position);
		
		title.setText(product.getCname());
		address.setText(product.getAdds());
		// Builds "￥price/units", so a price of 120 with units u shows ￥120/u. A price equal to the
		// string "0" is then overwritten with 面议.
		price.setText("￥"+product.getSales_price()+"/"+product.getUnits());

		if(product.getSales_price().equals("0")){
			price.setText("面议");
		}
		
		call.setText(product.getPhonepre());
		
		// Visibility is set in both branches because the row may be recycled from a product that
		// had a number.
		if(product.getPhonepre() == null || product.getPhonepre().length()==0){
			call.setVisibility(View.GONE);
		}else{
			call.setVisibility(View.VISIBLE);
		}
		
		// Rebound on each bind, so the click passes the number of the product now in the row.
		call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.callPhone(product.getPhonepre(), context);
			}
		});
		return convertView;
	}
	
	public ProductShopAdapter(List<ProductShop> products,Context context) {
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

}
