/*
 * Implements ImageDisplayer on Universal Image Loader. The constructor configures the library's
 * global singleton, and display forwards each request to it with memory-and-disk caching options,
 * relaying every library callback to the app's ImageLoadListener. The listener may be null:
 * loading still happens but nothing is relayed.
 */
package com.lorvelia.zxtyg.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.L;
import com.lorvelia.zxtyg.To8toApplication;


public class UniversalImageDisplayer implements ImageDisplayer {
    private ImageLoader imageLoader;
    private DisplayImageOptions diskCacheOptions;
    private DisplayImageOptions memoryCacheOptions;


    public UniversalImageDisplayer(Context context) {
        // Configuration is built from the application context, so the loader is tied to the app's
        // lifetime rather than to any one screen.
        ImageLoader.getInstance().init(createLoaderConfiguration(To8toApplication.getAppContext()));
        imageLoader = ImageLoader.getInstance();
        L.writeLogs(false);
        L.writeDebugLogs(false);
        diskCacheOptions = createDiskCacheOptions();
        memoryCacheOptions = createMemoryCacheOptions();
    }

    @Override
    public void display(ImageView imageView, String url, final ImageLoadListener listener) {
        // A null or empty url returns without touching the loader or the listener, so callers get
        // no onLoadingFailed for it.
        if (!TextUtils.isEmpty(url)) {
            // Each library callback is passed on with the same uri and view; FailReason is dropped
            // because ImageLoadListener.onLoadingFailed has no parameter for it.
            imageLoader.displayImage(toImageUri(url), imageView, diskCacheOptions,new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (listener != null) listener.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (listener != null) listener.onLoadingFailed(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null)
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (listener != null) listener.onLoadingCancelled(imageUri, view);
                }
            },  new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    if (listener != null) listener.onProgressUpdate(imageUri, view, current, total);
                }
            });
        }
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of the alpha
     * channel; results are kept in both the memory and disk caches.
     */
    public DisplayImageOptions createDiskCacheOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Memory only, with full ARGB_8888 colour and alpha at 4 bytes per pixel; a 1000x1000 image
     * takes 4,000,000 bytes.
     */
    public DisplayImageOptions createMemoryCacheOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Two worker threads take requests in FIFO order at one below normal priority. The disk cache
     * is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, named by URL hash code, and
     * only one decoded size per image is kept in memory.
     */
    private ImageLoaderConfiguration createLoaderConfiguration(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
    }

    private String toImageUri(String url) {
        return url;
    }
}
