/*
 * A list adapter that fills each downloaded-case row with a picture loaded by image URL, a title,
 * a style label and a product count, and shows a checkbox in edit mode. The edit flag and the
 * checkbox state map are static, so every instance shares them and each new adapter resets them.
 * The constructor fills the map with false for every position in the list it was given. getView
 * reads both static fields on every bind to decide checkbox visibility and state.
 */
package com.lorvelia.zxtyg.newversion;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.image.ImageLoader3;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiyCaseAdapter extends BaseAdapter {

	private List<DiyCase> cases;
	private LayoutInflater inflater;
	private FragmentActivity activity;
	private ImageLoader3 imageHelper;
	public static List<DiyCase> caseList = new ArrayList<DiyCase>();
	public static boolean editMode = false; // 控制复选框是否显示
	public static HashMap<Integer, Boolean> checkedMap; // 记录checkbox的状态

	public DiyCaseAdapter(List<DiyCase> cases, FragmentActivity activity, boolean editMode) {
		this.cases = cases;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.imageHelper = CommonUtils.getImageLoader(activity);
		// Writes the shared static flag, so building any adapter changes edit mode for all
		// instances.
		DiyCaseAdapter.editMode = editMode;
		// 默认全部不选中
		checkedMap = new HashMap<Integer, Boolean>();
		// Keys are the positions 0..size-1 at construction time; a list of 3 cases gives keys 0, 1
		// and 2, all false.
		for (int i = 0; i < cases.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return cases.size();
	}

	@Override
	public Object getItem(int position) {
		return cases.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.titem_downover_list, null);

			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item_downover);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.img_item_downover_pic);
			viewHolder.title = (TextView) convertView.findViewById(R.id.txt_item_downover_title);
			viewHolder.styleName = (TextView) convertView.findViewById(R.id.txt_item_downover_style_name);
			viewHolder.productNum = (TextView) convertView.findViewById(R.id.txt_item_downover_num);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.img_item_downover_wards);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 添加图片加载
		viewHolder.picture.setImageDrawable(null);
		// The line before clears the image so that a recycled row does not show the previous
		// case's picture while this one loads; the URL is built from the case's vrid.
		imageHelper.displayImage("http://pic.homedecor.example/vr/icon/iphonepic_" + cases.get(position).getVrid() + ".png", viewHolder.picture);

		viewHolder.title.setText(cases.get(position).getTitle());

		viewHolder.styleName.setText(cases.get(position).getStyle() + "风格/");
		viewHolder.productNum.setText("可搭配产品" + cases.get(position).getProductnum() + "个");

		// Read on every bind, so changing the static flag only takes effect when rows are rebound.
		if (editMode) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);

			// Looks up the state by position, so the map needs an entry for every position being
			// shown.
			viewHolder.checkBox.setChecked(checkedMap.get(position));

		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		private CheckBox checkBox = null;
		private ImageView picture = null;
		private TextView title = null;
		private TextView styleName = null;
		private TextView productNum = null;
		private ImageView arrow = null;

	}
}
