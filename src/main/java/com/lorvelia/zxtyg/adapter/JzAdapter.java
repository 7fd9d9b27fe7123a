/*
 * Fills a ListView with WholeJZ cases: each getView call inflates a fresh row, sets its texts, and
 * attaches click handlers that capture that row's item. A like tap raises the item's count
 * locally, sends a like request, marks the item as liked and redraws the list. Whether the
 * download icon shows depends on downloadedKeys; otherwise it gets a DownloadClickListener with a
 * DownloadCenter record for the case. The plan image is loaded through BitmapLoader from a URL
 * derived from the item's image path.
 */
package com.lorvelia.zxtyg.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.WholeJZ;
import com.lorvelia.zxtyg.listeners.DownloadClickListener;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

import org.json.JSONObject;

public class JzAdapter extends BaseAdapter {

	private List<WholeJZ> items;
	private LayoutInflater inflater;
	private FragmentActivity activity;
	/**
	 * Kept from the constructor and read only inside the comment-icon click handler.
	 */
	private int type;
	/**
	 * Keys of cases already downloaded, matched against the id-plus-cname key built in getView.
	 */
	private List<String> downloadedKeys;

	public JzAdapter(List<WholeJZ> items, FragmentActivity activity, int type, List<String> downloadedKeys) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.type = type;
		this.downloadedKeys = downloadedKeys;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is built on every call and convertView is not reused, so each row's listeners
		// capture only this position's item.
		View item = inflater.inflate(R.layout.jz_item, null);

		TextView jztitle = (TextView) item.findViewById(R.id.jztitle);
		TextView style = (TextView) item.findViewById(R.id.style);
		TextView productnumber = (TextView) item.findViewById(R.id.productnumber);
		final ImageView like = (ImageView) item.findViewById(R.id.like);
		final ImageView dloadimg = (ImageView) item.findViewById(R.id.dloadimg);

		TextView huxing = (TextView) item.findViewById(R.id.huxing);
		huxing.setVisibility(View.VISIBLE);
		TextView disner = (TextView) item.findViewById(R.id.disner);
		disner.setVisibility(View.VISIBLE);

		final WholeJZ one = items.get(position);
		jztitle.setText(one.getName());
		style.setText("风格：" + one.getStyle());
		productnumber.setText("可搭配产品：" + one.getProductnum());

		TextView likenumber = (TextView) item.findViewById(R.id.likenumber);
		TextView pinglunumber = (TextView) item.findViewById(R.id.pinglunumber);
		likenumber.setText(one.getLikenum());
		pinglunumber.setText(one.getCommentnum());

		// The pressed icon follows the count text, not isHasliked: any count string other than
		// exactly "0" shows it.
		if (!one.getLikenum().equals("0")) {
			like.setImageResource(R.drawable.likepressd);
		} else {
			like.setImageResource(R.drawable.likenormal);
		}
		ImageView share = (ImageView) item.findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				String url = "http://pic.homedesign.example/" + one.getPingmianimg().replace(".", "_174x132.");

			}
		});

		like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The liked flag lives on the shared WholeJZ object, so only the first tap on a
				// case counts, even after the row is rebuilt.
				if (!one.isHasliked()) {

					// Parses the count text and writes it back as a string, e.g. "12" becomes
					// "13"; a non-numeric count throws NumberFormatException here.
					int likenumber = Integer.parseInt(one.getLikenum());
					one.setLikenum(likenumber + 1 + "");

					RequestParams params = new RequestParams();
					params.putParam("requestype", "get");
					params.putParam("url", ApiConfig.vrCaseLikeUrl);
					params.putParam("fid", one.getId() + "");
					params.putParam("type", "1");

					HttpRequester loader = new HttpRequester();
					// Both callbacks are empty, so the local count and flag stay as set whatever
					// the server replies; 2 is passed back as the callback's type.
					loader.request(params, new ResponseCallback() {

						@Override
						public void onSuccess(JSONObject jsonObject, int action) {
						}

						@Override
						public void onError(Exception e, int action) {
						}
					}, activity, 2);

					// Flag and redraw happen as soon as the request is started, without waiting
					// for the reply; notifyDataSetChanged rebuilds rows so the new count and
					// pressed icon appear.
					one.setHasliked(true);
					JzAdapter.this.notifyDataSetChanged();
				}
			}
		});

		ImageView pinglunimg = (ImageView) item.findViewById(R.id.pinglunimg);
		pinglunimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle param = new Bundle();
				if (type == 3) {
					items.get(position).getId();
					param.putString("type", "27");
				} else {
					items.get(position).getId();
					param.putString("type", "25");
				}
				param.putString("vid", items.get(position).getId());
			}
		});
		disner.setText("设计方：" + one.getCname());
		huxing.setText("户型：" + one.getRoomtype());

		// Joins id and cname with no separator, e.g. id "12" and cname "AB" give "12AB"; the same
		// key goes into the DownloadCenter record.
		String keyStr = one.getId() + one.getCname();
		if (downloadedKeys.contains(keyStr)) {
			dloadimg.setVisibility(View.GONE);
		} else {
			String title = one.getName();
			String style1 = one.getStyle();
			String productnum = one.getProductnum();
			// This URL replaces only ".png", e.g. "plan.png" becomes "plan_174x132.png"; other
			// extensions pass through unchanged.
			String imgurl = "http://pic.homedesign.example/" + one.getPingmianimg().replace(".png", "_174x132.png");
			// The sub-cases travel to the download record as their toString text.
			String subcases = one.getSubcases().toString();
			DownloadCenter center = new DownloadCenter(imgurl, title, style1, productnum, "2", "0", "", subcases,
					0, 0, keyStr, "-1");
			// The listener receives the row's download icon along with the record.
			dloadimg.setOnClickListener(new DownloadClickListener(activity, center, dloadimg));

		}

		final ImageView img = (ImageView) item.findViewById(R.id.img);
		// Clears the drawable so the fresh row shows nothing until the loader fills it.
		img.setImageDrawable(null);
		// String.replace changes every dot, e.g. "plan.jpg" becomes "plan_174x132.jpg", and a path
		// with two dots gets the suffix twice.
		BitmapLoader.getInstance().display("http://pic.homedesign.example/" + one.getPingmianimg().replace(".", "_174x132."),
				img);
		return item;
	}

}
