/*
 * Renders a list of Group items as case rows, choosing what each row shows by the item's runtime
 * subtype: Anliecases, JiancaiCase or VrcaseShops. Each row gets a phone button, a thumbnail
 * fetched through BitmapLoader, and a download control. That control is wired only when a key
 * built from the item's fields is missing from the caller's savedKeys list. Taps go to
 * CommonUtils.dial, to the caller's OnLikeClickListener, or to a DownloadClickListener that
 * carries a DownloadCenter record.
 */
package com.lorvelia.zxtyg.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.Anliecases;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.Group;
import com.lorvelia.zxtyg.entity.JiancaiCase;
import com.lorvelia.zxtyg.entity.VrcaseShops;
import com.lorvelia.zxtyg.listeners.DownloadClickListener;
import com.lorvelia.zxtyg.util.BitmapLoader;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.util.List;

public class CaseListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes the caller makes to the list show after notifyDataSetChanged.
	 */
	private List<Group> groups;
	private LayoutInflater inflater;
	private FragmentActivity activity;

	/**
	 * Receives the Anliecases item when its like icon is tapped; no other branch uses it.
	 */
	private OnLikeClickListener likeListener;
	/**
	 * Keys of cases already saved; a row whose key is found here hides its download control
	 * instead of wiring it.
	 */
	private List<String> savedKeys;

	public CaseListAdapter(List<Group> groups, FragmentActivity activity,
			OnLikeClickListener likeListener, List<String> savedKeys) {
		this.groups = groups;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.likeListener = likeListener;
		this.savedKeys = savedKeys;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so nothing set for an earlier position carries over
		// to this one.
		View view = inflater.inflate(R.layout.zwj_info_tab_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		ImageView dloadimg = (ImageView) view.findViewById(R.id.dloadimg);
		TextView name = (TextView) view.findViewById(R.id.jztitle);
		TextView disnername = (TextView) view.findViewById(R.id.disner);
		TextView roomtype = (TextView) view.findViewById(R.id.huxing);
		TextView productnum = (TextView) view.findViewById(R.id.productnumber);
		TextView style = (TextView) view.findViewById(R.id.style);
		ImageView like = (ImageView) view.findViewById(R.id.like);
		TextView pinglunum = (TextView) view.findViewById(R.id.pinglunumber);
		ImageView pinglunimg = (ImageView) view.findViewById(R.id.pinglunimg);

		ImageView phoneimg = (ImageView) view.findViewById(R.id.phone);

		final Group item = groups.get(position);

		// The phone icon shows only for a number of at least 8 characters: "12345678" shows it,
		// while null or "1234567" hides it. The click listener below is attached either way, but a
		// GONE view cannot be tapped.
		if (item.tel != null && item.tel.length() >= 8) {
			phoneimg.setVisibility(View.VISIBLE);
		} else {
			phoneimg.setVisibility(View.GONE);
		}

		phoneimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("osme", item.tel + "");

				CommonUtils.dial(item.tel.replace(",", "p"), activity);
			}
		});

		// Items of any other Group subtype get only the phone setup; their text and image views
		// keep the layout's defaults.
		if (item instanceof Anliecases) {
			final Anliecases anliecases = (Anliecases) item;
			name.setText(anliecases.getName());
			disnername.setText("设计方:" + anliecases.getCname());
			roomtype.setText("户型:" + anliecases.getRoomtype() + "  "
					+ anliecases.getArea() + "㎡");
			productnum.setText("可搭配产品:" + anliecases.getProductnum() + "个");
			style.setText("风格:" + anliecases.getStyle());
			pinglunum.setText(anliecases.getCommentnum());
			// Clearing first leaves the view empty until BitmapLoader delivers the thumbnail.
			img.setImageDrawable(null);

			// The stored image path becomes its thumbnail name by replacing every ".png", so
			// "p/a.png" becomes "p/a_174x132.png", and is then prefixed with the image host.
			BitmapLoader.getInstance().display(
					"http://pic.decor.example/"
							+ anliecases.getPingmianimg().replace(".png",
									"_174x132.png"), img);

			like.setImageResource(R.drawable.xq_shard_bg);
			like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					likeListener.onLikeClick(anliecases);
				}
			});

			// Plain string concatenation of id, room id and area: "12", "3" and "90" give "12390".
			// The same string is handed to DownloadCenter as its key.
			String key = anliecases.getId() + anliecases.getRoomid()
					+ anliecases.getArea();
			if (savedKeys.contains(key)) {
				dloadimg.setVisibility(View.GONE);
			} else {
				String path = "http://pic.decor.example/"
						+ anliecases.getPingmianimg().replace(".png",
								"_174x132.png");
				String title = anliecases.getName();
				String style_name = anliecases.getStyle();
				String productnum2 = anliecases.getProductnum();
				String type = "2";
				String kid = "";
				// The subcases list is stored as its toString() text.
				String vrcase_id = anliecases.getSubcases().toString();
				int max=0;
				int progress = 0;
				String isnew = "-1";
				// max and progress start at 0, and isnew is "-1" for this kind of case.
				DownloadCenter dc = new DownloadCenter(path, title, style_name,
						productnum2, type, "0", kid, vrcase_id,
						max, progress, key, isnew);
				dloadimg.setOnClickListener(new DownloadClickListener(activity,
						dc, dloadimg));
			}

			pinglunimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("vid", anliecases.getId());
					bundle.putString("type", "26");
					bundle.putString("cid", anliecases.getRoomid());
				}
			});

		} else if (item instanceof JiancaiCase) {
			final JiancaiCase jc = (JiancaiCase) item;
			name.setText(jc.getName());
			disnername.setText("设计方:" + jc.getCname());
			roomtype.setText("户型:" + jc.getHometype() + "  " + jc.getArea());
			productnum.setText("可搭配产品:" + jc.getProductnum());
			style.setText("风格:" + jc.getStyle());
			pinglunum.setText(jc.getCommentnum());
			img.setImageDrawable(null);

			// Only the first floor-plan entry is used, so the item needs at least one, or get(0)
			// throws IndexOutOfBoundsException.
			BitmapLoader.getInstance().display(
					"http://pic.decor.example/"
							+ jc.getmJiancaiCasePingmianUrls().get(0)
									.getPingmianimg()
									.replace(".png", "_174x132.png"), img);

			// For this kind the separate download icon is always hidden and the like icon serves
			// as the download button instead.
			dloadimg.setVisibility(View.GONE);
			like.setImageResource(R.drawable.xz_shard_bg);

			// The key here is id, company name and area, and a match hides the like icon rather
			// than dloadimg.
			String key = jc.getId() + jc.getCname() + jc.getArea();
			if (savedKeys.contains(key)) {
				like.setVisibility(View.GONE);
			} else {
				String path = "http://pic.decor.example/"
						+ jc.getmJiancaiCasePingmianUrls().get(0)
								.getPingmianimg().replace(".png", "_174x132.png");
				String title = jc.getName();
				String style_name = jc.getStyle();
				String productnum2 = jc.getProductnum();
				String type = "1";// a room case (CaseItemClickListener opens it in ShowCaseActivity)
				String kid = jc.getId();
				String vrcase_id = jc.getId();
				int max=0;
				int progress = 0;
				String isnew = jc.getIsnew();
				DownloadCenter dc = new DownloadCenter(path, title, style_name,
						productnum2, type, "0", kid, vrcase_id,
						max, progress, key, isnew);
				// The tapped like icon, not dloadimg, is the view handed to DownloadClickListener.
				like.setOnClickListener(new DownloadClickListener(activity, dc,
						like));
			}

			pinglunimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("vid", jc.getId());
					bundle.putString("type", "27");
				}
			});
		} else if (item instanceof VrcaseShops) {
			final VrcaseShops shops = (VrcaseShops) item;
			name.setText(shops.getName());
			disnername.setText("设计方:" + shops.getCname());
			roomtype.setText("户型:" + shops.getRoomtype() + "  "
					+ shops.getArea());
			productnum.setText("可搭配产品:" + shops.getProductnum());
			style.setText("风格:" + shops.getStyle());
			pinglunum.setText(shops.getCommentnum());
			img.setImageDrawable(null);

			BitmapLoader.getInstance().display(
					"http://pic.decor.example/"
							+ shops.getPingmianimg().replace(".png",
									"_174x132.png"), img);

			// This branch works like JiancaiCase: the download icon is hidden, the like icon acts
			// as the download button, and the key is built from id, company name and area.
			dloadimg.setVisibility(View.GONE);
			like.setImageResource(R.drawable.xz_shard_bg);

			String key = shops.getId() + shops.getCname() + shops.getArea();
			if (savedKeys.contains(key)) {
				like.setVisibility(View.GONE);
			} else {
				String path = "http://pic.decor.example/"
						+ shops.getPingmianimg().replace(".png", "_174x132.png");
				String title = shops.getName();
				String style_name = shops.getStyle();
				String productnum2 = shops.getProductnum();
				// type "2", an empty kid, the subcases text and isnew "-1" follow the Anliecases
				// record rather than the JiancaiCase one.
				String type = "2";
				String kid = "";
				String vrcase_id = shops.getSubcases().toString();
				int max=0;
				int progress = 0;
				String isnew = "-1";
				DownloadCenter dc = new DownloadCenter(path, title, style_name,
						productnum2, type, "0", kid, vrcase_id,
						max, progress, key, isnew);
				like.setOnClickListener(new DownloadClickListener(activity, dc,
						like));
			}

			pinglunimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("vid", shops.getId());
					bundle.putString("type", "27");
				}
			});
		}

		return view;
	}

	/**
	 * Called with the Anliecases item whose like icon was tapped.
	 */
	public interface OnLikeClickListener {

		public void onLikeClick(Group group);
	}

}
