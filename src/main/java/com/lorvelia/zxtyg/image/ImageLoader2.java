package com.lorvelia.zxtyg.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lorvelia.zxtyg.cache.DiskCache;
import com.lorvelia.zxtyg.net.HttpUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews: memory cache, then disk cache, then the network, on
 * three background threads. instance() must run once before the other calls.
 */
public class ImageLoader2 {

	public static ImageFetcher mImageFetcher;
	private static ImageLoader2 instance;

	/** placeholder: a drawable shown while the picture loads, 0 for none. */
	public static synchronized ImageLoader2 instance(Context context, int placeholder) {
		if (instance == null) {
			mImageFetcher = new ImageFetcher(new File(context.getApplicationContext().getCacheDir(), "imageloader2"));
			instance = new ImageLoader2();
		}
		mImageFetcher.placeholder = placeholder;
		return instance;
	}

	public static void loadBitmap(String url, ImageView imageView) {
		mImageFetcher.loadImage(url, imageView);
	}

	/** While paused (e.g. during a fling) no picture is fetched; the queued ones wait. */
	public static void setPauseWork(boolean pause) {
		if (mImageFetcher != null) {
			mImageFetcher.setPauseWork(pause);
		}
	}

	public static class ImageCache {
		public final LruCache<String, Bitmap> memoryCache;
		public final DiskCache diskCache;

		ImageCache(File dir) {
			// an eighth of the heap, counted in KB
			memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};
			diskCache = new DiskCache(new DiskCache.Config(dir));
			diskCache.initialize();
		}
	}

	public static class ImageFetcher {
		public final ImageCache imageCache;
		int placeholder;
		private final ExecutorService executor = Executors.newFixedThreadPool(3);
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		/** The last URL asked for each view, so that a late picture does not replace a newer one. */
		private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
		private final Object pauseLock = new Object();
		private boolean paused;

		ImageFetcher(File dir) {
			imageCache = new ImageCache(dir);
		}

		public void loadImage(final String url, final ImageView imageView) {
			if (url == null || url.length() == 0) {
				return;
			}
			viewUrls.put(imageView, url);
			Bitmap cached = imageCache.memoryCache.get(url);
			if (cached != null) {
				imageView.setImageBitmap(cached);
				return;
			}
			if (placeholder != 0) {
				imageView.setImageResource(placeholder);
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					waitWhilePaused();
					Bitmap bitmap = imageCache.diskCache.get(url);
					if (bitmap == null) {
						bitmap = HttpUtils.fetchBitmap(url);
						if (bitmap != null) {
							imageCache.diskCache.put(url, bitmap);
						}
					}
					if (bitmap == null) {
						return;
					}
					imageCache.memoryCache.put(url, bitmap);
					final Bitmap result = bitmap;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(viewUrls.get(imageView))) {
								imageView.setImageBitmap(result);
							}
						}
					});
				}
			});
		}

		public void setPauseWork(boolean pause) {
			synchronized (pauseLock) {
				paused = pause;
				if (!pause) {
					pauseLock.notifyAll();
				}
			}
		}

		private void waitWhilePaused() {
			synchronized (pauseLock) {
				while (paused) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
