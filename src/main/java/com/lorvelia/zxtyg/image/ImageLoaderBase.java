/*
 * Builds fade, circle and rounded display options plus a loader configuration, then initializes
 * the process-wide ImageLoader with that configuration. All three option sets cache in memory and
 * on disk and decode as RGB_565; they differ only in their displayer. The Context is used by the
 * configuration builder and the image downloader.
 */
package com.lorvelia.zxtyg.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public abstract class ImageLoaderBase {
	public ImageLoaderConfiguration loaderConfig;
	/**
	 * Obtained from ImageLoader.getInstance(), so every subclass instance shares one loader.
	 */
	public ImageLoader imageLoader;

	/**
	 * 通过透明从无到有的渐显加载图片
	 */
	public DisplayImageOptions fadeOptions;
	public DisplayImageOptions circleOptions;
	public DisplayImageOptions roundedOptions;

	protected ImageLoaderBase(Context context) {
		fadeOptions = createFadeOptions();
		circleOptions = createCircleOptions();
		roundedOptions = createRoundedOptions();

		loaderConfig = createLoaderConfig(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(loaderConfig);
	}

	private ImageLoaderConfiguration createLoaderConfig(Context context) {
		// 4 MiB, i.e. 4,194,304 bytes; the disk limit below is 50 MiB, i.e. 52,428,800 bytes.
		int memoryCacheSize = 4 * 1024 * 1024;
		int memoryCacheSizePercentage = 13;
		int diskCacheSize = 50 * 1024 * 1024;
		int diskCacheFileCount = 100;

		// Two download threads at one below normal priority (5 - 1 = 4), served in request order;
		// only one decoded size per image is kept in memory. With no disk cache given, the loader
		// makes one that keeps to the size and file count limits.
		return new ImageLoaderConfiguration.Builder(context).threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(memoryCacheSize).memoryCacheSizePercentage(memoryCacheSizePercentage)
				.diskCacheSize(diskCacheSize)
				.diskCacheFileCount(diskCacheFileCount).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context)).imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
	}

	/**
	 * Fades every load in over 250 ms.
	 */
	public DisplayImageOptions createFadeOptions() {
		// RGB_565 stores 2 bytes per pixel and drops alpha, so a 1000x1000 image takes 2,000,000
		// bytes instead of 4,000,000 with ARGB_8888.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(250)).build();
	}

	/**
	 * Its displayer throws unless the target wraps an ImageView, so these options suit ImageViews
	 * only.
	 */
	public DisplayImageOptions createCircleOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/** 混合加载模式，圆角透明渐显 */
	public RoundedBitmapDisplayer roundedDisplayer;

	public DisplayImageOptions createRoundedOptions() {
		// Kept in a field so the displayer behind roundedOptions stays reachable; this runs from
		// the constructor, before the loader is initialized.
		roundedDisplayer = new RoundedBitmapDisplayer();
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(roundedDisplayer).build();
	}
}
