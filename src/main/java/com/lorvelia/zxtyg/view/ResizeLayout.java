/*
 * A LinearLayout that reports each size change, with new and old width and height, to a single
 * optional listener after the superclass has handled it.
 */
package com.lorvelia.zxtyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener resizeListener;

	/**
	 * A later call replaces the earlier listener; null turns the callback off.
	 */
	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (resizeListener != null)
			resizeListener.onResize(w, h, oldw, oldh);
	}
}
