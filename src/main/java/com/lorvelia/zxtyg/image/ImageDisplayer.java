/*
 * Contract for loading an image URI into an ImageView; DefaultImageDisplayer implements it.
 */
package com.lorvelia.zxtyg.image;

import android.widget.ImageView;

public interface ImageDisplayer {
	void displayImage(String uri, ImageView imageView);
}
