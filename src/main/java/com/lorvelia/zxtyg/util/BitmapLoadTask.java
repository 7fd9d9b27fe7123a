/*
 * Loads one picture off the UI thread and then shows it in the first child of a FrameLayout.
 * doInBackground unpacks positional arguments and either reads the picture from a file in the
 * shared image cache directory, named after the last URL segment, or fetches it over HTTP, saves
 * it to that file and scales it. onPostExecute passes the result to showBitmap on the UI thread,
 * which checks the container's tag against the URL before showing it.
 */
package com.lorvelia.zxtyg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.OldCaseFragment2;
import com.lorvelia.zxtyg.net.HttpUtils;
import com.lorvelia.zxtyg.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadTask extends AsyncTask {

	private File cacheFile;
	private String imageUrl;
	private File cacheDir;
	private FrameLayout container;
	private boolean cached;
	private Context context;
	private LoadingDialog loadingDialog;

	private OldCaseFragment2 fragment;

	@Override
	protected Object doInBackground(Object... params) {
		return decodeBitmap(params);
	}

	@Override
	protected void onPostExecute(Object o) {
		showBitmap((Bitmap) o);
	}

	
	/**
	 * Arguments are positional: [0] FrameLayout, [1] URL, [2] and [3] Integer target width and
	 * height, [4] Context, [5] OldCaseFragment2, and an optional [6] LoadingDialog. A wrong type
	 * throws ClassCastException, and fewer than six arguments throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected Bitmap decodeBitmap(Object... args) {
		container = (FrameLayout) args[0];
		imageUrl = args[1].toString();
		int targetWidth = (Integer) args[2];
		int targetHeight = (Integer) args[3];

		context = (Context) args[4];
		// The cache directory is a static shared by every task and is filled in on first use.
		if (To8toApplication.imageDir==null) {
			To8toApplication.imageDir= StorageUtils2.getImageCacheDir(context);
		}
		cacheDir=To8toApplication.imageDir;
		cacheFile = new File(cacheDir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
		cached = cacheFile.exists();
		fragment = (OldCaseFragment2) args[5];
		if (args.length > 6) {
			loadingDialog = (LoadingDialog) args[6];
		}
		Bitmap bitmap = null;
		if (cached) {
			try {
				if (To8toApplication.debugEnabled){
					FileByteInverter.invert(cacheFile);
				}
				FileInputStream in = new FileInputStream(cacheFile);
				bitmap = BitmapUtils.decodeStreamSafe(in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				/************ 缩放图片 ************/
				bitmap = BitmapUtils.scaleBitmap(bitmap, targetWidth, targetHeight);
				if (To8toApplication.debugEnabled) FileByteInverter.invert(cacheFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bitmap = null;
			}

		} else {
			// The fetch URL has ".png" removed but the cache file name keeps it, so ".../pic.png"
			// is fetched as ".../pic" and saved as "pic.png".
			InputStream iStream = HttpUtils.fetchStream(imageUrl.replace(".png", ""));
			if (iStream != null) {
				bitmap = BitmapUtils.decodeStreamBytes(iStream);
				// Saved before scaling, so the cache holds the decoded size rather than the target
				// size.
				saveBitmap(bitmap, cacheFile);
				bitmap = BitmapUtils.scaleBitmap(bitmap, targetWidth, targetHeight);
			}
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (bitmap != null) {
			// The tag must end with this task's URL; if the container was reused for another
			// picture meanwhile, this result is recycled instead of shown.
			if (container.getTag().toString().endsWith(imageUrl)) {
				ImageView iv = (ImageView) container.getChildAt(0);
				if (!bitmap.isRecycled()) {
					if (fragment.rotated) {
						iv.setImageBitmap(BitmapUtils.mirrorBitmap(bitmap,360));
					}
					else
						iv.setImageBitmap(bitmap);
					System.gc();
				}
			} else {
				bitmap.recycle();
			}
		} else {
			// A failed load only gives a message when the network type is 0.
			if (CommonUtils.getNetworkType(context) == 0) {
				Toast.makeText(context, "", 2000).show();
			}
		}
		super.onPostExecute(bitmap);
	}

	public void saveBitmap(Bitmap bitmap, File target) {
		// A picture that did not decode writes no file, so no empty file passes for a cached one.
		if (target != null && bitmap != null) {
			try {
				FileOutputStream fos = new FileOutputStream(target);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				if (To8toApplication.debugEnabled){
					FileByteInverter.invert(target);
				}
			} catch (IOException e) {
				Log.i("osme",e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
