/*
 * Runs a background service that turns each download task into a stack of image URLs, downloads
 * them with an ImageDownloader, and keeps one 'downloadcenter' table row and one progress Bar per
 * task, keyed by the task's SingleString. Tasks arrive as 'AnchorReceiver' broadcasts, either from
 * elsewhere in the app or re-sent by resumeUnfinishedDownloads for rows still marked isDown '0'.
 * The receiver fetches the task's JSON, or falls back to the copy JsonSaveThread saved earlier,
 * collects the picture URLs and starts the downloader. mHandler records the total (message 0),
 * relays progress to the UI as 'downloadreceiver' broadcasts (message 1) and marks the row
 * finished (message 2), while 'onClick' broadcasts pause, resume or delete a task that already has
 * a downloader. dbHelper is only assigned in onStartCommand, so every database step depends on the
 * service having been started first.
 */
package com.lorvelia.zxtyg.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.entity.Anchor;
import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.BoxReplacer;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.Factory;
import com.lorvelia.zxtyg.entity.Goods;
import com.lorvelia.zxtyg.entity.Menue;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.OldProduct;
import com.lorvelia.zxtyg.entity.Part;
import com.lorvelia.zxtyg.entity.Subbox;
import com.lorvelia.zxtyg.entity.Subcases;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.FileByteInverter;
import com.lorvelia.zxtyg.util.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Per-task state lives in three maps keyed by SingleString: counts holds the number of outstanding
 * room requests for type '2' tasks, bars holds the Bar created by handler message 0 and dropped by
 * message 2, and downLoaders holds the ImageDownloader that both receivers look up to decide
 * whether a task is already running.
 */
public class MyDownService extends Service {
    // 查询数据库
    public DatabaseManager dbHelper;

    // 计数器
    private Map<String, Integer> counts = new HashMap<String, Integer>();
    // 进度条 管理
    private Map<String, Bar> bars = new HashMap<String, Bar>();
    // 下载线程管理
    private Map<String, ImageDownloader> downLoaders = new HashMap<String, ImageDownloader>();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the service, and its messages are handled one at a time there; what selects the
     * branch is msg.what, with data carried in the message Bundle or, for message 2, in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 下载任务开始，记录总数
                    Bundle data = msg.getData();
                    int Max = data.getInt("Max");
                    // When 'from' is absent it defaults to 1; the type '2' path never puts 'from',
                    // so its tasks always take this default.
                    int from = data.getInt("from", 1);// 获取从那个界面过来的
                    boolean isInsert = data.getBoolean("isinsert", false);
                    DownloadCenter downloadCenter = data.getParcelable("downloadCenter");
                    // Resumed tasks carry isinsert true because their row already exists, so only
                    // a fresh task coming from outside (from == 1) is written to the table here.
                    if (!isInsert && from == 1) {// 从外部消息过来的
                        dbHelper.open();
                        Cursor c = dbHelper.query("downloadcenter", null, "SingleString=?", new String[]{downloadCenter.getSingleString()});
                        // Rows are unique by SingleString: if a row with this key already exists,
                        // nothing is inserted and the stored row is kept as it is.
                        if (c.getCount() < 1) {
                            ContentValues contentV = new ContentValues();
                            contentV.put("headurl", downloadCenter.getHeadurl());
                            contentV.put("SingleString", downloadCenter.getSingleString());
                            contentV.put("title", downloadCenter.getTitle());
                            contentV.put("fengge", downloadCenter.getFengge());
                            contentV.put("number", downloadCenter.getNumber());
                            contentV.put("type", downloadCenter.getType());
                            contentV.put("isDown", downloadCenter.getIsDown());
                            contentV.put("kid", downloadCenter.getKid());
                            contentV.put("subcases", downloadCenter.getSubcases());
                            contentV.put("Max", Max);
                            contentV.put("Progress", "0");////初始化值都为0
                            contentV.put("isnew", downloadCenter.getIsnew());
                            dbHelper.insert("downloadcenter", contentV);
                        }
                        c.close();
                        dbHelper.close();
                    }
                    // A new Bar replaces any earlier Bar under the same key, so a restarted task
                    // starts again from progress 0 with the new Max.
                    Bar bar = new Bar();
                    bar.max = Max;
                    bar.progress = 0;
                    bar.id = downloadCenter.getSingleString();
                    bars.put(downloadCenter.getSingleString(), bar);
                    break;
                // The value passed to the Bar is total minus size; for example, total 40 and size
                // 15 give a progress of 25.
                case 1:// 得到进度
                    Bundle b = msg.getData();
                    int max = b.getInt("total");
                    int count = b.getInt("size");
                    String SingleString = b.getString("SingleString");
                    Bar downloadBar = bars.get(SingleString);
                    // A key with no Bar, because message 0 has not been handled yet or message 2
                    // has already removed it, is dropped without any broadcast.
                    if (downloadBar != null) {
                        downloadBar.updateProgress(max - count);
                        Intent intent = new Intent("downloadreceiver");// 通知界面下载进度
                        intent.putExtra("bar", downloadBar);
                        intent.putExtra("type", 1);
                        To8toApplication.getInstance().sendBroadcast(intent);//告诉界面更新我的下载界面
                    }
                    break;
                case 2:// 下载完毕
                    //更新到数据库中
                    String finishedKey = (String) msg.obj;
                    dbHelper.open();
                    ContentValues contentV = new ContentValues();
                    contentV.put("isDown", "1");
                    long i = dbHelper.update("downloadcenter", contentV, "SingleString=?", new String[]{finishedKey});
                    dbHelper.close();
                    // update returns the number of changed rows; for a task whose row was deleted
                    // through clickReceiver it returns 0, and the UI is not told to reload.
                    if (i > 0) {
                        Intent intent = new Intent("downloadreceiver");// 通知界面更新
                        intent.putExtra("type", 0);
                        To8toApplication.getInstance().sendBroadcast(intent);//告诉界面更新我的下载界面
                    }
                    // Removing both entries clears the key, so a later 'AnchorReceiver' broadcast
                    // for the same task builds a new downloader instead of being stopped by the
                    // state check.
                    bars.remove(finishedKey);
                    downLoaders.remove(finishedKey);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both receivers are registered here, before any start command, so they can receive
        // broadcasts before dbHelper has been created.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AnchorReceiver");
        // 注册广播接收下载任务：只收本应用发出的广播
        registerReceiverInApp(anchorReceiver, intentFilter);
        IntentFilter inf = new IntentFilter();
        inf.addAction("onClick");
        registerReceiverInApp(clickReceiver, inf);
    }

    /**
     * On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
     * Below that, the receiver only accepts senders holding the package's '.permission.DOWNLOAD'
     * permission, and the null scheduler runs onReceive on the main thread.
     */
    private void registerReceiverInApp(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.DOWNLOAD", null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the same two receiver objects that onCreate registered, before the
        // superclass teardown.
        unregisterReceiver(anchorReceiver);
        unregisterReceiver(clickReceiver);
        super.onDestroy();
    }

    /**
     * Each start command creates a new DatabaseManager and re-sends every unfinished task. Tasks
     * that are already downloading are ignored by anchorReceiver's state check, so repeated starts
     * do not duplicate running downloads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //开启服务
        dbHelper = new DatabaseManager(To8toApplication.getInstance());
        //初始化数据
        resumeUnfinishedDownloads();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 重新下载上次未完成的下载任务
    public void resumeUnfinishedDownloads() {
        // Every row with isDown '0' is read into DownloadCenter objects first, and the cursor and
        // database are closed before any broadcast goes out. Because of this, the handler work
        // that follows never finds the database still held open by this loop.
        dbHelper.open();
        List<DownloadCenter> dcs = new ArrayList<DownloadCenter>();
        Cursor c = dbHelper.query("downloadcenter", null, "isDown=?", new String[]{"0"});
        if (c != null) {
            while (c.moveToNext()) {
                // Max and Progress are read as ints and every other column as a string, in the
                // order the DownloadCenter constructor takes them.
                DownloadCenter d = new DownloadCenter(c.getString(c.getColumnIndex("headurl")), c.getString(c.getColumnIndex("title")),
                        c.getString(c.getColumnIndex("fengge")), c.getString(c.getColumnIndex("number")), c.getString(c.getColumnIndex("type")),
                        c.getString(c.getColumnIndex("isDown")), c.getString(c.getColumnIndex("kid")), c.getString(c.getColumnIndex("subcases")), c
                        .getInt(c.getColumnIndex("Max")), c.getInt(c.getColumnIndex("Progress")), c.getString(c.getColumnIndex("SingleString")), c
                        .getString(c.getColumnIndex("isnew")));
                dcs.add(d);
            }
        }
        c.close();
        dbHelper.close();

        for (DownloadCenter d : dcs) {
            Intent intent = new Intent("AnchorReceiver");
            Bundle b = new Bundle();
            b.putParcelable("downloadCenter", d);
            intent.putExtras(b);
            // isinsert true tells handler message 0 that this row is already stored, so it only
            // rebuilds the Bar.
            intent.putExtra("isinsert", true);
            this.sendBroadcast(intent);
        }
    }

    /**
     * Starts or resumes one task. Type '1' is a single case fetched in one request, type '2' is a
     * whole house whose rooms are fetched one request per anchor, and any other type does nothing
     * after the state check.
     */
    BroadcastReceiver anchorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isInsert = intent.getBooleanExtra("isinsert", false);
            Bundle b = intent.getExtras();
            final int from = b.getInt("from", 1);//得到类型
            final DownloadCenter downloadCenter = b.getParcelable("downloadCenter");
            // An existing downloader in state 0 means the task is already running, and state 1 is
            // switched back to 0 to resume it. Any other state falls through, and a new downloader
            // replaces the old one.
            ImageDownloader di = downLoaders.get(downloadCenter.getSingleString());
            if (di != null) {
                if (di.getDownloadState() == 0) {// 正在下载
                    return;
                } else {
                    if (di.getDownloadState() == 1) {// 已暂停则继续
                        di.setDownloadState(0);
                        return;
                    }
                }
            }

            if ("1".equals(downloadCenter.getType())) {//旧户型下载数据提取
                // Shared by both callbacks; every URL for this task is pushed onto this stack
                // before the downloader takes it over.
                final Stack<String> stack = new Stack<String>();
                final String id = downloadCenter.getSubcases();
                RequestParams rp = new RequestParams();
                // isnew '0' selects vrDataUrl plus id plus '.json', and '1' selects boxListUrl
                // with a vrid parameter. Any other value leaves no 'url' parameter at all.
                if ("0".equals(downloadCenter.getIsnew())) {
                    rp.putParam("url", ApiConfig.vrDataUrl + id + ".json");
                }
                if ("1".equals(downloadCenter.getIsnew())) {
                    rp.putParam("url", ApiConfig.boxListUrl + "&vrid=" + id);
                }
                rp.putParam("requestype", "get");
                // The isnew string is converted with Integer.valueOf, which throws
                // NumberFormatException on a non-numeric value. Both callbacks then treat type 0
                // as the old layout and type 1 as the new one.
                new HttpRequester().request(rp, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, int type) {
                        NewCase nc = type == 1 ? JsonParser.getInstance().getNewCase(jsonObject) : null;
                        // A new-layout reply that parses to no case is handled exactly like a
                        // failed request, so the JSON saved by an earlier run is used and is not
                        // overwritten.
                        if (type == 1 && nc == null) {
                            // The server has no such case: its saved data stays and is read as when the request fails.
                            onError(null, type);
                            return;
                        }

                        // The raw reply is saved as id plus '.ini' on its own thread before
                        // parsing, so onError can rebuild the same URL list later without the
                        // network.
                        new JsonSaveThread(jsonObject.toString(), id).start();//数据保存
                        //解析数据
                        if (type == 0) {//解析旧户型
                            for (Part part : JsonParser.getInstance().getOldCase(jsonObject).getParts()) {
                                if (!"".equals(part.getPic())) {//获取图片
                                    String pic = part.getPic().substring(0, part.getPic().lastIndexOf("?")).replace("vr/", "vr/newipad/").replace(".png", ".webp").replace("/pic", "");
                                    stack.add("http://pic.homedesign.example" + pic);
                                }
                                // The component logo is queued for every part, even when its pic
                                // is empty.
                                stack.add("http://img.homedesign.example/front_end/icon/" + "component_logo_" + part.getVrpartid() + ".webp");
                                // Only parts with replacetype '1' add one button image for each
                                // product of each menu.
                                if (part.getReplacetype().equals("1")) {//显示按钮
                                    List<Menue> menus = part.getMenus();
                                    for (Menue menue : menus) {
                                        List<OldProduct> products = menue.getProducts();
                                        for (OldProduct product : products) {
                                            stack.add("http://pic.homedesign.example/vr/btn_pro_" + part.getVrid() + "_" + product.getProid() + ".webp");
                                            Log.i("osme", "http://pic.homedesign.example/vr/btn_pro_" + part.getVrid() + "_" + product.getProid() + ".webp");
                                        }
                                    }
                                }
                            }
                        } else if (type == 1) {//解析新户型 (nc parsed above)
                            Log.e("lew>>>", "" + (nc == null));

                            //添加按钮
                            for (Box box : nc.getBoxs()) {
                                if (!"".equals(box.getBox_img())) {
                                    String url = "http://pic.homedesign.example/" + box.getBox_img().replace(".png", ".webp");
                                    stack.add(url);
                                }
                                // Replacer icons are only collected for boxes that report at least
                                // one sub-box.
                                if (box.getSubbox_count() > 0) {//有对应的分柜再显示按钮
                                    for (BoxReplacer b : box.getBoxReplacers()) {
                                        // The box type is copied onto each replacer as an int, so
                                        // a non-numeric type throws NumberFormatException and ends
                                        // this callback.
                                        b.setBoxtype(Integer.parseInt(box.getType()));
                                        if (!"".equals(b.getIcon())) {
                                            String url = "http://img.homedesign.example/" + b.getIcon().replace(".png", ".webp");
                                            stack.add(url);
                                        }
                                    }
                                }
                            }
                            ///添加商标
                            for (Subbox s : nc.getSubboxs()) {
                                // Every goods item of every factory of every sub-box adds its
                                // button image when one is set.
                                for (Factory f : s.getFactorys()) {
                                    for (Goods g : f.getGoods()) {
                                        if (!"".equals(g.getButton_img())) {
                                            String url = "http://pic.homedesign.example/" + g.getButton_img().replace(".png", ".webp");
                                            stack.add(url);
                                        }
                                    }
                                }
                            }
                        }
                        // The downloader is stored under the task key before message 0 is queued,
                        // so a repeat broadcast arriving from now on hits the state check instead
                        // of starting a second download.
                        ImageDownloader di = new ImageDownloader(stack, mHandler, downloadCenter.getSingleString(), downLoaders);
                        downLoaders.put(downloadCenter.getSingleString(), di);

                        // Max is the number of URLs collected; for example, 12 pushed URLs give a
                        // Bar whose max is 12.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        Bundle b = msg.getData();
                        b.putInt("Max", stack.size());
                        b.putInt("from", from);
                        b.putBoolean("isinsert", isInsert);
                        b.putParcelable("downloadCenter", downloadCenter);
                        mHandler.sendMessage(msg);
                        // Message 0 is queued before downloading starts, so the Bar already exists
                        // for any later message queued to mHandler, and handler case 1 does not
                        // drop the first progress updates.
                        di.startDownloading();
                    }

                    @Override
                    public void onError(Exception ex, int type) {
                        // 请求失败时读取本地保存的数据
                        try {
                            // If no saved file exists, FileInputStream throws, the exception is
                            // caught at the end of this block, and the task gets no downloader.
                            final File file = resolveDataFile(id + ".ini");
                            FileInputStream is = new FileInputStream(file);
                            String json = readStream(is);
                            JSONObject jsonObject = new JSONObject(json);
                            //解析数据
                            if (type == 0) {//解析旧户型
                                for (Part part : JsonParser.getInstance().getOldCase(jsonObject).getParts()) {
                                    if (!"".equals(part.getPic())) {//获取图片
                                        String pic = part.getPic().substring(0, part.getPic().lastIndexOf("?")).replace("vr/", "vr/newipad/").replace(".png", ".webp").replace("/pic", "");
                                        stack.add("http://pic.homedesign.example" + pic);
                                    }
                                    stack.add("http://img.homedesign.example/front_end/icon/" + "component_logo_" + part.getVrpartid() + ".webp");
                                    if (part.getReplacetype().equals("1")) {//显示按钮
                                        List<Menue> menus = part.getMenus();
                                        for (Menue menue : menus) {
                                            List<OldProduct> products = menue.getProducts();
                                            for (OldProduct product : products) {
                                                stack.add("http://pic.homedesign.example/vr/btn_pro_" + part.getVrid() + "_" + product.getProid() + ".webp");
                                            }
                                        }
                                    }
                                }
                            } else if (type == 1) {//解析新户型
                                NewCase nc = JsonParser.getInstance().getNewCase(jsonObject);
                                // Neither the server nor the saved file yields a case, so nothing
                                // is queued and the task's row stays at isDown '0'.
                                if (nc == null) {
                                    return;// the saved data holds no case either
                                }

                                //添加按钮
                                for (Box box : nc.getBoxs()) {
                                    if (!"".equals(box.getBox_img())) {
                                        String url;
                                        if (box.getPoint_x() == 0 && box.getPoint_y() == 0) {
                                            url = "http://pic.homedesign.example/" + box.getBox_img().replace(".png", ".webp");
                                        } else {
                                            url = "http://pic.homedesign.example/" + box.getBox_img().replace(".png", ".webp");
                                        }
                                        stack.add(url);
                                    }
                                    if (box.getSubbox_count() > 0) {//有对应的分柜再显示按钮
                                        for (BoxReplacer b : box.getBoxReplacers()) {
                                            b.setBoxtype(Integer.parseInt(box.getType()));
                                            if (!"".equals(b.getIcon())) {
                                                String url = "http://img.homedesign.example/" + b.getIcon().replace(".png", ".webp");
                                                stack.add(url);
                                            }
                                        }
                                    }
                                }
                                ///添加商标
                                for (Subbox s : nc.getSubboxs()) {
                                    for (Factory f : s.getFactorys()) {
                                        for (Goods g : f.getGoods()) {
                                            if (!"".equals(g.getButton_img())) {
                                                String url = "http://pic.homedesign.example/" + g.getButton_img().replace(".png", ".webp");
                                                stack.add(url);
                                            }
                                        }
                                    }
                                }
                            }
                            // The rest of this path repeats the onSuccess steps: the downloader is
                            // stored, message 0 is queued with Max, and then downloading starts.
                            ImageDownloader di = new ImageDownloader(stack, mHandler, downloadCenter.getSingleString(), downLoaders);
                            downLoaders.put(downloadCenter.getSingleString(), di);

                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            Bundle b = msg.getData();
                            b.putInt("Max", stack.size());
                            b.putInt("from", from);
                            b.putBoolean("isinsert", isInsert);
                            b.putParcelable("downloadCenter", downloadCenter);
                            mHandler.sendMessage(msg);
                            di.startDownloading();

                        } catch (Exception e) {
                            // Any parse or read failure only prints the stack trace, which leaves
                            // the task without a downloader or Bar.
                            e.printStackTrace();
                        }
                    }
                }, context, Integer.valueOf(downloadCenter.getIsnew()));
            } else if ("2".equals(downloadCenter.getType())) {//全屋户型
                // stack collects the URLs from all rooms and goes to one downloader. cacheStack
                // holds each room's background and floor images, which are fetched separately and
                // are not counted in Max.
                final Stack<String> stack = new Stack<String>();
                final String id = downloadCenter.getSubcases();
                // The task's subcases string is parsed directly into the room list, so no request
                // is needed to learn how many anchors exist.
                List<Subcases> subcases = JsonParser.getInstance().parseSubcases(id);
                final Stack<String> cacheStack = new Stack<String>();
                // 算出有多少个数据
                int count = 0;
                // The counter is the total number of anchors across all rooms; for example, rooms
                // with 3 and 2 anchors give 5. If there are no anchors at all, no request is made
                // and no downloader is ever built.
                for (Subcases subcase : subcases) {
                    List<Anchor> anchorList = subcase.getAnchor_list();
                    if (anchorList != null) {
                        count += anchorList.size();
                    }
                }
                // Stored per task key because each anchor callback decrements it independently.
                counts.put(downloadCenter.getSingleString(), count);//记录总数
                for (Subcases subcase : subcases) {
                    // The background and floor image paths of every room are queued, whether or
                    // not that room has anchors.
                    cacheStack.add(subcase.getOriginalimg()); //背景图
                    cacheStack.add(subcase.getPingmianimg()); //底图
                    final List<Anchor> anchorList = subcase.getAnchor_list(); //分支图片
                    if (anchorList != null) {
                        // One request is issued per anchor, each using the same isnew-based URL
                        // choice as type '1', and each response adds that room's URLs to the
                        // shared stack.
                        for (int i = 0; i < anchorList.size(); i++) {
                            final String idAnchor = anchorList.get(i).getId();
                            RequestParams rp = new RequestParams();
                            if ("0".equals(anchorList.get(i).getIsnew())) {
                                rp.putParam("url", ApiConfig.vrDataUrl + anchorList.get(i).getId() + ".json");
                            }
                            if ("1".equals(anchorList.get(i).getIsnew())) {
                                rp.putParam("url", ApiConfig.boxListUrl + "&vrid=" + anchorList.get(i).getId());
                            }
                            rp.putParam("requestype", "get");
                            new HttpRequester().request(rp, new ResponseCallback() {
                                @Override
                                public void onSuccess(JSONObject jsonObject, int type) {
                                    // The counter is decremented first, so every successful
                                    // response counts towards completion even when it adds no
                                    // URLs.
                                    counts.put(downloadCenter.getSingleString(), counts.get(downloadCenter.getSingleString()) - 1);// 计算器减少
                                    // Each room's reply is saved under its own anchor id rather
                                    // than the task id.
                                    new JsonSaveThread(jsonObject.toString(), idAnchor).start();
                                    // null too for a room that the server has no longer, which adds no pictures
                                    NewCase nc = type == 1 ? JsonParser.getInstance().getNewCase(jsonObject) : null;
                                    //解析数据
                                    if (type == 0) {//解析旧户型
                                        for (Part part : JsonParser.getInstance().getOldCase(jsonObject).getParts()) {
                                            if (!"".equals(part.getPic())) {//获取图片
                                                String pic = part.getPic().substring(0, part.getPic().lastIndexOf("?")).replace("vr/", "vr/newipad/").replace(".png", ".webp").replace("/pic", "");
                                                stack.add("http://pic.homedesign.example" + pic);
                                            }
                                            stack.add("http://img.homedesign.example/front_end/icon/" + "component_logo_" + part.getVrpartid() + ".webp");
                                            if (part.getReplacetype().equals("1")) {//显示按钮
                                                List<Menue> menus = part.getMenus();
                                                for (Menue menue : menus) {
                                                    List<OldProduct> products = menue.getProducts();
                                                    for (OldProduct product : products) {
                                                        stack.add("http://pic.homedesign.example/vr/btn_pro_" + part.getVrid() + "_" + product.getProid() + ".webp");

                                                    }
                                                }
                                            }
                                        }
                                    } else if (nc != null) {//解析新户型
                                        //添加按钮
                                        for (Box box : nc.getBoxs()) {
                                            if (!"".equals(box.getBox_img())) {
                                                String url = "http://pic.homedesign.example/" + box.getBox_img().replace(".png", ".webp");
                                                stack.add(url);
                                            }
                                            if (box.getSubbox_count() > 0) {//有对应的分柜再显示按钮
                                                for (BoxReplacer b : box.getBoxReplacers()) {
                                                    b.setBoxtype(Integer.parseInt(box.getType()));
                                                    if (!"".equals(b.getIcon())) {
                                                        String url = "http://img.homedesign.example/" + b.getIcon().replace(".png", ".webp");
                                                        stack.add(url);
                                                    }
                                                }
                                            }
                                        }
                                        ///添加商标
                                        for (Subbox s : nc.getSubboxs()) {
                                            for (Factory f : s.getFactorys()) {
                                                for (Goods g : f.getGoods()) {
                                                    if (!"".equals(g.getButton_img())) {
                                                        String url = "http://pic.homedesign.example/" + g.getButton_img().replace(".png", ".webp");
                                                        stack.add(url);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 计数器等于0的时候下载
                                    if (counts.get(downloadCenter.getSingleString()) == 0) {
                                        // Only the response that brings the counter to zero builds
                                        // the downloader. For example, with 5 anchors the fifth
                                        // successful reply starts the download with every URL
                                        // gathered so far.
                                        ImageDownloader di = new ImageDownloader(stack, mHandler, downloadCenter.getSingleString(), downLoaders);
                                        downLoaders.put(downloadCenter.getSingleString(), di);

                                        // Unlike type '1', no 'from' is put here, so handler
                                        // message 0 applies its default of 1.
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 0;
                                        Bundle b = msg.getData();
                                        b.putInt("Max", stack.size());
                                        b.putParcelable("downloadCenter", downloadCenter);
                                        b.putBoolean("isinsert", isInsert);
                                        mHandler.sendMessage(msg);
                                        di.startDownloading();
                                    }
                                }

                                // A failed anchor request does not decrement the counter, so that
                                // task never reaches zero and no downloader is created for it.
                                @Override
                                public void onError(Exception ex, int type) {
                                }
                            }, context, Integer.valueOf(anchorList.get(i).getIsnew()));
                        }
                    }
                }
                // Started after all anchor requests have been issued; it downloads only the room
                // images in cacheStack, independently of the ImageDownloader.
                new ImageDownloadThread(cacheStack).start();
            }
        }
    };

    /**
     * Acts only on tasks that already have a downloader: type 1 pauses, 2 resumes, 3 deletes, and
     * any other value or unknown key is ignored.
     */
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            int type = b.getInt("type");
            String SingleString = b.getString("SingleString");
            ImageDownloader di = downLoaders.get(SingleString);
            if (di != null) {
                switch (type) {
                    case 1:
                        di.setDownloadState(1);//暂停
                        break;
                    case 2:
                        di.setDownloadState(0);//继续
                        break;
                    case 3:// 删除
                        // The downloader is stopped before its row is deleted; its downLoaders
                        // entry and Bar are left in the maps.
                        di.setRunning(false);
                        //开始更新数据库
                        dbHelper.open();
                        dbHelper.delete("downloadcenter", "SingleString=?", new String[]{SingleString});
                        dbHelper.close();
                        // Type 0 tells the UI to reload its list now that the row is gone.
                        Intent updateIntent = new Intent("downloadreceiver");// 通知界面更新
                        updateIntent.putExtra("type", 0);
                        To8toApplication.getInstance().sendBroadcast(updateIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 下载背景图和底图
    public class ImageDownloadThread extends Thread {

        /**
         * Holds relative image paths; run pops them until the stack is empty, so each thread
         * instance empties its stack exactly once.
         */
        public Stack<String> stack;

        public ImageDownloadThread(Stack<String> stack) {
            this.stack = stack;
        }

        @Override
        public void run() {
            while (true) {
                if (stack.empty())
                    break;
                String url = "http://pic.homedesign.example/" + stack.pop();
                try {
                    File file = new File(To8toApplication.imageDir, getFileName(url));
                    // Files already in imageDir are never fetched again, so a restarted task
                    // downloads only the images that are still missing.
                    if (!file.exists()) {
                        URL getUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
                        conn.setRequestMethod("GET");
                        // Only a 5000 ms connect timeout is set, and the whole body is read into
                        // memory before the file is written.
                        conn.setConnectTimeout(5000);
                        InputStream inputStream = conn.getInputStream();// 获取输入流
                        byte[] data = readBytes(inputStream);// 把输入流转换成字节数组
                        FileOutputStream outStream = new FileOutputStream(file);
                        outStream.write(data);
                        outStream.close();
                    }
                } catch (Exception e) {
                    // A failure on one URL is printed and the loop goes on with the next path.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads the stream in 1024-byte chunks until read returns -1, then closes the stream it
         * was given.
         */
        public byte[] readBytes(InputStream inSream) throws Exception {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(); // 类似于内存操作流，有写字节的方法
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inSream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inSream.close();
            // 将输入流转换成字节数组返回
            return outStream.toByteArray();
        }
    }

    /**
     * Writes one JSON reply to imageDir as the given name plus '.ini'; onError later reads this
     * file back through readStream.
     */
    public class JsonSaveThread extends Thread {
        private String json;
        private String fileName;

        public JsonSaveThread(String json, String filename) {
            this.json = json;
            this.fileName = filename;
        }

        @Override
        public void run() {
            try {
                // The name goes through resolveDataFile, so a name whose canonical path leaves
                // imageDir throws here and nothing is written.
                File file = resolveDataFile(fileName + ".ini");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                // The JSON is encoded with the platform default charset, the same charset
                // readStream uses to decode it.
                ByteArrayInputStream bais = new ByteArrayInputStream(json.getBytes());
                byte[] buffer = new byte[1024];
                int hasRead = 0;
                while ((hasRead = bais.read(buffer)) != -1) {
                    out.write(buffer, 0, hasRead);
                }
                out.flush();
                bais.close();
                out.close();
                // When debugEnabled is set, the finished file is passed to FileByteInverter.invert
                // after it has been closed.
                if (To8toApplication.debugEnabled) {
                    FileByteInverter.invert(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Both the directory and the candidate file are canonicalized before comparing. For example,
     * 'x.ini' stays inside the directory, while '../x.ini' resolves outside it and throws
     * IOException. The returned File is built from the uncanonicalized name.
     */
    private File resolveDataFile(String name) throws IOException {
        File base = new File(To8toApplication.imageDir, ".").getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return new File(To8toApplication.imageDir, name);
    }

    /**
     * Collects the whole stream in 1024-byte chunks, closes it, and decodes it once with the
     * default charset.
     */
    public String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int temp = 0;
        while ((temp = is.read(buffer)) != -1) {
            outStream.write(buffer, 0, temp);
        }
        is.close();
        // 读完后整体解码，避免多字节字符在缓冲区边界被截断
        return new String(outStream.toByteArray());
    }

    long startTime = System.currentTimeMillis();
}
