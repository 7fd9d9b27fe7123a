/*
 * Shows one case, identified by vrid, full screen in landscape. The case data comes from a local
 * .ini file, from an object cache, or from the network, and the product image URLs are collected
 * from it before one of two fragments is built to display it. At start the activity broadcasts a
 * DownloadCenter entry and listens for download progress. The progress messages set loadover and
 * the data load sets loadover1, so whichever of the two finishes second builds the fragment.
 * Building a fragment binds RemoteService, which receives the collected URL list once it connects.
 */
package com.lorvelia.zxtyg;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.cache.ObjectFileCache;
import com.lorvelia.zxtyg.download.Bar;
import com.lorvelia.zxtyg.download.DownLoadReceiver;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.Factory;
import com.lorvelia.zxtyg.entity.Goods;
import com.lorvelia.zxtyg.entity.Menue;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.OldCase;
import com.lorvelia.zxtyg.entity.OldProduct;
import com.lorvelia.zxtyg.entity.Part;
import com.lorvelia.zxtyg.entity.Subbox;
import com.lorvelia.zxtyg.util.ImageDownloadThread;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.StorageUtils2;
import com.lorvelia.zxtyg.util.FileByteInverter;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.lorvelia.zxtyg.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCaseActivity extends FragmentActivity implements OnClickListener{
    private DownLoadReceiver mDownLoadReceiver;
    private List<String> producturls;
    /**
     * Set from the "type" extra and compared against CASE_OLD, CASE_NEW and CASE_DIY; it is reset
     * to the matching kind when a case comes from the object cache.
     */
    public int tag;
    public int screenwith,screenheight;
    public LoadingDialog pdlog;
    /**
     * Read from the intent in sendBroadcasttoLoadimg and passed into the DownloadCenter entry.
     */
    public String title,fengge,number;
    private ProgressBar mProgressBar;
    private IDownloadAidlInterface mservice;
    /**
     * Holds the key vrid+title built in sendBroadcasttoLoadimg; only progress Bars whose key
     * equals it move the progress bar.
     */
    private String singgleString,sharecontent;	
    private OldCaseFragment mNewCaseShowFragment;
    private OldCaseFragment2 moldCaseShowFragment;
    private NewCase newcase;
    private OldCase oldcase;
    /**
     * from picks the source (0 is the local .ini file, 2 is the object cache, anything else is the
     * network). isnew picks the parser and the fragment. imgcount is the count that message 2
     * waits for.
     */
    private int from,isnew,imgcount;
    private final int CASE_OLD = 0;
    private final int CASE_NEW = 1; 
    private final int CASE_DIY = 2;//我DIY的，一般的话算作新的;
    private final int FROM = 1;
    /**
     * loadover turns true when download progress reaches its max, and loadover1 when the case data
     * is parsed. The fragment is built only when both are true, by whichever step finishes second.
     */
    private boolean loadover,loadover1;
    public String vrid,hxid;
    private AnimationDrawable animation;
    private ImageView img_animation;
    private ImageView backimagview;
    private boolean isnull=true;

    private ImageDownloadThread caseloader;
    private final float targetHeapUtilization = 0.75f ;


    /**
     * Forces landscape again whenever a configuration change reaches the activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // The case fragments keep their case in static fields, which a restarted process has lost,
        // so they are not restored: the case loads again from the intent.
        super.onCreate(null);
        setContentView(R.layout.showcase);
        initscreensize();
        Intent intent = getIntent();
        // parseInt throws if "type" or "isnew" is missing or not a number, so callers must supply
        // both as numeric strings.
        tag=Integer.parseInt(intent.getStringExtra("type"));//0是old的，1是new.
        isnew=Integer.parseInt(intent.getStringExtra("isnew"));
        if(intent.hasExtra("tel")){
            tel=intent.getStringExtra("tel");
        }
        if(getIntent().hasExtra("hxid")){
            hxid=getIntent().getStringExtra("hxid");  
        }
        vrid=intent.getStringExtra("vrid");
        Log.i("osme", "vrid:"+vrid);
        img_animation = (ImageView) findViewById(R.id.img_animation);  
        img_animation.setBackgroundResource(R.drawable.launch_animation);  
        animation = (AnimationDrawable) img_animation.getBackground();  
        animation.start();
        pdlog = new CommonUtils().createLoadingDialog(this,"数据加载中..." );
        mProgressBar = (ProgressBar) findViewById(R.id.loadprogress);
        pdlog.setCanceledOnTouchOutside(false);

        pdlog.setMessage("正在加载...");
        producturls = new ArrayList<String>();
        backimagview=(ImageView)findViewById(R.id.back);
        backimagview.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {

                    finish();
                }

            });
        // The default of 1 (FROM) sends a launch without a "from" extra down the network branch.
        from=intent.getIntExtra("from", FROM);
        // The receiver is registered before the broadcast below is sent, so progress sent in reply
        // already has a listener.
        registerBroadcast();
        sendBroadcasttoLoadimg();
        if(from==0){//本地案例
            Log.i("osme", "laileyayayayyay");
            // The file is read off the main thread; LoadFileTask falls back to LoadCaseData(tag)
            // if it cannot be read.
            new LoadFileTask().execute(vrid,handler);
        }else if(from==2){//已生成案例

            // The stored object is cast by isnew, so it must be a NewCase when isnew is 1 and an
            // OldCase otherwise, or the cast throws. A null object passes the cast, and then the
            // parse step shows its toast and this method returns.
            Object mycase=ObjectFileCache.loadObject(vrid);
            if(isnew==CASE_NEW){
                newcase = (NewCase) mycase;
                Log.i("osmd", new Gson().toJson(newcase));
                parseimgurl(newcase);
                if(newcase==null){
                    Log.i("osmd", "空的ssw2");
                    return;
                }
                Log.i("osmd", "daxiao:"+producturls.size());
                // The product number is the count of collected URLs; for example, three goods with
                // images give "3".
                newcase.setProductnumber(producturls.size()+"");
                loadover1=true;
                tag=CASE_NEW;
                // Message 3 builds the fragment only if the download has already finished.
                // Otherwise the 200 branch builds it later, because loadover1 is now true.
                handler.sendEmptyMessage(3);
            }else{
                oldcase=(OldCase) mycase;
                parseoldcaseimg(oldcase);
                if(oldcase==null){
                    return;
                }
                oldcase.setProductnumber(producturls.size()+"");
                tag=CASE_OLD;
                loadover1=true;
                handler.sendEmptyMessage(3);
            }
        }else{
            // readSDCard returns whole free megabytes, or 0 when no storage is mounted. The dialog
            // finishes the activity only when its button is pressed, so LoadCaseData still runs
            // below.
            if(readSDCard()< 20 ){//SDcard不存在或者内存卡小于20M
                AlertDialog.Builder builder=new Builder(ShowCaseActivity.this);
                builder.setMessage("您的手机存储空间容量不足，请清理不必要的文件后再试！").setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            return;
                        }
                    }).create().show();
            }
            Log.i("osme", "新旧："+isnew);
            // Here isnew picks the request; a DIY tag still adds its own params inside
            // LoadCaseData.
            LoadCaseData(isnew);
        }
        Log.i("osmd", "vrid:"+vrid);
    }

    /** 
     * 获取网页数据
     */  
    public void LoadCaseData(final int type){
        // Requests the case JSON, saves it raw as vrid.ini for later local loads, parses it by
        // type and collects the image URLs. The fragment is built here only if the download has
        // already finished.
        final RequestParams params=new RequestParams();
        if(type==CASE_OLD){

            params.putParam("url", ApiConfig.vrDataUrl + vrid + ".json");
        }
        if(type==CASE_NEW){
            params.putParam("url", ApiConfig.boxListUrl+"&vrid="+vrid);
        }
        // Checked against tag, not type: a DIY case adds the user id and source, and its url is
        // put after any url chosen by type.
        if(tag==CASE_DIY){

            params.putParam("url", ApiConfig.myInfoUrl+ "&hid=" + vrid);
            params.putParam("uid", To8toApplication.userId);
            params.putParam("source", "1");
        }
        params.putParam("requestype", "get");
        new HttpRequester().request(params,new ResponseCallback() {

                @Override
                public void onError(Exception exception, int state) {

                    new ToastMessage(ShowCaseActivity.this, getResources().getString(R.string.wlts));

                }

                @Override
                public void onSuccess(JSONObject content, int state) {
                    Log.i("osme", vrid);
                    // Saved before parsing. savefile skips the write if the file already exists,
                    // so the first response for a vrid is the one kept.
                    savefile(content.toString());//保存到本地;
                    if(type==CASE_OLD){
                        // DIY content is parsed with getOldCaseFromContent; other old cases use
                        // getOldCase.
                        if(tag==CASE_DIY){
                            oldcase = JsonParser.getInstance().getOldCaseFromContent(content);
                        }else{
                            oldcase = JsonParser.getInstance().getOldCase(content);
                        }

                        parseoldcaseimg(oldcase);
                        if(oldcase==null){
                            return;
                        }
                        oldcase.setProductnumber(producturls.size()+"");
                        loadover1=true;
                        // If download progress has not yet reached its max, the handler's 200
                        // branch builds the fragment later.
                        if(loadover){
                            initoldfragment();
                        }
                    }else{
                        newcase = JsonParser.getInstance().getNewCase(content);
                        loadover1=true;
                        parseimgurl(newcase);
                        if(newcase==null){
                            return;
                        }
                        newcase.setProductnumber(producturls.size()+"");
                        if(loadover){
                            initnewfragment();
                        }
                    }
                }
            }, this, type);		
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregisters the receiver and clears it, so it is registered again each time the
        // activity comes back.
        registerBroadcast();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mDownLoadReceiver);
        mDownLoadReceiver=null;
        // If an image loader thread was set, it is told to stop through its running flag.
        if(caseloader!=null)
            caseloader.running=false;
        super.onStop();
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        pdlog.show() ;
    }

    private ServiceConnection mConnection=new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is wrapped as the AIDL interface and receives the whole product URL
                // list at once. producturls must therefore be filled before bindloadServicepic
                // runs.
                mservice = IDownloadAidlInterface.Stub.asInterface(service);
                try {
                    mservice.sendStrings(producturls);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };

    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
        // Old cases get every touch event. New and DIY cases get only ACTION_DOWN, and only once
        // their fragment exists.
        if (isnew == CASE_OLD && moldCaseShowFragment != null){
            moldCaseShowFragment.handleTouch(event) ;	
        }else if (isnew == CASE_NEW || tag == CASE_DIY){
            if(mNewCaseShowFragment != null){
                int action = event.getAction() ;
                if(action == MotionEvent.ACTION_DOWN){
                    mNewCaseShowFragment.handleTouch(event) ;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按back键
     */
    @Override
    public void onBackPressed() {
        // The first back press only closes the loading dialog; the next one releases the
        // fragments' resources and leaves.
        if(pdlog.isShowing()){
            pdlog.dismiss();
        }else{
            if(moldCaseShowFragment!=null)
                moldCaseShowFragment.recycleBitmaps();
            if(mNewCaseShowFragment!=null){
                // The new case fragment is detached with commitAllowingStateLoss, which does not
                // throw if state was already saved.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction() ;
                transaction.detach(mNewCaseShowFragment) ;
                transaction.commitAllowingStateLoss() ;
            }
            IntentUtils.hideKeyboard(ShowCaseActivity.this);
            super.onBackPressed();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Same as back, but it recycles both fragments' bitmaps and does not leave the activity.
        if(pdlog.isShowing()){
            pdlog.dismiss();
        }else{
            if(moldCaseShowFragment!=null)
                moldCaseShowFragment.recycleBitmaps();
            if(mNewCaseShowFragment!=null)
                mNewCaseShowFragment.recycleBitmaps();
            IntentUtils.hideKeyboard(ShowCaseActivity.this);
        }
    }

    public void  registerBroadcast(){
        mDownLoadReceiver = new DownLoadReceiver(handler); //动态注册广播
        IntentFilter filter=new IntentFilter("downloadreceiver");
        try {
            Intent it;
            it = registerReceiver(mDownLoadReceiver,filter);
            // registerReceiver returns a matching sticky Intent or null. isnull turns false only
            // in the first case, and onDestroy unregisters only then, if onStop has not already.
            if(it!=null){
                isnull=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播
     */
    private Handler handler= new Handler(){
            // This handler was created on the main thread, so messages sent from LoadFileTask's
            // background thread or from the receiver update the views here. Message 200 carries
            // download progress, 2 counts images, and 3 asks for the fragment to be built.
            public void handleMessage(Message msg) {
                if(msg.what==200){
                    Bar bar = (Bar)msg.obj;
                    if(bar!=null){
                        // Bars for other downloads carry other keys and are ignored.
                        if(bar.getKey().equals(singgleString)){	
                            // The max is taken from the first matching Bar only, while it is still
                            // 0.
                            if(mProgressBar.getMax()==0){
                                mProgressBar.setMax(bar.max);
                            }
                            mProgressBar.setProgress(bar.progress);
                            // For example, with max 40 the Bar with progress 40 sets loadover. If
                            // the data is parsed too, the fragment is built and any 200 messages
                            // still queued are dropped.
                            if(mProgressBar.getProgress() == mProgressBar.getMax()){
                                loadover=true;
                                // The fragment kind is chosen by isnew here and by tag in message
                                // 3.
                                if(isnew==CASE_OLD&&loadover1){
                                    initoldfragment();
                                    removeMessages(200);
                                }else if(loadover1){
                                    initnewfragment();
                                    removeMessages(200);
                                }
                            }
                        }

                    }
                }
                if(msg.what==2){
                    // Shows current-1 and then increments, so the n-th message shows n-1. The
                    // fragment is built on the message where current equals imgcount, and any
                    // later 2 messages are removed.
                    mProgressBar.setProgress(current - 1) ;	
                    if(current == imgcount){
                        mProgressBar.setVisibility(View.GONE);
                        img_animation.setVisibility(View.GONE);
                        backimagview.setVisibility(View.GONE);
                        if(tag==CASE_OLD){
                            initoldfragment();
                            removeMessages(2);
                        }else{
                            initnewfragment();
                            removeMessages(2);
                        }
                    }
                    current++ ;
                }
                // Ignored until the download has finished; in that case the 200 branch builds the
                // fragment instead.
                if(msg.what==3&&loadover){

                    if(tag==CASE_OLD)
                        initoldfragment();
                    else
                        initnewfragment();
                }
            };
        };

    @Override
    protected void onDestroy() {
        if(mDownLoadReceiver!=null && !isnull){
            unregisterReceiver(mDownLoadReceiver);
        }
        // The service is unbound only after a connection has given mservice a value.
        if(mservice!=null)
            unbindService(mConnection);
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }
    public String tel="";

    public void savefile(String content){
        // Writes the content as vrid.ini in the image cache dir only when no such file exists.
        // With debugEnabled, the written file is then passed through FileByteInverter.invert,
        // which getFile also applies before reading.
        File cacheFile = new File(StorageUtils2.getImageCacheDir(this.getApplicationContext()),vrid+".ini");
        if(cacheFile.exists()){
            return;
        }else{
            // getBytes uses the platform default charset, the same one getFile decodes with.
            byte[] bytes = content.getBytes(); 
            try {
                cacheFile.createNewFile();
                FileOutputStream output = new FileOutputStream(cacheFile);
                output.write(bytes);      //将String字符串以字节流的形式写入到输出流中 
                output.flush() ;
                output .close(); 
                if(To8toApplication.debugEnabled) 
                    FileByteInverter.invert(cacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public boolean getFile(String vrid ,Handler handler){//如果存在直接显示
        // Looks for the file that savefile writes: vrid.ini in the image cache dir.
        File file = new File(StorageUtils2.getImageCacheDir(this),this.vrid+".ini");
        if(file.exists()){
            // With debugEnabled, the file goes through FileByteInverter.invert before it is read,
            // as savefile does after writing.
            if(To8toApplication.debugEnabled) 
                FileByteInverter.invert(file);
            try {
                byte[] buf = new byte[1024];
                InputStream is = new FileInputStream(file);
                ByteArrayOutputStream sb=new ByteArrayOutputStream();
                int count;
                JSONObject jsonobj;
                // Reads the file in 1024-byte chunks and decodes the whole with the default
                // charset, so a character split between two chunks stays whole.
                while((count=is.read(buf))!=-1){
                    sb.write(buf,0,count);
                }
                jsonobj=new JSONObject(sb.toString());
                // Returns true once the data is parsed and message 3 is sent. Any read or JSON
                // error falls into the catches and returns false, so LoadFileTask loads from the
                // network instead.
                if(isnew == CASE_NEW){
                    newcase=JsonParser.getInstance().getNewCase(jsonobj);
                    parseimgurl(newcase);
                    loadover1=true;
                    // Sent from the background thread; the handler processes it on the main
                    // thread.
                    handler.sendEmptyMessage(3);
                }else{
                    oldcase=JsonParser.getInstance().getOldCase(jsonobj);
                    loadover1=true;
                    handler.sendEmptyMessage(3);
                }
                return true;
            } catch (FileNotFoundException e) {
                if(To8toApplication.debugEnabled) 
                    FileByteInverter.invert(file);
                e.printStackTrace();

            }catch (IOException e){
                e.printStackTrace();
                if(To8toApplication.debugEnabled) 
                    FileByteInverter.invert(file);
            }catch (JSONException j){
                j.printStackTrace();
                if(To8toApplication.debugEnabled) 
                    FileByteInverter.invert(file);
            }
            if(To8toApplication.debugEnabled) 
                FileByteInverter.invert(file);
            return false;
        }else{
            return false;
        }
    }


    private int current=1;

    /**
     * Replaces the content container with an OldCaseFragment2 for oldcase, then binds the service
     * that receives producturls. commitAllowingStateLoss lets this run from a network callback or
     * a handler message even after the activity's state was saved.
     */
    public void initoldfragment(){
        Log.e("-------","oldfragment-------");
        if(this==null){
            return ;
        }

        mProgressBar.setScrollBarStyle(android.R.attr.progressBarStyleSmall);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction() ;
        moldCaseShowFragment = OldCaseFragment2.create(oldcase);
        transaction.replace(R.id.contenter , moldCaseShowFragment) ;
        transaction.commitAllowingStateLoss();
        bindloadServicepic();
    }

    /**
     * Works like initoldfragment for a new or DIY case; this fragment also gets vrid and the
     * screen size from initscreensize.
     */
    public void initnewfragment(){
        Log.e("-------","newFragment-------");
        if(this==null){
            return ;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction() ;
        mNewCaseShowFragment = OldCaseFragment.newInstance(newcase,vrid,screenwith,screenheight);
        transaction.replace(R.id.contenter , mNewCaseShowFragment) ;
        mProgressBar.setScrollBarStyle(android.R.attr.progressBarStyleSmall);
        transaction.commitAllowingStateLoss();
        bindloadServicepic();
    }


    /**
     * Walks the subboxes, their factories and their goods, adding one image URL for each goods
     * whose img is not empty. Every ".png" in the name becomes ".webp" and the fixed image host is
     * put in front, so "sofa.png" gives the host plus "sofa.webp". A null case shows a toast and
     * adds nothing.
     */
    public void parseimgurl(NewCase nc){
        if(nc==null){
            Toast.makeText(ShowCaseActivity.this, "数据加载失败", 2000).show();
            IntentUtils.hideKeyboard(ShowCaseActivity.this);
            return;
        }
        List<Subbox> subboxs = nc.getSubboxs(); 
        for(Subbox subbox:subboxs){
            List<Factory>factories=subbox.getFactorys();
            for(Factory factory:factories){
                List<Goods>products = factory.getGoods();
                for(Goods goods:products){
                    // An empty img is skipped, so goods without a picture add no URL and do not
                    // count toward the product number.
                    if(!"".equals(goods.getImg()))
                        producturls.add("http://pic.homecase.example/"+goods.getImg().replace(".png", ".webp"));
                }
            }
        }
    }

    public void parseoldcaseimg(OldCase oc){
        // With a null case this only shows a toast and adds no URLs, as parseimgurl does.
        if(oc==null){
            Toast.makeText(ShowCaseActivity.this, "数据加载失败", 2000).show();
            IntentUtils.hideKeyboard(ShowCaseActivity.this);
            return;
        }
        List<Part> parts=oc.getParts();
        for(Part part:parts){
            // Only parts whose replacetype is "1" contribute. Each product in each of their menus
            // gives one URL built from its vrid and proid; for example, vrid 12 and proid 7 give a
            // file named pro_12_7.webp.
            if (part.getReplacetype().equals("1")) {
                List<Menue> menus=part.getMenus();
                for(Menue menu:menus){
                    List<OldProduct> products=menu.getProducts();
                    for(OldProduct product:products){
                        producturls.add("http://pic.homecase.example/vr/newipad/pro_"+product.getVrid()+"_"+product.getProid()+".webp");
                    }
                }
            }
        }
    }

    /**
     * 发送广播，通知下载中心加载案例
     */
    public void sendBroadcasttoLoadimg() {
        // Reads title, style and number from the intent and sends an "AnchorReceiver" broadcast
        // with a DownloadCenter for this vrid, including its icon URL and the key vrid+title. The
        // same key is kept in singgleString so progress Bars for this download can be matched:
        // vrid "88" and title "Loft" give "88Loft", and a missing title gives "88null".
        Intent myintent = getIntent();
        String isnewExtra = myintent.getStringExtra("isnew");
        title = myintent.getStringExtra("title");
        fengge = myintent.getStringExtra("style");
        number = myintent.getStringExtra("number");
        from = myintent.getIntExtra("from", FROM);
        singgleString = vrid+title;
        String iconUrl = "http://homecase.example/pic/vr/icon/iphonepic_"+vrid+".png";
        DownloadCenter downloadcenter = new DownloadCenter(iconUrl, title, fengge, number, "1", "0", vrid, vrid, 0, 0,vrid+title,isnewExtra);
        Intent intent = new Intent("AnchorReceiver");
        Bundle mybundle = new Bundle();
        mybundle.putParcelable("downloadCenter", downloadcenter);
        mybundle.putInt("from", from);
        intent.putExtras(mybundle);
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    public void hideProgressbar(){
        mProgressBar.setVisibility(View.GONE);
        img_animation.setVisibility(View.GONE);
        backimagview.setVisibility(View.GONE);
    }

    /**
     * 获得屏幕大小
     */
    public void initscreensize() {
        // Stores the display size in pixels; initnewfragment passes it on to the fragment.
        DisplayMetrics metrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int myscale= (int) metrics.density;
        screenwith=width;
        screenheight=height;
    }

    /**
     * Returns free external storage in whole megabytes by integer division. For example, 5,000
     * free blocks of 4,096 bytes are 20,480,000 bytes, or 20,000 KB, or 19 MB, which is under the
     * 20 MB limit in onCreate. Returns 0 when storage is not mounted.
     */
    public int readSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            Log.d("", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:"

                  + blockSize * blockCount / 1024+"KB "+vrid);
            Log.d("", "可用的block数目：:" + availCount + ",可用大小:"

                  + availCount * blockSize / 1024/1024+"m");
            return (int) (availCount * blockSize / 1024/1024);
        }
        return 0;  
    }
    public void bindloadServicepic() {
        Log.i("osme", "net:code:"+CommonUtils.getNetworkType(this));
        // BIND_AUTO_CREATE starts RemoteService if needed, and mConnection sends the URL list when
        // it connects. Each fragment build binds again.
        bindService(new Intent(this, RemoteService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        // Fullscreen is set before super.onResume; on API 11 and later the navigation bar is
        // hidden too.
        getWindow().setFlags(
                             WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onResume();
        MobclickAgent.onResume(this);
        if(Build.VERSION.SDK_INT > 10){
            this.hideSystemUI();
        }

    }

    /**
     * 不显示导航栏
     */
    @TargetApi(11) 
    public void hideSystemUI(){
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 获得焦点时隐藏导航栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever the window regains focus, with the layout kept stable under the
        // hidden bars.
        if(hasFocus && Build.VERSION.SDK_INT>10 ) this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * A raw AsyncTask that takes vrid and the handler as Object params. getFile runs in the
     * background, and onPostExecute, on the main thread, falls back to a network load when it
     * returns false.
     */
    class LoadFileTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return loadFileInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleLoadResult((Boolean) result);

        }
        protected Boolean loadFileInBackground(Object... params) {
            return getFile((String) params[0], (Handler) params[1]);
        }

        protected void handleLoadResult(Boolean loaded){
            if (!loaded) {

                // Loads by tag here, whereas onCreate's network branch loads by isnew.
                LoadCaseData(tag);
            }
            super.onPostExecute(loaded);    
        }

    }
}
