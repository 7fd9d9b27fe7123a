package com.lorvelia.zxtyg.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvelia.zxtyg.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept as PNG files in one folder, one file per key (the MD5 of the key).
 */
public class DiskCache {

	public static class Config {
		final File dir;

		public Config(File dir) {
			this.dir = dir;
		}
	}

	private final File dir;

	public DiskCache(Config config) {
		this.dir = config.dir;
	}

	/** Creates the folder. */
	public void initialize() {
		dir.mkdirs();
	}

	/** The picture saved under key, or null. */
	public Bitmap get(String key) {
		File file = fileFor(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void put(String key, Bitmap bitmap) {
		File file = fileFor(key);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	private File fileFor(String key) {
		return new File(dir, CommonUtils.md5(key.getBytes()));
	}
}
