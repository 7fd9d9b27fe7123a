/*
 * Universal Image Loader displayer that shows the bitmap as a CircleDrawable and fades the view in
 * over 250 ms; any target other than ImageViewAware gets IllegalArgumentException. CircleDrawable
 * paints through a bitmap shader. On each bounds change it resets the shader matrix to stretch the
 * bitmap over the bounds, then clips the result to a circle whose diameter is the shorter side.
 */
package com.lorvelia.zxtyg.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 
 * 只有在ImageView才显示圆形，其他情况抛异常
 * 
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	public CircleBitmapDisplayer() {
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (imageAware instanceof ImageViewAware) {
			imageAware.setImageDrawable(new CircleDrawable(bitmap));

			if ((loadedFrom == LoadedFrom.NETWORK) || (loadedFrom == LoadedFrom.DISC_CACHE)
					|| (loadedFrom == LoadedFrom.MEMORY_CACHE)) {
				fadeIn(imageAware.getWrappedView(), 250);
			}

		} else {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
	}

	/**
	 * Animates {@link View view} (alpha-property) from <b>0.0</b> to <b>1.0</b>.
	 * 
	 * @param view
	 *            ImageView to animate
	 * @param durationMillis
	 *            {@link Animation} duration (in milliseconds)
	 */
	public static void fadeIn(View view, int durationMillis) {
		// getWrappedView can return null, in which case no animation runs.
		if (view != null) {
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(durationMillis);
			animation.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(animation);
		}
	}

	public static class CircleDrawable extends Drawable {

		private final RectF bounds = new RectF();
		private final BitmapShader shader;
		private final Paint paint;
		private final RectF bitmapRect;
		private int radius;

		public CircleDrawable(Bitmap bitmap) {
			// CLAMP only matters outside the bitmap, since the matrix set in onBoundsChange maps
			// the bitmap onto the bounds.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);

		}

		@Override
		public void onBoundsChange(Rect rect) {
			// rect是需要画图的区域
			bounds.set(rect);

			// Bitmap Matrix
			Matrix matrix = new Matrix();
			// FILL scales each axis on its own, so the aspect ratio can change: a 200x100 bitmap
			// in 100x100 bounds is halved in x only.
			matrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);

			// The cast applies to the minimum and the shift then halves it: bounds of 120x90 give
			// 90 >> 1 = 45.
			radius = (int) Math.min(bounds.height(), bounds.width()) >> 1;
		}

		@Override
		public void draw(Canvas canvas) {
			// The center sits at (radius, radius) from the canvas origin, so with 120x90 bounds
			// the circle of radius 45 touches the left and top edges.
			canvas.drawCircle(radius, radius, radius, paint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}
	}

}
