package com.lorvelia.zxtyg.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Animates {@link ImageView} after loading image with fade-in animation */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Length of the fade in milliseconds, passed unchanged to every animation.
	 */
	private final int fadeDuration;
	private final boolean isFadeFromNetwork;
	private final boolean isFadeFromDisc;
	private final boolean isFadeFromMemory;

	/**
	 * Creates {@link FadeInBitmapDisplayer}.
	 * 
	 * @param durationMillis
	 *            Duration of fade-in animation (in milliseconds)
	 */
	public FadeInBitmapDisplayer(int durationMillis) {
		// Fades images from every source, including ones already held in memory.
		this(durationMillis, true, true, true);
	}

	/**
	 * @param durationMillis
	 *            Duration of fade-in animation (in milliseconds)
	 * @param animateFromNetwork
	 *            Whether animation should be played if image has been loaded from network
	 * @param animateFromDisc
	 *            Whether animation should be played if image has been loaded from disk cache
	 * @param animateFromMemory
	 *            Whether animation should be played if image has been loaded from memory cache
	 */
	public FadeInBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisc,
			boolean animateFromMemory) {
		this.fadeDuration = durationMillis;
		this.isFadeFromNetwork = animateFromNetwork;
		this.isFadeFromDisc = animateFromDisc;
		this.isFadeFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The bitmap is set before any animation, so it is shown even when no fade runs.
		imageAware.setImageBitmap(bitmap);

		// Fades only when the flag for the actual load source is set; any other source shows the
		// image at once.
		if ((isFadeFromNetwork && loadedFrom == LoadedFrom.NETWORK)
				|| (isFadeFromDisc && loadedFrom == LoadedFrom.DISC_CACHE)
				|| (isFadeFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			animate(imageAware.getWrappedView(), fadeDuration);
		}
	}

	/**
	 * Animates {@link View view} (alpha-property) from <b>0.0</b> to <b>1.0</b>.
	 * 
	 * @param imageView
	 *            ImageView to animate
	 * @param durationMillis
	 *            {@link Animation} duration (in milliseconds)
	 */
	public static void animate(View imageView, int durationMillis) {
		// A null view is skipped, so the bitmap stays set without a fade.
		if (imageView != null) {
			AlphaAnimation fadeImage = new AlphaAnimation(0f, 1f);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(fadeImage);
		}
	}
}
