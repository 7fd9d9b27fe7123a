/*
 * Shows feel items in a RecyclerView with one header row at adapter position 0 and one row per
 * list item after it, so every adapter position is one more than its list index. getItemViewType
 * marks position 0 as the header, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills item rows and loads their pictures. Tapping a picture opens the detail
 * screen, with a 400 ms guard held in one field that every row shares.
 */
package com.lorvelia.zxtyg.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;
import com.lorvelia.zxtyg.image.ImageLoaderSingleton;
import com.lorvelia.zxtyg.newversion.TFeelDetaiActivity;

import java.util.List;

public class FeelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	private List<TFeelHomeItem> items;

	/**
	 * Public so callers can set it; it is handed unchanged to TFeelDetaiActivity.start on each
	 * accepted tap.
	 */
	public int sourceType = 101;
	/**
	 * The two view type numbers only need to differ from each other; onCreateViewHolder treats any
	 * value other than itemViewType as the header.
	 */
	private int headerViewType = 111;
	private int itemViewType = 222;
	private Activity activity;
	private boolean isHeaderShown;

	public FeelAdapter(Activity activity, List<TFeelHomeItem> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			isHeaderShown = true;
			return headerViewType;
		} else {
			isHeaderShown = false;
			return itemViewType;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder viewHolder;
		if (viewType == itemViewType) {
			View itemView = inflater.inflate(R.layout.item_feel, parent, false);
			viewHolder = new FeelViewHolder(itemView);
		} else {
			View itemView = inflater.inflate(R.layout.item_first, parent, false);
			viewHolder = new FirstViewHolder(itemView);
		}

		return viewHolder;
	}

	/**
	 * One timestamp for the whole adapter, so a tap on any row's picture within 400 ms of the last
	 * accepted tap on any row is ignored.
	 */
	private long lastClickTime;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The list may ask the view type of other positions between creating and binding a row,
		// so the row's own position tells the header from an item.
		if (position != 0) {
			FeelViewHolder feelViewHolder = (FeelViewHolder) holder;
			// Subtracts one for the header row, e.g. adapter position 3 shows items.get(2).
			final TFeelHomeItem item = items.get(position - 1);
			// Resets a recycled row to the default picture before the asynchronous load, so the
			// previous item's image is not left showing while the new one loads.
			feelViewHolder.picView.setImageResource(R.drawable.bg_home_default_pic);
			ImageLoaderSingleton.getInstance().getImageLoader().displayImage(item.getImg_url(), feelViewHolder.picView);
			feelViewHolder.nameView.setText(item.getAddr() + " " + item.getDesigner());
			feelViewHolder.dateView.setText(item.getDate());
			// Concatenating with an empty string turns the count into a String for setText.
			feelViewHolder.collectView.setText("" + item.getC_num());
			feelViewHolder.praiseView.setText("" + item.getS_num());
			feelViewHolder.picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long currentTimeMillis = System.currentTimeMillis();
					// Example: with an accepted tap at 1000 ms, a tap at 1300 ms is dropped (300 <
					// 400) and one at 1400 ms is accepted and becomes the new reference time.
					if (currentTimeMillis - lastClickTime >= 400) {
						lastClickTime = System.currentTimeMillis();
						TFeelDetaiActivity.start(activity, item.getUrl(), "家居演示-全景展示...", item, sourceType);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Adds one for the header, so an empty list still yields one row.
		return items.size() + 1;
	}


	/**
	 * The header row binds no data; onBindViewHolder leaves position 0 untouched.
	 */
	class FirstViewHolder extends RecyclerView.ViewHolder {

		public FirstViewHolder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * Looks up the five child views once per inflated row so binding does not repeat findViewById.
	 */
	class FeelViewHolder extends RecyclerView.ViewHolder {
		private TextView praiseView;
		private TextView collectView;
		private TextView dateView;
		private TextView nameView;
		private ImageView picView;

		public FeelViewHolder(View itemView) {
			super(itemView);
			praiseView = (TextView) itemView.findViewById(R.id.tv_feel_item_praise);
			collectView = (TextView) itemView.findViewById(R.id.tv_feel_item_collect);
			dateView = (TextView) itemView.findViewById(R.id.tv_feel_item_date);
			nameView = (TextView) itemView.findViewById(R.id.tv_feel_item_name);
			picView = (ImageView) itemView.findViewById(R.id.iv_feel_item_pic);
		}
	}
}
