package com.lorvelia.zxtyg.image2;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
    /**
     * 加载开始时回调
     *
     * @param uri
     * @param view
     */
    void onLoadingStarted(String uri, View view);

    /**
     * 加载失败时回调
     *
     * @param uri
     * @param view
     */
    void onLoadingFailed(String uri, View view);

    /**
     * 加载完成时回调
     *
     * @param uri
     * @param view
     * @param loadedImage
     */
    void onLoadingComplete(String uri, View view, Bitmap loadedImage);

    /**
     * 加载取消时回调
     *
     * @param uri
     * @param view
     */
    void onLoadingCancelled(String uri, View view);

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
