/*
 * Holds one process-wide DiskCache rooted at a directory. getInstance creates and initializes it
 * only on its first call, so the directory passed to any later call is ignored.
 */
package com.lorvelia.zxtyg.util;

import android.widget.ImageView;

import com.lorvelia.zxtyg.cache.DiskCache;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class CacheManager {
    public static File cacheDir;
    private static CacheManager instance;
    public static DiskCache diskCache;
    private static Map<ImageView, String> viewTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    public static boolean paused = false;

    public static synchronized void setPaused(boolean currentState) {

        paused = currentState;
    }

    /**
     * Each call replaces diskCache with a new cache for the given directory, even after the
     * instance exists.
     */
    public static void initCache(File cacheDir_) {
        cacheDir = cacheDir_;
        diskCache = new DiskCache(new DiskCache.Config(cacheDir));
        diskCache.initialize();
    }

    public static CacheManager getInstance(File cacheDir_) {
        if (instance == null) {
            initCache(cacheDir_);
            instance = new CacheManager();
        }
        return instance;
    }

    private CacheManager() {
    }

}
