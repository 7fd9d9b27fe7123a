/*
 * Form item that uploads an image file as a JPEG re-encoded at quality 80, after shrinking it to
 * fit a maximum width and height and turning it upright from its EXIF orientation. getContent
 * decodes with createBestSizeBitmap, rotates with fixAutoOrientation and compresses the result.
 * getFileName swaps the extension for .jpg to match the new content. A zero bound leaves that side
 * unconstrained, and two zero bounds keep the original size.
 */
package com.lorvelia.net.multrequest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TImageItem extends TBaseFormItem {

    private String imageFileName;

    private int maxWidth;
    private int maxHeight;

    public TImageItem(String name, String imageFileName, int maxWidth, int maxHeight) {
        super(name, imageFileName);
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        this.imageFileName = imageFileName;
    }

    @Override
    public String getMimeType() {
        return "image/jpeg";

    }

    @Override
    public byte[] getContent() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = createBestSizeBitmap(imageFileName, maxWidth, maxHeight);
            if (bitmap == null) {
                throw new AuthFailureError("imageFileName不是图片:" + imageFileName);
            }
            fixAutoOrientation(imageFileName, bitmap).compress(Bitmap.CompressFormat.JPEG, 80, bos);
        } catch (OutOfMemoryError error) {
            throw new AuthFailureError(error.getMessage());
        }
        Log.i("osmd", "byte:" + bos.toByteArray().length);
        return bos.toByteArray();
    }


    /**
     * Returns the bare name with its extension replaced by .jpg, or with .jpg appended when it has
     * none; for example, "shot.png" becomes "shot.jpg". Returns null when the base class kept no
     * name.
     */
    @Override
    public String getFileName() {
        String fileName = super.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = null;
        } else {
            int pos = fileName.lastIndexOf(".");
            if (pos == -1) {
                fileName = fileName + ".jpg";
            } else if(pos == fileName.length()){
                fileName = fileName + "jpg";
            }else {
                fileName = fileName.substring(0, pos) + ".jpg";
            }
        }

        return fileName;
    }

    /**
     * Computes one side of the target size and is called once per side with the arguments swapped.
     * With one bound zero, the side scales by aspect ratio: a 4000x3000 image with bounds 0x800
     * gets a width of 800/3000*4000 = 1066. With both bounds set, the side shrinks only when the
     * other side would overflow: bounds 800x800 give 800 wide and 600 high.
     */
    private static int getResizedDimension(int descrw, int descrh, int orignw, int orignh) {
        int destw = descrw;
        if (destw == 0 && descrh == 0) {
            destw = orignw;
        } else if (destw == 0) {
            destw = (int) (((double) descrh / (double) orignh) * orignw);
        } else if (descrh != 0) {
            double ratio = (double) orignh / (double) orignw;
            if (destw * ratio > descrh) {
                destw = (int) (descrh / ratio);

            }
        }

        return destw;
    }

    public static Bitmap createBestSizeBitmap(String imagePath, int descrw, int descrh) {

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (descrw == 0 && descrh == 0) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } else {
            // This first decode only fills options with the image's dimensions and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int orignw = options.outWidth;
            int orignh = options.outHeight;
            int resizedWidth = getResizedDimension(descrw, descrh, orignw, orignh);
            int resizedHeight = getResizedDimension(descrh, descrw, orignh, orignw);
            Log.i("osmd", "descrw:" + resizedWidth + " descrh:" + resizedHeight);
            options.inJustDecodeBounds = false;
            // Decodes at a power-of-two subsample to limit memory, so the exact scaling below
            // works on a smaller bitmap.
            options.inSampleSize = findBestSampleSize(orignw, orignh, resizedWidth, resizedHeight);
            Bitmap tmpBitmap = BitmapFactory.decodeFile(imagePath, options);

            // 解码后的位图仍大于目标尺寸时再缩放
            if (tmpBitmap != null && (tmpBitmap.getWidth() > resizedWidth || tmpBitmap.getHeight() > resizedHeight)) {
                bitmap = Bitmap.createScaledBitmap(tmpBitmap, resizedWidth, resizedHeight, true);
                tmpBitmap.recycle();
            } else {
                bitmap = tmpBitmap;
            }
        }
        // A missing or undecodable file gives null.
        if (bitmap != null) {
            Log.i("osmd", ":" + bitmap.getWidth() + " :::::" + bitmap.getHeight());
        }

        return bitmap;
    }

    /**
     * Returns the largest power of two not above the smaller of the two shrink ratios, so the
     * decoded image stays at least as large as the target on both sides. For 4000x3000 to 800x600
     * both ratios are 5, so n goes 1, 2, 4 and stops before 8.
     */
    public static int findBestSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }


    /**
     * Only orientations 90, 180 and 270 rotate the bitmap; any other EXIF value, or a file whose
     * EXIF cannot be read, leaves it at 0 degrees. A quarter turn swaps the output width and
     * height.
     */
    public static Bitmap fixAutoOrientation(String savedPath, Bitmap bitmap) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(savedPath);
            String orietation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            switch (Integer.parseInt(orietation)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // 没有方向信息时不旋转
            degree = 0;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;

    }
}
