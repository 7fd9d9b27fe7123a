/*
 * Lazily creates one provider and one shared DefaultImageDisplayer. Each is guarded by a null
 * check, a lock on the class object and a second check inside the lock.
 */
package com.lorvelia.zxtyg.image;

public class ImageLoaderSingleton implements ImageLoaderProvider {
	private ImageLoaderSingleton() {
	}

	private static ImageLoaderSingleton instance;

	public static ImageLoaderProvider getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderSingleton.class) {
				if (instance == null) {
					instance = new ImageLoaderSingleton();
				}
			}
		}
		return instance;
	}

	/**
	 * Static, so every call returns the same displayer.
	 */
	private static ImageDisplayer imageLoader;

	@Override
	public ImageDisplayer getImageLoader() {
		if (imageLoader == null) {
			synchronized (ImageLoaderSingleton.class) {
				if (imageLoader == null) {
					imageLoader = new DefaultImageDisplayer();
				}
			}
		}
		return imageLoader;
	}

}
