/*
 * Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view.SimpleDraweeView), because
 * Fresco is not served here. An ImageView that shows the picture of its URI, loaded through the
 * loader that Fresco.initialize prepares, and that keeps a width/height aspect ratio when measured.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;

public class SimpleDraweeView extends ImageView {

	private float aspectRatio;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** width / height; 0 or less measures as a plain ImageView. */
	public void setAspectRatio(float aspectRatio) {
		if (aspectRatio != this.aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		if (uri == null) {
			setImageDrawable(null);
			return;
		}
		Fresco.getImageLoader(getContext()).displayImage(uri.toString(), this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio <= 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				|| MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = (int) (width / aspectRatio + 0.5f);
		} else {
			width = (int) (height * aspectRatio + 0.5f);
		}
		setMeasuredDimension(width, height);
	}
}
