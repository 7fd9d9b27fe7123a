package com.lorvelia.zxtyg.image;

import android.widget.ImageView;

/**
 * The shared Universal Image Loader displayer of the screens' slides and case pictures.
 */
public class ImageLoader3 extends DefaultImageDisplayer {

	private static ImageLoader3 instance;

	public static synchronized ImageLoader3 getInstance() {
		if (instance == null) {
			instance = new ImageLoader3();
		}
		return instance;
	}

	public void loadImage(String url, ImageView imageView) {
		displayImage(url, imageView);
	}
}
