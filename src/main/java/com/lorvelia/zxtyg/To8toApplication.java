/*
 * Sets up process-wide state when the app starts: it loads the webp native library, registers
 * common network parameters, starts Fresco, creates the shared filter lists and restores the saved
 * login. It also holds static values that other screens read, such as cityName and currentUser.
 * Two seconds after start, a main-thread handler fixes the image cache directory and has
 * background threads delete the files in two sibling cache folders.
 */
package com.lorvelia.zxtyg;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorvelia.net.THost;
import com.lorvelia.net.TNetInitor;
import com.lorvelia.net.TNetPublicParamter;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.entity.User;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.LoginStore;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class To8toApplication extends Application {

    private static To8toApplication instance;
    public static User currentUser;

    public ArrayList<String> cityLetters;
    public ArrayList<Object> cityRows;
    public ArrayList<String> cityInitials;

    public boolean ready = false;

    public static File imageDir;// 图片缓存文件夹
    public static boolean debugEnabled = false;
    public static String locatedCity;
    public static String domain = "homeapp.example";
    public static String cityName = "深圳";
    public static String userId = "";
    public static String userHeadUrl = "";
    public static List<Filter> filters;
    public static List<Filter> selectedFilters;
    static Context appContext;

    public static void setCurrentUser(User currentUser) {
        To8toApplication.currentUser = currentUser;
    }

    public static Context getAppContext() {
        return appContext;
    }

    static {
        // A failed library load is only logged, so startup continues without it.
        try {
            System.loadLibrary("webp");
        } catch (UnsatisfiedLinkError e) {
            Log.i("osmd","架子失败了"+e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is set before anything else so getAppContext works for the code that onCreate
        // calls.
        appContext = this;
        initNetwork();
        // instance is assigned before the delayed message is sent, which the cleanup handler
        // depends on.
        instance = this;
        Fresco.initialize(appContext);
        filters = new ArrayList<Filter>();
        selectedFilters = new ArrayList<Filter>();
        // The cleanup is delayed by 2000 ms and sent as message 1, the only value the handler acts
        // on.
        cacheHandler.sendEmptyMessageDelayed(1, 2000);
        new LoginStore(this).restoreLogin();
    }

    public static To8toApplication getInstance() {
        return instance;
    }

    public ArrayList<String> getCityLetters() {
        return cityLetters;
    }

    public void setCityLetters(ArrayList<String> cityLetters) {
        this.cityLetters = cityLetters;
    }

    public ArrayList<Object> getCityRows() {
        return cityRows;
    }

    public void setCityRows(ArrayList<Object> cityRows) {
        this.cityRows = cityRows;
    }

    public ArrayList<String> getCityInitials() {
        return cityInitials;
    }

    public void setCityInitials(ArrayList<String> cityInitials) {
        this.cityInitials = cityInitials;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 初始化网络
     */
    private void initNetwork() {
        // The name-value pairs added below are registered with TNetPublicParamter; the SDK version
        // goes in as its decimal string.
        new TNetInitor().init(THost.HOST, this);
        CommonUtils.getMetaData("UMENG_CHANNEL", "other");
        TNetPublicParamter.addPublicParamter("version", "2.5");
        TNetPublicParamter.addPublicParamter("appid", "21");
        TNetPublicParamter.addPublicParamter("appostype", "1");
        TNetPublicParamter.addPublicParamter("systemversion", Build.VERSION.SDK_INT + "");
    }

    /**
     * The handler is created while the application object is being built on the main thread, so it
     * runs there.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Setting imageDir here means the cleanup runs only while imageDir is still unset.
                if (imageDir == null) {
                    imageDir = StorageUtils2.getImageCacheDir(instance);
                    if (!imageDir.exists()) {
                        imageDir.mkdir();
                    }
                    // The sibling folders come from replacing ApiConfig.myCaseImgDir in the image
                    // cache path with "newcaseimg" and then "caseimg"; each one that exists gets
                    // its own cleaning thread.
                    File file = new File(imageDir.getPath().replace(ApiConfig.myCaseImgDir, "newcaseimg"));
                    if (file.exists()) {
                        File[] lists = file.listFiles();
                        new CacheCleanThread(lists).start();
                    }
                    file = new File(imageDir.getPath().replace(ApiConfig.myCaseImgDir, "caseimg"));
                    if (file.exists()) {
                        File[] lists = file.listFiles();
                        new CacheCleanThread(lists).start();
                    }
                }
            }
        };
    };

    class CacheCleanThread extends Thread {
        File[] files;

        public CacheCleanThread(File[] files) {
            this.files = files;
        }

        @Override
        public void run() {
            // listFiles returns null when the folder cannot be listed, so that case is skipped.
            if (files != null)
                for (File file : files)
                    file.delete();
            super.run();
        }
    }

}
