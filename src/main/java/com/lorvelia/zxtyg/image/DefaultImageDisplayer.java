/*
 * ImageDisplayer whose construction configures and initializes the shared ImageLoader; each
 * request then loads with fadeOptions.
 */
package com.lorvelia.zxtyg.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lorvelia.zxtyg.To8toApplication;

public class DefaultImageDisplayer extends ImageLoaderBase implements ImageDisplayer {

	public DefaultImageDisplayer() {
		super(To8toApplication.getAppContext());
	}

	@Override
	public void displayImage(String url, ImageView image) {
		// Null or empty URLs are skipped, leaving the view as it was.
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, image, fadeOptions);
		}
	}
}
