/*
 * Shows remote images in ImageViews by looking first in an access-ordered memory map of at most 30
 * bitmaps, then in a cache directory file named by the URL's last path segment, then on the
 * network. display records which URL each view currently wants. Background loads run on a shared
 * pool and report back through a Handler, which drops the result if the view has since been bound
 * to another URL. Bitmaps missing from disk are fetched and then written out on a separate thread.
 * getInstance (or init) must run before any instance method, because it builds the static map,
 * pool and directory.
 */
package com.lorvelia.zxtyg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.net.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoader {
    public static File cacheDir;
    private static BitmapLoader instance;
    /**
     * Maps URL to bitmap; all access goes through a synchronized wrapper, but multi-step sequences
     * such as contains-get-remove-put are not atomic as a whole.
     */
    private static Map<String, Bitmap> memoryCache;
    private static ThreadPoolExecutor executor;
    /**
     * Weak keys let garbage-collected views drop out; the value is the last URL asked for that
     * view and decides whether a finished load may still be shown.
     */
    private static Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * While true, loadAsync queues nothing, so a view that misses memory keeps whatever it showed
     * until display is called again.
     */
    public static boolean paused = false;

    public static synchronized void setPaused(boolean currentState) {

        paused = currentState;
    }

    public static void init() {
        // Computes the shared application image directory only when it is still unset, then reuses
        // it.
        if (To8toApplication.imageDir == null) {
            To8toApplication.imageDir = StorageUtils2.getImageCacheDir(To8toApplication.getAppContext());
        }
        cacheDir = To8toApplication.imageDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // Access order (the true argument) moves touched entries to the tail, so the eldest entry
        // is the least recently used; removeEldestEntry runs after each put, and the 31st distinct
        // URL evicts it.
        memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(30, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> entry) {
                if (size() > 30) {
                    // The evicted bitmap is recycled only if some view still maps to its url, and
                    // that view is cleared first so it never draws a recycled bitmap. Entries are
                    // added on the executor's threads, so both happen on the main thread, while the
                    // view still maps to the url.
                    for (Map.Entry<ImageView, String> viewEntry : viewUrls.entrySet()) {
                        if (entry.getKey().equals(viewEntry.getValue())) {
                            final ImageView view = viewEntry.getKey();
                            final String url = entry.getKey();
                            final Bitmap bitmap = entry.getValue();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (url.equals(viewUrls.get(view))) {
                                        view.setImageBitmap(null);
                                        bitmap.recycle();
                                    }
                                }
                            });
                        }
                    }

                    // Returning true makes the map drop the eldest entry whether or not any view
                    // used it.
                    return true;
                } else
                    return false;
            }
        });

        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
        // With an unbounded queue the pool never grows past its three core threads: further tasks
        // wait in the queue, and the 60-second idle limit only affects threads above the core.
        executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, taskQueue);
        if (isSdCardMounted() && cacheDir == null) {
            cacheDir = new File(StorageConfig.storageRoot);
        }

    }

    /**
     * The first call builds all static state; later calls return the same object.
     */
    public static BitmapLoader getInstance() {
        if (instance == null) {
            init();
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Shown when a load yields no bitmap; while it is null, that case clears the view instead.
     */
    public Bitmap placeholder;

    private BitmapLoader() {
    }

    /**
     * Removing before re-putting moves the entry to the most-recent end without eviction: the size
     * drops to n-1 and returns to n, so the size check never exceeds 30.
     */
    public Bitmap getFromMemory(String url) {
        Bitmap bitmap = null;
        if (memoryCache.containsKey(url)) {
            bitmap = memoryCache.get(url);
            memoryCache.remove(url);
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, normally the main thread.
     */
    public void loadAsync(final String url, final ImageView view) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A recycled list row may have been rebound to another URL while the load ran; the
                // stale result is discarded.
                String viewTag = viewUrls.get(view);
                if (viewTag == null || !viewTag.equals(url))
                    return;
                // A null result means both the disk read and the network fetch produced nothing.
                if (msg.obj != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    view.setImageBitmap((Bitmap) msg.obj);
                    // Fades the image in from fully transparent over 800 ms.
                    AlphaAnimation aa = new AlphaAnimation(0, 1);
                    aa.setDuration(800);
                    view.setAnimation(aa);
                    view.startAnimation(aa);
                } else {
                    view.setImageBitmap(placeholder);
                }

            }
        };

        if (!paused)
            executor.submit(new LoadTask(handler, url));
    }

    /**
     * The view's URL is registered before the lookup, so any load still pending for an earlier URL
     * is ignored when it arrives.
     */
    public void display(String url, ImageView imageView) {
        imageView.setTag(url);
        viewUrls.put(imageView, url);
        Bitmap bitmap = getFromMemory(url);
        // A recycled bitmap still held in memory counts as a miss and is loaded again.
        if (bitmap == null || bitmap.isRecycled()) {
            loadAsync(url, imageView);

        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs on a pool thread; removing first moves an existing key to the tail and lets the size
     * check see the true count.
     */
    private Bitmap fetchAndCache(String url) {
        Bitmap bitmap = loadBitmap(url);
        if (bitmap != null) {
            memoryCache.remove(url);
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }


    /**
     * Each save gets its own thread, so writing to disk does not delay delivery of the loaded
     * bitmap.
     */
    public class SaveThread extends Thread {
        Bitmap bitmap;
        String fileName;

        public SaveThread(Bitmap bitmap, String fileName) {
            this.bitmap = bitmap;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            saveToDisk(bitmap, fileName);
        }
    }


    /**
     * The result is sent even when null, so the handler can fall back to the placeholder.
     */
    class LoadTask implements Runnable {
        Handler handler;
        String url;

        public LoadTask(Handler handler, String url) {
            this.handler = handler;
            this.url = url;
        }

        @Override
        public void run() {
            Bitmap bitmap = fetchAndCache(url);
            Message message = Message.obtain();
            message.obj = bitmap;
            Bundle data = new Bundle();
            data.putString("url", url);
            handler.sendMessage(message);
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = readFromDisk(url);
        if (null == bitmap) {
            // A null fetch is still passed to SaveThread; saveToDisk returns at once for null.
            bitmap = HttpUtils.fetchBitmap(url);
            new SaveThread(bitmap, url).start();
        }

        return bitmap;
    }

    public Bitmap readFromDisk(String url) {
        File file = new File(cacheDir, fileNameFromUrl(url));
        Bitmap bitmap = null;
        if (file.exists()) {
            try {
                // Content that cannot be decoded yields null, which loadBitmap treats as a miss
                // and fetches again.
                bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void saveToDisk(Bitmap bitmap, String fileName) {
        if (bitmap == null)
            return;
        if (!cacheDir.exists())
            cacheDir.mkdir();
        // Uses the same naming as readFromDisk so a later read finds this file; PNG is lossless,
        // so the quality value of 100 has no effect.
        File file = new File(cacheDir, fileNameFromUrl(fileName));
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null only when the directory is missing; otherwise the File may not exist yet.
     */
    public File getCacheFile(String url) {
        if (!cacheDir.exists())
            return null;
        else
            return new File(cacheDir, fileNameFromUrl(url));
    }

    /**
     * Keeps the text after the last slash: "img/a/1.png" gives "1.png", and a string with no slash
     * is returned whole because -1 + 1 is 0.
     */
    public String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
