/*
 * Displayer that shows the bitmap as a RoundedDrawable with this displayer's radius and fades the
 * view in over 250 ms; non-ImageViewAware targets throw IllegalArgumentException. RoundedDrawable
 * handles sizing and the color filter and hands the drawing to RoundedState. RoundedState holds
 * the bitmap, a shader paint and a rectangle at the bitmap's own pixel size. The state also acts
 * as ConstantState, making new drawables that share it with radius 0.
 */
package com.lorvelia.zxtyg.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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
 * 只有在ImageView才显示圆角，其他情况抛异常
 * 
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Corner radius in pixels handed to each new RoundedDrawable; at 0, drawRoundRect gives square
	 * corners.
	 */
	private int radius;

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (imageAware instanceof ImageViewAware) {
			imageAware.setImageDrawable(new RoundedDrawable(bitmap, radius));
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
		if (view != null) {
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(durationMillis);
			animation.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(animation);
		}
	}

	public static class RoundedDrawable extends Drawable {
		private RoundedState state;
		private int radius;
		private ColorFilter colorFilter;

		public RoundedDrawable(Bitmap bitmap, int radius) {
			this(new RoundedState(bitmap), radius);
		}

		private RoundedDrawable(RoundedState state, int radius) {
			this.state = state;
			this.radius = radius;
		}

		@Override
		public void draw(Canvas canvas) {
			// A bitmap with zero width or height draws nothing.
			if (getIntrinsicHeight() == 0 || getIntrinsicWidth() == 0) {
				return;
			}
			// The state's rectangle is the bitmap size at the canvas origin, so drawing is not
			// scaled to the bounds.
			state.drawRoundRect(canvas, radius, colorFilter);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			// Stored and applied at the next draw, which invalidateSelf requests.
			this.colorFilter = colorFilter;
			invalidateSelf();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public int getIntrinsicWidth() {
			return state.width;
		}

		@Override
		public int getIntrinsicHeight() {
			return state.height;
		}
	}

	static final class RoundedState extends Drawable.ConstantState {
		int height, width;
		final Paint paint;
		final RectF rect;
		Bitmap bitmap = null;

		public RoundedState(Bitmap bitmap) {
			this.bitmap = bitmap;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			// Width and height are read once here and serve as the drawable's intrinsic size.
			height = bitmap.getHeight();
			width = bitmap.getWidth();
			rect = new RectF(0.0F, 0.0F, width, height);
		}

		public void drawRoundRect(Canvas canvas, int radius, ColorFilter colorFilter) {
			// The paint is shared by every drawable on this state, and a null filter leaves any
			// earlier filter in place.
			if (colorFilter != null) {
				paint.setColorFilter(colorFilter);
			}
			// The radius sets both corner axes, e.g. 10 gives round 10-pixel corners.
			canvas.drawRoundRect(rect, radius, radius, paint);
		}

		@Override
		public Drawable newDrawable() {
			return new RoundedDrawable(this, 0);
		}

		@Override
		public int getChangingConfigurations() {
			return 0;
		}
	}
}
