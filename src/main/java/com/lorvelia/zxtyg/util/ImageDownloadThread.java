/*
 * Background thread that downloads each URL in its list into the image cache directory, skipping
 * any whose file already exists. Each download is decoded as WebP and written as PNG under the
 * URL's last segment, with ".webp" changed to ".png". When the debug flag is set, the file's
 * leading bytes are then inverted. Clearing running stops the thread after the current URL.
 */
package com.lorvelia.zxtyg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.lorvelia.zxtyg.To8toApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ImageDownloadThread extends Thread {

    public ImageDownloadThread(Handler handler, List<String> urls, Context context) {
        this.handler = handler;
        this.urls = urls;
        this.context = context;

        cacheDir = StorageUtils2.getImageCacheDir(context);
        if (!cacheDir.exists())
            cacheDir.mkdir();
    }

    public Handler handler;
    public List<String> urls;
    public boolean running = true;
    private Context context;
    File cacheDir;

    @Override
    public void run() {
        super.run();
        // An empty list skips the loop; otherwise running turns false once i reaches the list
        // size.
        if (urls.size() != 0) {
            int i = 0;
            while (running) {
                String url = urls.get(i);
                File file = new File(cacheDir, fileNameFromUrl(url));
                try {
                    if (!file.exists()) {
                        // The empty file is created before downloading; if anything fails, it is
                        // deleted so the next run retries.
                        file.createNewFile();
                        downloadTo(url, file);
                    }

                } catch (Exception e) {
                    file.delete();
                    e.printStackTrace();
                }
                i++;
                if (i == urls.size()) {
                    running = false;
                }
            }
        }
    }


    public void downloadTo(String urlString, File file) {
        URL url;
        try {
            url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection)
                    url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set; reads have no timeout here.
            conn.setConnectTimeout(30 * 1000);
            InputStream inStream = conn.getInputStream();
            Bitmap bitmap = BitmapUtils.decodeStreamBytes(inStream);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            inStream.close();
            if (To8toApplication.debugEnabled) {
                // Inversion runs after the stream is closed so it flips the finished PNG;
                // decodeSampledFile restores those bytes before reading.
                FileByteInverter.invert(file);
            }
            bitmap.recycle();
            System.gc();
            Log.i("osme", "gc");
        } catch (MalformedURLException e) {
            file.delete();
        } catch (IOException e) {
            file.delete();
        }

    }

    private String fileNameFromUrl(String url) {
        // "x/pic.webp" becomes "pic.png", matching the PNG content written to it.
        return url.substring(url.lastIndexOf("/") + 1).replace(".webp", ".png");
    }
}
