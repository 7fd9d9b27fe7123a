/*
 * Shows a side panel for an OldCase with two animated lists: a list of its parts, and an
 * expandable list that holds either the chosen part's menus of products or a set of color groups.
 * newInstance filters the case's parts into static state, and onCreateView binds the two list
 * views. onActivityCreated then builds the adapters and click handlers, so it has to run after
 * onCreateView. Tapping a part slides the part list out and the menu list in, and tapping a child
 * sends either a product replacement or a base color to the listener. The colorMode flag decides
 * which data every MenuAdapter method reads, and selectedKey marks the highlighted child.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.entity.ColorGroup;
import com.lorvelia.zxtyg.entity.MColor;
import com.lorvelia.zxtyg.entity.Menue;
import com.lorvelia.zxtyg.entity.OldCase;
import com.lorvelia.zxtyg.entity.OldProduct;
import com.lorvelia.zxtyg.entity.Part;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.util.BitmapUtils;
import com.lorvelia.zxtyg.util.FileByteInverter;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ShowcaseFragment extends Fragment {

	public ListView partList;

	/**
	 * These static fields are shared by every instance of the class and are replaced by each
	 * newInstance call, not per fragment.
	 */
	private static OldCaseFragment2 listener;
	private static List<Part> parts;
	private PartAdapter partAdapter;

	private static MenuAdapter menuAdapter;
	private static List<Menue> menus;
	/**
	 * Order number of the part tapped last, passed as the first argument to replacePart when a
	 * product is chosen.
	 */
	public String selectedOrderNum;
	private ExpandableListView menuList;
	private View emptyView;

	private static OldCase oldCase;

	/**
	 * When true, the adapter and the child click handler read colorGroups instead of menus; only
	 * showColors sets it, and part clicks and setMenus clear it.
	 */
	private boolean colorMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Returns null for a null case; otherwise it keeps only parts whose replacetype is "1" or "0",
	 * so parts typed "0", "2", "1" leave two entries in the static parts list.
	 */
	public static ShowcaseFragment newInstance(OldCase oldCase, OldCaseFragment2 listener) {

		if (oldCase == null) {
			return null;
		}
		ShowcaseFragment fragment = new ShowcaseFragment();
		menus = new ArrayList<Menue>();
		ShowcaseFragment.oldCase = oldCase;
		List<Part> tParts = oldCase.getParts();
		parts = new ArrayList<Part>();
		for (Part part : tParts) {
			// 展示型，局部可换，
			if (!part.getReplacetype().equals("1") && !part.getReplacetype().equals("0")) {
				continue;
			}
			parts.add(part);
		}
		// Assigns the static listener through the instance, so the latest call wins for all
		// fragments.
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.showcase_rightmenue, null);

		menuList = (ExpandableListView) view.findViewById(R.id.expandableListView);
		partList = (ListView) view.findViewById(R.id.partlist);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		menuAdapter = new MenuAdapter(getActivity());
		menuList.setAdapter(menuAdapter);
		menuList.setGroupIndicator(null);
		partAdapter = new PartAdapter(LayoutInflater.from(getActivity()), parts, getActivity());
		partList.setAdapter(partAdapter);
		// The part list starts hidden; the click handlers below bring the menu list in and push
		// the part list out.
		partList.setVisibility(View.GONE);
		partList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same static list that PartAdapter was built on, so row
				// and part stay aligned.
				Part part = parts.get(position);
				menus = part.getMenus();
				selectedOrderNum = part.getOrdernum();
				colorMode = false;
				// colorMode was reset to false above and showColors sets it back to true, so the
				// order matters. showColors already animates menuList in, so the next
				// animateVisibility call finds it visible and skips the in animation.
				if(parts.get(position).getReplacetype().equals("0"))
				{
					showColors(getActivity());
				}
				animateVisibility(menuList, partList);

				menuAdapter.notifyDataSetChanged();
				// Integer.parseInt throws NumberFormatException if the order number is not a
				// decimal integer.
				listener.selectedPartIndex = Integer.parseInt(parts.get(position).getOrdernum());
			}
		});

		menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// In product mode the group position picks the menu and the child position picks
				// the product within it.
				if (!colorMode) {
					Menue menue = menus.get(groupPosition);
					// only the first part with the menu's part id decides
					boolean flag = false;
					for (Part part : parts) {
						if (menue.getPartid().equals(part.getPartid())) {
							flag = part.getIfxs().equals("0");
							break;
						}
					}
					// When no part matches the menu's part id, flag stays false, so the real
					// product id and the button picture are sent as empty strings.
					OldProduct oldProduct = menue.getProducts().get(childPosition);
					String product_id = flag ? oldProduct.getReal_productid() : "";
					// The picture path from the product is appended to a fixed host to form an
					// absolute address.
					String btnpic = flag ? ("http://decor.example" + oldProduct.getBtnpic()) : "";
					listener.replacePart(selectedOrderNum, oldProduct.getProid(), product_id, btnpic);
				} else {
					ColorGroup colorGroup = colorGroups.get(groupPosition);
					MColor color = colorGroup.getColors().get(childPosition);
					listener.setBaseColor(color.getRgb());
				}

				// The key has the form group_child, so group 1, child 3 gives "1_3", which
				// getChildView compares to show the selection tag. Returning false leaves the
				// click unconsumed.
				selectedKey = groupPosition + "_" + childPosition;
				menuAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Either argument may be null. The in view animates only if it is not already visible, and the
	 * out view animates only if it is visible, so repeat calls do nothing. The out view becomes
	 * INVISIBLE, so it keeps its layout space.
	 */
	public void animateVisibility(View inView, View outView) {

		if (inView != null && inView.getVisibility() != View.VISIBLE) {
			Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in2);
			inView.startAnimation(animationIn);
			inView.setVisibility(View.VISIBLE);
		}

		if (outView != null && outView.getVisibility() == View.VISIBLE) {
			if (outView.getVisibility() == View.VISIBLE) {
				Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out2);
				outView.startAnimation(animationOut);
				outView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Needs menuAdapter, so it must be called after onActivityCreated. The key "s" never has the
	 * group_child form, so no child shows the selection tag.
	 */
	public void setMenus(List<Menue> menus) {
		colorMode = false;
		ShowcaseFragment.menus = menus;
		if (emptyView != null) emptyView.setVisibility(View.GONE);
		selectedKey = "s";
		menuAdapter.notifyDataSetChanged();
		animateVisibility(menuList, partList);
	}

	/**
	 * Each row shows a part's logo, read from component_logo_<vrpartid>.png in the image cache
	 * directory. The memory cache is checked first, keyed by that file path.
	 */
	class PartAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Part> parts;
		private Context context;

		public PartAdapter(LayoutInflater inflater, List<Part> parts, Context context) {
			this.inflater = inflater;
			this.parts = parts;
			this.context = context;
		}

		public int getCount() {
			return parts.size();
		}

		public Object getItem(int position) {
			return this.parts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) convertView = inflater.inflate(R.layout.showcase_rightmenue_item, null);
			Part part = this.parts.get(position);
			ImageView productImg = (ImageView) convertView.findViewById(R.id.productimg);
			try {
				final File file = new File(StorageUtils2.getImageCacheDir(getActivity()), "component_logo_" + part.getVrpartid() + ".png");

				// ImageLoader2.instance is called before each access to the static mImageFetcher.
				ImageLoader2.instance(getActivity(), 0);
				Bitmap bitmap = ImageLoader2.mImageFetcher.imageCache.memoryCache.get(file.getPath());
				if (bitmap != null) {
					productImg.setImageBitmap(bitmap);
				} else {
					// With debugEnabled set, FileByteInverter.invert is called on the file before
					// and after decoding.
					if (To8toApplication.debugEnabled) {
						FileByteInverter.invert(file);
						bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(file));
						FileByteInverter.invert(file);
					} else {
						bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(file));
					}

					ImageLoader2.instance(getActivity(), 0);
					ImageLoader2.mImageFetcher.imageCache.memoryCache.put(file.getPath(), bitmap);
				}
				productImg.setImageBitmap(bitmap);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds the group_child key of the highlighted child; it is null until the first child click.
	 */
	private String selectedKey;

	public class MenuAdapter extends BaseExpandableListAdapter {

		LayoutInflater inflater;
		Activity activity;

		public MenuAdapter(Activity activity) {
			this.activity = activity;
			this.inflater = LayoutInflater.from(activity);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return colorMode ? colorGroups.get(groupPosition).getColors() : menus.get(groupPosition).getProducts();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return colorMode ? colorGroups.get(groupPosition).getColors().size() : menus.get(groupPosition).getProducts().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Color rows always inflate a new view and ignore convertView. Color.parseColor throws
			// IllegalArgumentException for text it cannot parse, such as a name without a leading
			// '#'.
			if (colorMode) {
				ColorGroup colorGroup = colorGroups.get(groupPosition);
				MColor color = colorGroup.getColors().get(childPosition);
				convertView = inflater.inflate(R.layout.showcase_rightmenue_item, null);
				convertView.findViewById(R.id.productimg).setVisibility(View.GONE);
				TextView tv=((TextView) convertView.findViewById(R.id.colortxt));
				tv.setVisibility(View.VISIBLE);
				tv.setText(color.getName());
				tv.setBackgroundColor(Color.parseColor(color.getRgb()));
				
				String key = (groupPosition + "_" + childPosition);
				if (key.equals(selectedKey))
					convertView.findViewById(R.id.selectag).setVisibility(View.VISIBLE);
				else
					convertView.findViewById(R.id.selectag).setVisibility(View.INVISIBLE);
				
			} else {
				Menue menue = menus.get(groupPosition);
				OldProduct product = menue.getProducts().get(childPosition);
				// Product rows do reuse convertView, which may be a color row with the image gone
				// and the text shown, so this branch resets both visibilities.
				if (convertView == null) convertView = inflater.inflate(R.layout.showcase_rightmenue_item, null);

				String key = (groupPosition + "_" + childPosition);
				if (key.equals(selectedKey))
					convertView.findViewById(R.id.selectag).setVisibility(View.VISIBLE);
				else
					convertView.findViewById(R.id.selectag).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.colortxt).setVisibility(View.GONE);
				ImageView productImg = ((ImageView) convertView.findViewById(R.id.productimg));
				productImg.setVisibility(View.VISIBLE);
				// Here this address serves only as the memory cache key; the bitmap itself is
				// decoded from the local btn_pro_<vrid>_<proid>.png file.
				String url = "http://pic.decor.example/vr/old/btn_pro_"+product.getVrid()+"_"+product.getProid()+".png";
				try {
					ImageLoader2.instance(getActivity(), 0);
					Bitmap cached = ImageLoader2.mImageFetcher.imageCache.memoryCache.get(url);
					if (cached != null) {
						ImageLoader2.instance(getActivity(), 0);
						productImg.setImageBitmap(ImageLoader2.mImageFetcher.imageCache.memoryCache.get(url));
					} else {
						File file = new File(StorageUtils2.getImageCacheDir(getActivity()), "btn_pro_" + product.getVrid() + "_" + product.getProid() + ".png");
						Bitmap bitmap=null;
						if (To8toApplication.debugEnabled) {
							FileByteInverter.invert(file);
							bitmap= BitmapUtils.decodeStreamSafe(new FileInputStream(file));
							FileByteInverter.invert(file);
						} else {
							bitmap= BitmapUtils.decodeStreamSafe(new FileInputStream(file));
						}
						productImg.setImageBitmap(bitmap);
						// Only non-null bitmaps are cached, so a failed decode is attempted again
						// the next time the row is bound.
						if(bitmap!=null) {
							ImageLoader2.instance(getActivity(), 0);
							ImageLoader2.mImageFetcher.imageCache.memoryCache.put(url, bitmap);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return colorMode ? colorGroups.get(groupPosition) : menus.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return colorMode ? colorGroups.size() : menus.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) convertView = inflater.inflate(R.layout.showcase_rightmenue_groupitem, null);
			TextView menuName = (TextView) convertView.findViewById(R.id.productname);
			if (colorMode) {
				menuName.setText(colorGroups.get(groupPosition).getColorgroupname());
			} else {
				menuName.setText(menus.get(groupPosition).getMenuname());
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, and the data behind them changes between menus and colors,
			// so they are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	/**
	 * Loaded from JsonParser on the first showColors call and kept for the rest of the fragment's
	 * life.
	 */
	private List<ColorGroup> colorGroups;

	/**
	 * Passes null as the in view so both lists only animate out; a list that is already hidden is
	 * left alone.
	 */
	public void hideLists() {
		animateVisibility(null, partList);
		animateVisibility(null, menuList);
	}

	/**
	 * Sets colorMode before notifying, so the adapter re-reads its group and child counts from
	 * colorGroups.
	 */
	public void showColors(Context context) {
		colorMode = true;
		if (colorGroups == null) colorGroups = JsonParser.getInstance().loadColorGroups(context);
		menuAdapter.notifyDataSetChanged();
		animateVisibility(menuList, partList);

	}
}
