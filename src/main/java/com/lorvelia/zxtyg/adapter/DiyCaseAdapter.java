/*
 * Renders DiyCase entries into jz_item rows and gives each row a share button. Every bind looks up
 * the child views again and fills title, product count and style. It also hides the like and
 * comment counters and the download and comment areas. It then loads a thumbnail URL built from
 * the case's vrid through the ImageLoader3 obtained from CommonUtils. The share click builds an
 * ACTION_SEND chooser whose stream is the file BitmapLoader caches for a second vrid-based image
 * URL.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.image.ImageLoader3;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.util.BitmapLoader;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.util.List;

/**
 * 类：DIY案列表的adapter
 * 
 *
 */
public class DiyCaseAdapter extends BaseAdapter {

	private List<DiyCase> diyCases;
	private LayoutInflater inflater;
	private FragmentActivity activity;
	private ImageLoader3 imageLoader;

	public DiyCaseAdapter(List<DiyCase> diyCases,FragmentActivity activity) {
		this.diyCases = diyCases;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		imageLoader = CommonUtils.getImageLoader(activity);
	}

	@Override
	public int getCount() {
		return diyCases.size();
	}

	@Override
	public Object getItem(int position) {
		return diyCases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the inflated view is reused. Child views are found with findViewById on each call
		// instead of through a holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.jz_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.jztitle);
		TextView productnum = (TextView) convertView
				.findViewById(R.id.productnumber);
		TextView style = (TextView) convertView.findViewById(R.id.style);
		ImageView like = (ImageView) convertView.findViewById(R.id.like);

		final DiyCase diyCase = diyCases.get(position);

		title.setText(diyCase.getTitle());
		productnum.setText("可搭配产品：" + diyCase.getProductnum());
		style.setText("风格：" + diyCase.getStyle());
		
		TextView likeNumber = (TextView)convertView.findViewById(R.id.likenumber);
		TextView pinglunNumber = (TextView)convertView.findViewById(R.id.pinglunumber);
		
		// The two counters are made INVISIBLE, so they keep their space in the layout. The
		// download and comment areas further down use GONE and take none.
		pinglunNumber.setVisibility(View.INVISIBLE);
		likeNumber.setVisibility(View.INVISIBLE);
		
		ImageView share = (ImageView) convertView.findViewById(R.id.share);
		// A new listener is set on each bind and captures the final diyCase, so a recycled row
		// shares the case it now shows rather than an earlier one.
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT,
						"来自小宅装修体验馆Android版的分享\n强大的应用!" + diyCase.getTitle()
								+ "的邻居们，快来自己动手DIY自己的完美家居吧，造型，风格，家具等都能随意更换，都来过过设计师的瘾吧。\nhttp://www.decorapp.example/app/appintroduce.html");
				// The attachment is a local file Uri for BitmapLoader's cache path of that URL.
				// Whatever that file holds at click time is what gets shared.
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(BitmapLoader.getInstance().getCacheFile(
								"http://pic.decorapp.example/vr/iphonepic_"
										+ diyCase.getVrid() + ".png")));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(Intent.createChooser(intent, "选择分享方式"));
			}

		});
		//不显示下载和评论图标
		View downarea = convertView.findViewById(R.id.dloadimg);
		View pinglunarea = convertView.findViewById(R.id.pinglunimg);
		downarea.setVisibility(View.GONE);
		pinglunarea.setVisibility(View.GONE);
		
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Clearing first keeps a recycled row from holding the previous case's picture if
		// loadImage does not set the new one at once.
		img.setImageDrawable(null);
		imageLoader.loadImage(
				"http://pic.decorapp.example/vr/icon/iphonepic_" + diyCase.getVrid()
						+ ".png", img);
		return convertView;
	}

}
