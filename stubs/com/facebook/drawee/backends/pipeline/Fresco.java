/*
 * Stand-in for Fresco's Fresco entry class (com.facebook.drawee.backends.pipeline.Fresco), because
 * Fresco is not served here. initialize prepares the picture loader that SimpleDraweeView uses: a
 * Universal Image Loader of its own, so the app's shared ImageLoader keeps its own settings.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Fresco {

	private static ImageLoader loader;

	public static synchronized void initialize(Context context) {
		if (loader != null) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		loader = new ImageLoader() {
		};
		loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options).build());
	}

	/** The loader made by initialize (made here first if initialize was not called yet). */
	public static synchronized ImageLoader getImageLoader(Context context) {
		initialize(context);
		return loader;
	}
}
