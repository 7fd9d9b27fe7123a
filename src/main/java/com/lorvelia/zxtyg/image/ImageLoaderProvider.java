/*
 * Supplies the ImageDisplayer in use; ImageLoaderSingleton implements it.
 */
package com.lorvelia.zxtyg.image;

public interface ImageLoaderProvider {
	ImageDisplayer getImageLoader();
}
