/*
 * Static bitmap helpers: decoding a file at a reduced sample size, scaling, horizontal mirroring,
 * laying a color or a tiled picture over a bitmap's area, and decoding streams either with the
 * platform decoder or as WebP through libwebp. Several helpers recycle the bitmap they are given,
 * so callers must not use that argument afterwards. decodeSampledFile works with FileByteInverter
 * when the debug flag is set, reading files whose leading bytes were inverted when stored.
 */
package com.lorvelia.zxtyg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;

import com.google.webp.libwebp;
import com.lorvelia.zxtyg.To8toApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BitmapUtils {
    public static Bitmap decodeSampledFile(String pathName, int reqWidth,
                                           int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass reads only the dimensions into outWidth and outHeight; no pixels are
        // allocated.
        options.inJustDecodeBounds = true;


        BitmapFactory.decodeFile(pathName, options);

        // The sample size is computed from the bounds found by the first pass; the second pass
        // then decodes pixels at that reduction.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);


        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        InputStream inputStream = null;

        try {
            // Stored files keep their first 206 bytes inverted; callers invert the file back before
            // this call and again after it. The two inversions here, before and after opening the
            // stream, leave the file as it was given, and that is what both passes read.
            if (To8toApplication.debugEnabled) {
                FileByteInverter.invert(new File(pathName));
                inputStream = new FileInputStream(new File(pathName));
                FileByteInverter.invert(new File(pathName));

            } else

                inputStream = new FileInputStream(new File(pathName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;


        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        if (inputStream != null) {
            try {
                // The stream is closed here because the decode does not close it.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    public static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image

        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;

        // Images within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // The shorter side sets the starting ratio: heights for landscape, widths otherwise.
            // Example: 4000x3000 to 800x600 gives 3000/600 = 5; 12,000,000 / 25 = 480,000 is under
            // the 960,000 cap, so the result is 5.
            if (width > height) {

                inSampleSize = Math.round((float) height / (float) reqHeight);

            } else {

                inSampleSize = Math.round((float) width / (float) reqWidth);

            }

            final float totalPixels = width * height;
            // The cap is twice the requested pixel count; the loop raises the sample size until
            // the decoded pixel count fits under it.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // This also lifts a rounded 0 to 1: for 2000x100 to 500x500, 100/500 rounds to 0,
            // division by zero gives Infinity, so the loop steps to 1, and 200,000 pixels fit the
            // 500,000 cap.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {

                inSampleSize++;

            }


        }

        return inSampleSize;

    }


    /**
     * Recycles bm, even when scaling runs out of memory, in which case it returns null; a bm
     * already at the size comes back itself and stays usable.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            // Width and height scale independently, so the aspect ratio may change: 200x100 to
            // 100x100 uses factors 0.5 and 1.0.
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = null;
            try {
                resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            } catch (OutOfMemoryError error) {
                Log.i("osme", error.getMessage());
            }
            // createBitmap may hand back the source itself, which must not be recycled in that
            // case.
            if (resizedBitmap != bm) bm.recycle();
            // System.gc only asks the runtime to collect; it does not guarantee the memory is
            // freed.
            System.gc();


            return resizedBitmap;
        }

        return null;

    }

    /**
     * 小图镜像
     */
    public static Bitmap mirrorBitmap(Bitmap bm, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The result is a new ARGB_8888 bitmap the same size as bm, and bm itself is recycled at
        // the end.
        Bitmap mirrored = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mirrored);
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f); // 镜像水平翻转
        matrix.postRotate(360);
        Bitmap flipped = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // The flipped copy is drawn into the full area of the result.
        canvas.drawBitmap(flipped,
                new Rect(0, 0, flipped.getWidth(), flipped.getHeight()),
                new Rect(0, 0, width, height), null);
        bm.recycle();
        System.gc();
        return mirrored;
    }


    public static Bitmap applyColorTint(Bitmap src, int color) {
        // The color fill is the same size as src and becomes both the canvas target and the
        // returned bitmap.
        Bitmap colorBitmap = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(new Rect(0, 0, src.getWidth(), src.getHeight()), paint);

        BitmapShader mask = new BitmapShader(colorBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Draws into an offscreen layer covering src's area; restoreToCount merges it back into
        // colorBitmap.
        int saveCount = canvas.saveLayer(0, 0, src.getWidth(), src.getHeight(), null, 16);

        Paint maskPaint = new Paint();
        maskPaint.setFilterBitmap(false);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setShader(mask);
        // A recycled src cannot be drawn, so the plain color fill is returned instead.
        if (src.isRecycled()) {
            return colorBitmap;
        }
        canvas.drawBitmap(src, 0, 0, maskPaint);


        // MULTIPLY darkens each pixel by the matching color value; the xfermode is cleared
        // afterwards so the paint is left plain.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(colorBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);


        return colorBitmap;
    }

    public static Bitmap tileBitmap(Bitmap src, Bitmap bitmap, boolean opaque) {
        Bitmap tiledBitmap = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledBitmap);


        // One extra tile per axis covers the leftover edge: width 250 with 100-wide tiles draws 3
        // tiles over 0-300, and the canvas clips the last 50.
        int tileNumX = src.getWidth() / bitmap.getWidth() + 1;
        int tileNumY = src.getHeight() / bitmap.getHeight() + 1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int y = 0; y < tileNumY; y++) {
            for (int x = 0; x < tileNumX; x++) {
                canvas.drawBitmap(bitmap, x * bitmap.getWidth(), y * bitmap.getHeight(), paint);
            }
        }


        // From here the steps match applyColorTint, with the tiled picture in place of the color
        // fill.
        BitmapShader mask = new BitmapShader(tiledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        int saveCount = canvas.saveLayer(0, 0, src.getWidth(), src.getHeight(), null, 16);

        Paint maskPaint = new Paint();
        maskPaint.setFilterBitmap(false);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setShader(mask);


        canvas.drawBitmap(src, 0, 0, maskPaint);


        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(tiledBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);

        return tiledBitmap;
    }

    public static Bitmap decodeStreamSafe(InputStream input) {
        Bitmap bitmap = null;
        // Null input and an out-of-memory decode both return null instead of failing.
        if (input == null) return null;

        if (To8toApplication.debugEnabled) {
        }
        try {

            bitmap = BitmapFactory.decodeStream(input);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and does not close it; if a read fails,
     * the bytes read so far are still decoded.
     */
    public static Bitmap decodeStreamBytes(InputStream is) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = is.read(buffer)) > 0) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.i("osmd", "-----" + e.getMessage());
            e.printStackTrace();
        }
        byte[] bitmapBytes = byteBuffer.toByteArray();
        if (bitmapBytes != null && bitmapBytes.length > 0) {
            // Only WebP decoding is tried, so any other format gives null.
            return decodeWebp(bitmapBytes);
        }
        return null;

    }

    public static Bitmap decodeWebp(byte[] data) {
        Bitmap bitmap = null;

        // One-element arrays act as output parameters that the native decoder fills with the image
        // size.
        int[] width = {0};
        int[] height = {0};
        byte[] uncompressed = libwebp.WebPDecodeARGB(data, data.length, width, height);
        // Data that is no WebP picture decodes to null.
        if (uncompressed == null) {
            return null;
        }

        // Every four output bytes (A, R, G, B) become one int; ByteBuffer is big-endian by
        // default, which yields the 0xAARRGGBB form that createBitmap expects.
        int[] picArray = new int[uncompressed.length / 4];
        ByteBuffer.wrap(uncompressed).asIntBuffer().get(picArray);

        // An out-of-memory error while building the bitmap is swallowed, leaving the result null.
        if (width[0] > 0 && height[0] > 0) {
            try {
                bitmap = Bitmap.createBitmap(picArray, width[0], height[0], Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {

            }
        }
        return bitmap;
    }


}
