package com.lorvelia.social.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享的缩略图：WeChat takes a thumbnail of at most 32 KB.
 */
public class WXUtil {

	private static final int THUMB_SIZE = 200;

	private static final int MAX_THUMB_BYTES = 32 * 1024;

	/**
	 * Loads the picture at url.
	 *
	 * @return the picture, or null when it can't be loaded
	 */
	public static Bitmap getInputStream(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Scales the picture to fit THUMB_SIZE and compresses it as JPEG, lowering the quality until it
	 * is at most 32 KB.
	 */
	public static byte[] compressImage(Bitmap bitmap) {
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		do {
			out.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > MAX_THUMB_BYTES && quality > 0);
		return out.toByteArray();
	}
}
