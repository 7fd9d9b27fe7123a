/*
 * A thread that works through a stack of image URLs, saves each image as a file in the
 * application's image directory and reports progress to a UI Handler. run loops while running is
 * true: when state is 0 and URLs remain, it pops one and downloads it unless a file for it already
 * exists, then sends a what=1 progress message. When the stack empties it sends a what=2 finish
 * message and stops. In any other state, or with an empty stack, it sleeps five seconds and checks
 * again; an interrupt during that sleep removes its key from the shared downloaders map and ends
 * the loop.
 */
package com.lorvelia.zxtyg.download;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.util.BitmapUtils;
import com.lorvelia.zxtyg.util.FileByteInverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Stack;

/**
 * 图片下载器
 */
public class ImageDownloader extends Thread {

    /**
     * Only 0 lets run take the next URL; any other value keeps the loop in five-second sleeps
     * until it is set back to 0.
     */
    public int state = 0;// 状态
    public boolean running = true;
    /**
     * Popped from the top, so the most recently pushed URL is downloaded first.
     */
    public Stack<String> urls;
    public Handler handler;
    public String key;
    /**
     * Fixed at construction so each progress message reports the same total while the stack
     * shrinks; URLs pushed later are not counted in it.
     */
    private int total ;
    
    Map<String,ImageDownloader> downloaders;
    /**
     * 图片下载器
     * @param urls 待下载的图片列表
     * @param handler UI Handler
     * @param key  下载器Key
     * @param downloaders 下载器容器,线程被中断时从中移除
     */
    public ImageDownloader(Stack<String> urls, Handler handler, String key,Map<String,ImageDownloader> downloaders) {
        this.urls = urls;
        this.handler = handler;
        this.key = key;
        this.total = urls.size();
        this.downloaders = downloaders;

    }

    public int getDownloadState() {
        return state;
    }

    public void setDownloadState(int state) {
        this.state = state;
    }

    public void startDownloading() {
        this.start();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            if (state == 0 && !urls.empty()) {
                String url = urls.pop();
                // The name comes from toFileName, so an image already saved under that name skips
                // the network step but is still counted in the progress below.
                File file = new File(To8toApplication.imageDir, toFileName(url));
                try {
                    if (!file.exists()) {
                        URL imageUrl = new URL(url);
                        HttpURLConnection con;
                        con = (HttpURLConnection) imageUrl.openConnection();
                        con.setRequestMethod("GET");
                        con.setConnectTimeout(30 * 1000);
                        con.setReadTimeout(100 * 1000);
                        con.setRequestProperty("Connection", "Kepp-Alive");
                        con.setUseCaches(true);

                        InputStream is = null;

                        // Only a 200 status yields a stream; any other status leaves is null and
                        // nothing is written.
                        if (con.getResponseCode() == 200) {
                            is = con.getInputStream();
                        }
                        // On a non-200 response the URL is dropped, but still counted below, so
                        // the download can finish.
                        if(is != null) {
                        // The image is decoded and re-encoded as PNG; PNG is lossless, so Android
                        // ignores the quality value 80.
                        Bitmap bitmap = BitmapUtils.decodeStreamBytes(is);
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                        fos.flush();
                        fos.close();
                        is.close();
                        con.disconnect();
                        // Recycling frees the bitmap's pixel memory once the file is written,
                        // before the next URL is taken.
                        bitmap.recycle();
                        System.gc();
                        // Only when debugEnabled is set is the saved file passed to
                        // FileByteInverter.invert after it is written.
                        if(To8toApplication.debugEnabled){
                            FileByteInverter.invert(file);
                        }
                        }
                    } 
                } catch (Exception e) {
                    // A failed download or decode leaves no partial file behind, and the URL is
                    // still counted below, so the download can finish.
                    e.printStackTrace();
                    file.delete();
                }
                    // Sent once for each popped URL, whether it was saved, skipped or failed. size
                    // is the count still waiting: with total 10 and size 3, seven URLs have been
                    // handled.
                    Message progressMessage = handler.obtainMessage();
                    Bundle bundle = progressMessage.getData();
                    bundle.putInt("total", total);
                    bundle.putInt("size", urls.size());
                    bundle.putString("SingleString", key);
                    progressMessage.what = 1;
                    handler.sendMessage(progressMessage);
                    // The finish message carries the key in obj so the receiver can tell which
                    // downloader ended; clearing running here ends the loop after this pass.
                    if(urls.isEmpty()){
                        this.running = false;
                        Message finishMessage = handler.obtainMessage();
                        finishMessage.obj = key;
                        finishMessage.what = 2;
                        handler.sendMessage(finishMessage);
                    }

            } else {
                // 当前暂停
                try {
                    Thread.sleep(1 * 5000);
                } catch (InterruptedException e) {
                    // 被中断时移除自身并停止
                    downloaders.remove(key);
                    running = false;
                }
            }

        }
    }

    /**
     * Takes the text after the last '/' and replaces every ".webp" with ".png", so a URL ending in
     * /x/abc.webp is saved as abc.png. A URL with no '/' gives the whole string, because
     * lastIndexOf returns -1.
     */
    public String toFileName(String url) {
        String filename = url.substring(url.lastIndexOf('/') + 1, url.length());
        return filename.replace(".webp", ".png");
    }
}
