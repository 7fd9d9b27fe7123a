/*
 * Stand-in for the libwebp Java binding (com.google.webp.libwebp), because that binding and its
 * native library are not served here. WebPDecodeARGB hands on to the pure-Java WebP reader of
 * TwelveMonkeys ImageIO (com.twelvemonkeys.imageio:imageio-webp) through javax.imageio.
 */
package com.google.webp;

import com.twelvemonkeys.imageio.plugins.webp.WebPImageReaderSpi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class libwebp {

	/**
	 * Decodes the first data_size bytes of data, puts the picture's size in width[0] and
	 * height[0], and returns its pixels, 4 bytes each in A, R, G, B order, row by row; null when
	 * the data is no WebP picture.
	 */
	public static byte[] WebPDecodeARGB(byte[] data, long data_size, int[] width, int[] height) {
		BufferedImage image;
		try {
			ImageReader reader = new WebPImageReaderSpi().createReaderInstance();
			ImageInputStream in = ImageIO.createImageInputStream(
					new ByteArrayInputStream(data, 0, (int) data_size));
			try {
				reader.setInput(in);
				image = reader.read(0);
			} finally {
				reader.dispose();
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		byte[] out = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			out[i * 4] = (byte) (p >>> 24);
			out[i * 4 + 1] = (byte) (p >>> 16);
			out[i * 4 + 2] = (byte) (p >>> 8);
			out[i * 4 + 3] = (byte) p;
		}
		width[0] = w;
		height[0] = h;
		return out;
	}
}
