package com.lorvelia.zxtyg.image2;

import android.widget.ImageView;

public interface ImageDisplayer {
    /**
     * 在imageview上显示图片
     *
     * @param imageView
     * @param url
     * @param listener
     */
    public void display(ImageView imageView, String url, ImageLoadListener listener);
}
