package com.lorvelia.zxtyg.view.expandcirlemenue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvelia.zxtyg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A round button in the bottom-left corner of this view. A tap fans its items out on a quarter
 * circle, from straight up to straight right; a tap on an item folds them back and tells the
 * listener the item's id; a second tap on the button only folds them back. Wrapped, the view
 * takes the room that the open fan needs.
 */
public class SatelliteMenu extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClicked(int id);
	}

	private static final int DURATION = 300;

	private final ImageView mainButton;
	private final List<View> itemViews = new ArrayList<View>();
	private final int itemSize, distance;
	private OnItemClickListener listener;
	private boolean expanded;

	public SatelliteMenu(Context context) {
		this(context, null);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SatelliteMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		int buttonSize = (int) (48 * density);
		itemSize = (int) (40 * density);
		distance = (int) (100 * density);
		setMinimumWidth(distance + itemSize + buttonSize / 2);
		setMinimumHeight(distance + itemSize + buttonSize / 2);
		mainButton = new ImageView(context);
		mainButton.setImageResource(R.drawable.satellite_menu);
		mainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show(!expanded);
			}
		});
		addView(mainButton, new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.LEFT));
	}

	public void setOnItemClickedListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void addItems(List<SatelliteMenuItem> items) {
		int offset = (mainButton.getLayoutParams().width - itemSize) / 2;
		for (final SatelliteMenuItem item : items) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.imgResourceId);
			view.setVisibility(View.INVISIBLE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					show(false);
					if (listener != null) {
						listener.onItemClicked(item.id);
					}
				}
			});
			LayoutParams params = new LayoutParams(itemSize, itemSize, Gravity.BOTTOM | Gravity.LEFT);
			params.setMargins(offset, 0, 0, offset);
			// below the button, which stays on top
			addView(view, itemViews.size(), params);
			itemViews.add(view);
		}
	}

	/** Fans the items out (true) or folds them back behind the button (false). */
	private void show(final boolean expand) {
		expanded = expand;
		mainButton.animate().rotation(expand ? 45 : 0).setDuration(DURATION);
		int n = itemViews.size();
		for (int i = 0; i < n; i++) {
			final View view = itemViews.get(i);
			double angle = n == 1 ? Math.PI / 4 : Math.PI / 2 * i / (n - 1);
			view.setVisibility(View.VISIBLE);
			view.animate().setDuration(DURATION)
					.translationX(expand ? (float) (distance * Math.sin(angle)) : 0)
					.translationY(expand ? (float) (-distance * Math.cos(angle)) : 0)
					.alpha(expand ? 1 : 0).withEndAction(new Runnable() {
						@Override
						public void run() {
							view.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
						}
					});
		}
	}
}
