/*
 * Splash screen that waits briefly for a launch advert, shows it if one arrived, then opens
 * TMainActivity. onCreate fires two AdApi requests: type 1 fills indexAdEntity for this screen,
 * and type 3 fills the static imgUrl, imgWidth and imgHeight. A Handler drives the timing. Message
 * 1, at one second, shows the advert or schedules message 2, which opens the main screen. Message
 * 3, sent by tapping a linked advert, opens the main screen with the advert's link. onDestroy
 * clears the queue so nothing fires after the screen is gone.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.net.TError;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.TIndexAdEntity;
import com.lorvelia.zxtyg.image2.ImageDisplayer;
import com.lorvelia.zxtyg.image2.ImageLoadListener;
import com.lorvelia.zxtyg.image2.UniversalImageDisplayer;
import com.lorvelia.zxtyg.util.PrefsUtil;

import java.util.List;

public class TLaunchActivity extends Activity {
    private ImageView imgAd;
    /**
     * Public and static, so other classes can read the type-3 advert without an instance. "" means
     * no response yet and "null" means the response list was empty.
     */
    public static String imgUrl = "";
    public static String imgWidth;
    public static String imgHeight;
    private ImageView imageView;
    private ImageDisplayer imageLoader;
    private TIndexAdEntity indexAdEntity;
    private TextView txtSkipAd;
    /**
     * Advert type codes passed to AdApi.loadAds.
     */
    private int ADDTYPEONE = 1;
    private int ADDTYPETHREE = 3;
    private AlphaAnimation animation;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlaunch);
        getIndexAD();
        getIndexImage();
        imgAd = (ImageView) findViewById(R.id.img_logo);
        // Alpha runs from 1 to 1, so the logo stays fully opaque for the three seconds.
        animation = new AlphaAnimation(1, 1);
        animation.setDuration(3 * 1000);
        imgAd.setAnimation(animation);
        txtSkipAd = (TextView) findViewById(R.id.txt_skip_ad);
        txtSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handler is assigned further down in onCreate; the listener reads it only when
                // clicked, which happens after onCreate has returned.
                handler.sendEmptyMessage(2);
            }
        });
        imageLoader = new UniversalImageDisplayer(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // If the type-1 request has not stored an advert with an image by the
                        // one-second mark, the main screen opens one second later, about two
                        // seconds after launch.
                        if (indexAdEntity == null
                                || TextUtils.isEmpty(indexAdEntity.getImgurl())) {
                            handler.sendEmptyMessageDelayed(2, 1000);
                            return;
                        }
                        Log.i("osmd", new Gson().toJson(indexAdEntity));
                        // Only link type 1 makes the advert tappable. A tap cancels the pending
                        // message 2 so that the plain launch cannot also run.
                        if (indexAdEntity.getLinktype() == 1) {
                            imgAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeMessages(2);
                                    handler.sendEmptyMessage(3);
                                }
                            });
                        }
                        imageLoader.display(imgAd, indexAdEntity.getImgurl(), new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The skip text appears once loading ends, whether the load
                                // completed, failed or was cancelled.
                                txtSkipAd.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view) {
                                txtSkipAd.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                txtSkipAd.setVisibility(View.VISIBLE);
                            }
                        });
                        // With no tap or skip, the main screen opens two seconds after the advert
                        // starts loading, about three seconds after launch.
                        handler.sendEmptyMessageDelayed(2, 2000);
                        break;
                    case 2:
                        // Clearing all three message kinds stops a delayed message 2 from starting
                        // TMainActivity a second time after a skip tap has already sent one.
                        removeMessages(1);
                        removeMessages(2);
                        removeMessages(3);
                        Intent intent = new Intent();
                        intent.putExtra("tag", true);
                        intent.setClass(TLaunchActivity.this, TMainActivity.class);
                        TLaunchActivity.this.startActivity(intent);
                        TLaunchActivity.this.finish();
                        break;
                    case 3:
                        intent = new Intent();
                        // Message 3 is sent only by the listener set for link type 1, so this
                        // branch adds the web extras that carry the advert's link to
                        // TMainActivity.
                        if (indexAdEntity.getLinktype() == 1) {
                            intent.putExtra("isWeb", true);
                            intent.putExtra("tag", true);
                            intent.putExtra("url",
                                    indexAdEntity.getLinkurl());
                            intent.putExtra("title", "");
                        }
                        intent.setClass(TLaunchActivity.this, TMainActivity.class);
                        TLaunchActivity.this.startActivity(intent);
                        TLaunchActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        // 离开启动页后不再打开主页
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void getIndexAD() {
        com.lorvelia.zxtyg.net.AdApi adApi = new com.lorvelia.zxtyg.net.AdApi();
        adApi.loadAds(new TResponseListener<List<TIndexAdEntity>>() {
            @Override
            public void onResponse(TResponse<List<TIndexAdEntity>> response) {
                // The first advert of a non-empty list is kept. Message 1 reads it only at the
                // one-second mark, so a later response is never displayed.
                if (response.getData().size() != 0) {
                    indexAdEntity = response.getData().get(0);
                }
            }

            @Override
            public void onErrorResponse(TError error) {
                Log.i("osmnd", "json:" + error.getmErrorMsg());
            }

            @Override
            public void onFinalizeResponse() {
            }
        }, this, ADDTYPEONE);
    }

    public void getIndexImage() {
        com.lorvelia.zxtyg.net.AdApi adApi = new com.lorvelia.zxtyg.net.AdApi();
        adApi.loadAds(new TResponseListener<List<TIndexAdEntity>>() {
            @Override
            public void onResponse(TResponse<List<TIndexAdEntity>> response) {
                // An empty list sets imgUrl to the literal "null" and leaves imgWidth and
                // imgHeight unchanged.
                if (response.getData().size() == 0) {
                    imgUrl = "null";
                } else {
                    TIndexAdEntity entity = response.getData().get(0);
                    imgUrl = entity.getImgurl();
                    imgHeight = entity.getHeight();
                    imgWidth = entity.getWidth();
                }
            }

            @Override
            public void onErrorResponse(TError error) {
                Log.i("osmnd", "json:" + error.getmErrorMsg());
            }

            @Override
            public void onFinalizeResponse() {
            }
        }, this, ADDTYPETHREE);
    }

    /**
     * 获取有效的缓存广告
     */
    public TIndexAdEntity getCachIndexEntity() {

        // Reads the cached advert list as JSON through PrefsUtil. An absent or empty cache, or an
        // empty parsed list, gives null.
        String localCache = PrefsUtil.get("ad", "ad");
        if (TextUtils.isEmpty(localCache)) {
            return null;
        }
        Log.i("osmd", "hhh" + localCache);
        List<TIndexAdEntity> listEntity = new Gson().fromJson(localCache,
                new TypeToken<List<TIndexAdEntity>>() {
                }.getType());
        if (listEntity == null || listEntity.size() == 0) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        TIndexAdEntity entity = listEntity.get(0);
        // Begin and end times are seconds, scaled to milliseconds for an inclusive check; for
        // example, begintime 100 becomes 100,000 ms.
        if (currentTime >= entity.getBegintime() * 1000L
                && currentTime <= entity.getEndtime() * 1000L) {
            return entity;
        }
        // A first entry that is not yet started or already expired makes this write an empty value
        // through PrefsUtil before returning null.
        PrefsUtil.put("ad", "", "ad");
        return null;
    }
}
