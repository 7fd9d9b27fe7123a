package com.lorvelia.zxtyg.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvelia.zxtyg.OldCaseFragment;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.net.HttpUtils;
import com.lorvelia.zxtyg.view.BoxImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the picture of one object of a new case into its cell after a replacement, from the
 * case's cache folder or else from the server (WebP, saved as PNG). Arguments of execute:
 * (FrameLayout cell, String url, Context, OldCaseFragment, Box, Boolean showOriginal
 * [, Float scaleX, Float scaleY [, Boolean wallpaper, Bitmap base]]). Without the scales the
 * picture fills the room; with them it is a sprite scaled and centred on the box's point. A
 * wallpaper is tiled over the base picture. The picture is mirrored while the room is shown
 * mirrored (showOriginal).
 */
public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

	private FrameLayout cell;
	private String url;
	private OldCaseFragment fragment;
	private Box box;
	private boolean showOriginal;
	private boolean sprite;
	private boolean wallpaper;

	@Override
	protected Bitmap doInBackground(Object... args) {
		cell = (FrameLayout) args[0];
		url = (String) args[1];
		fragment = (OldCaseFragment) args[3];
		box = (Box) args[4];
		showOriginal = (Boolean) args[5];
		sprite = args.length > 6 && args.length < 9;
		File file = new File(fragment.cacheDir, url.substring(url.lastIndexOf("/") + 1));
		Bitmap bitmap = file.exists() ? readFile(file) : fetch(file);
		if (bitmap == null) {
			return null;
		}
		wallpaper = args.length > 8 && (Boolean) args[8];
		if (wallpaper) {
			// the base is the picture as shown, already mirrored when showOriginal
			Bitmap base = (Bitmap) args[9];
			return BitmapUtils.tileBitmap(base, bitmap, true);
		}
		if (sprite) {
			Matrix matrix = new Matrix();
			matrix.postScale((Float) args[6] * box.getWscale(), (Float) args[7] * box.getHscale());
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return BitmapUtils.scaleBitmap(bitmap, fragment.scaledWidth, fragment.scaledHeight);
	}

	private Bitmap readFile(File file) {
		if (To8toApplication.debugEnabled) FileByteInverter.invert(file);
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(file);
			bitmap = BitmapUtils.decodeStreamSafe(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (To8toApplication.debugEnabled) FileByteInverter.invert(file);
		return bitmap;
	}

	private Bitmap fetch(File file) {
		InputStream in = HttpUtils.fetchStream(url.replace(".png", ".webp"));
		if (in == null) {
			return null;
		}
		Bitmap bitmap = BitmapUtils.decodeStreamBytes(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				if (To8toApplication.debugEnabled) FileByteInverter.invert(file);
			} catch (IOException e) {
				file.delete();
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		// a newer picture was asked for this cell meanwhile
		if (bitmap == null || !url.equals(cell.getTag())) {
			return;
		}
		BoxImageView view = (BoxImageView) ((LinearLayout) cell.getChildAt(0)).getChildAt(0);
		if (sprite) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
			int left = (int) (box.getPoint_x() * fragment.scale) - bitmap.getWidth() / 2;
			if (showOriginal) {
				left = fragment.scaledWidth - left - bitmap.getWidth();
			}
			params.setMargins(left, (int) (box.getPoint_y() * fragment.scale) - bitmap.getHeight() / 2, 0, 0);
			view.setLayoutParams(params);
			view.setOriginalWidth(bitmap.getWidth());
			view.setOriginalHeight(bitmap.getHeight());
		}
		if (wallpaper) {
			view.setMImageBitmap(bitmap);
			return;
		}
		if ("0".equals(box.getType())) {
			fragment.originalBitmaps.put(box.getBox_id(), bitmap);
			fragment.bitmaps.put(box.getBox_id(), bitmap);
		}
		view.setMImageBitmap(showOriginal ? BitmapUtils.mirrorBitmap(bitmap.copy(bitmap.getConfig(), false), 360) : bitmap);
	}
}
