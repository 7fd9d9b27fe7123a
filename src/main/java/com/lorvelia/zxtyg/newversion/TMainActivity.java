/*
 * Home screen that sends taps to room-category lists, a 3D screen, settings and web pages, and on
 * first launch slides a promotional dialog into view. onCreate finds the views in intiView. It
 * then either schedules the dialog animation through a one-time pre-draw listener or hides its
 * overlay, attaches the remaining listeners in intiEvent, starts the download service, and opens
 * any url extra from the launching intent in the web screen. showAnim and hideAnim share the
 * offsets mAnimShowY and mAnimHideY and the isShow flag. The first-run state lives in a private
 * preferences file and is cleared when the dialog is tapped or closed.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.download.MyDownService;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.AppConstants;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;

/**
 * Implements OnClickListener itself so the nine room buttons share one switch in onClick, while
 * other views get their own anonymous listeners.
 */
public class TMainActivity extends Activity implements OnClickListener {
    /**
     * Holds this activity for use as the Context inside anonymous listeners.
     */
    private Activity activity;
    private RelativeLayout rl_main;
    private LinearLayout layout_btn_living;
    private LinearLayout layout_btn_restaurant;
    private LinearLayout layout_btn_bedroom;
    private LinearLayout layout_btn_study;
    private LinearLayout layout_btn_whole;
    private LinearLayout layout_btn_bath;
    private LinearLayout layout_btn_kitchen;
    private LinearLayout layout_btn_nursery;
    private LinearLayout layout_btn_local;
    private ImageView img_btn_setting;
    private SimpleDraweeView imgFabiao;

    private ImageView img3D;
    private LinearLayout zxbjLinearLayout;
    private LinearLayout mfsjLinearLayout;

    /**
     * animLayout is the full-screen overlay whose background the animations tint, and
     * animLayoutChild is the dialog card moved inside it.
     */
    private RelativeLayout animLayout;
    private RelativeLayout animLayoutChild;
    private ImageView content;
    private ImageView close;
    /**
     * Set when showAnim starts and cleared when hideAnim ends, so a second showAnim call while the
     * dialog is up does nothing.
     */
    private boolean isShow;
    /**
     * A private preferences file named isFirst holds one boolean under the same key, and the
     * editor is kept for the dialog's click handlers.
     */
    private SharedPreferences preferences;
    private boolean isFirst;
    private Editor editor;

    /**
     * translationY targets for the dialog card, filled in the pre-draw callback; they stay 0 until
     * then.
     */
    private int mAnimShowY = 0;
    private int mAnimHideY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tactivity_main);
        activity = this;
        intiView();


        preferences = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install shows the dialog, and it turns false
        // only after the dialog is tapped or closed.
        isFirst = preferences.getBoolean("isFirst", true);
        editor = preferences.edit();
        if (isFirst) {
            // The offsets need measured sizes, which exist only after layout, so the work waits
            // for the first pre-draw pass.
            animLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the offsets are computed and the animation started
                            // once, even though later frames also pass through pre-draw.
                            animLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            int parentHeight = animLayout.getMeasuredHeight();
                            int childHeight = animLayoutChild.getMeasuredHeight();
                            int top = animLayoutChild.getTop();

                            // offsets that center the dialog, or move it below the parent
                            int center = (parentHeight - childHeight) / 2;
                            // Example: parent 1000, child 400 and top 800 give center 300, a show
                            // offset of -500 (card top lands at 300, centered) and a hide offset
                            // of 500 (card top at 1300, below the parent).
                            mAnimShowY = -(top - center);
                            mAnimHideY = -(top - parentHeight - center);
                            showAnim();

                            // Returning false cancels this frame, so the card is not drawn at its
                            // layout position before the slide begins.
                            return false;
                        }
                    }
            );
        } else {
            // GONE removes the overlay from layout, so it neither shows nor takes touches.
            animLayout.setVisibility(View.GONE);
        }
        intiEvent();
        // Runs on every creation; calling startService on a running service sends it another start
        // command instead of creating a second instance.
        startservice();
        // A url extra opens that page over this screen right away, with an empty title.
        if (getIntent().hasExtra("url")) {
            TCommWebActivity.start(this, getIntent().getStringExtra("url"), "");
        }


    }

    private void startservice() {
        startService(new Intent(this, MyDownService.class));
    }

    private void showAnim() {
        if (!isShow) {
            isShow = true;
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(animLayoutChild, "translationY",
                    mAnimShowY);
            // Alpha 0 to 130 out of 255 fades in a roughly half-opaque black dim behind the card
            // as it slides.
            ValueAnimator animator = ValueAnimator.ofInt(0, 130);
            animator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    animLayout
                            .setBackgroundColor(Color.argb(animatedValue, 0, 0, 0));
                }
            });
            set.playTogether(
                    slideAnimator,
                    animator
            );
            // Setting the duration on the set applies it to both child animators, so the slide and
            // the fade end together after one second.
            set.setDuration(1000);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The overlay becomes visible with the first frame, when the dim is still at
                    // zero alpha.
                    animLayout.setVisibility(View.VISIBLE);
                }
            });
            set.start();

        }
    }

    private void intiView() {
        zxbjLinearLayout = (LinearLayout) findViewById(R.id.rl_bottom_zxsj);
        mfsjLinearLayout = (LinearLayout) findViewById(R.id.rl_bottom_mfsj);

        animLayout = (RelativeLayout) findViewById(R.id.layout_anim);
        animLayoutChild = (RelativeLayout) findViewById(R.id.layout_anim_child);
        content = (ImageView) findViewById(R.id.img_dialog_content);
        // Tapping the dialog image opens the quote web page, dismisses the dialog and records that
        // the first-run dialog was handled.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TCommWebActivity.start(activity,
                        "http://m.decor-app.example/yezhu/zxbj.php?fromapp=app&ptag=3011210_1_1_1644",
                        "申请免费报价");
                hideAnim();
                editor.putBoolean("isFirst", false);
                // commit writes synchronously, so the flag is stored before the handler returns.
                editor.commit();
            }
        });
        close = (ImageView) findViewById(R.id.img_dialog_close);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing dismisses without opening a page but clears the flag the same way, so
                // the dialog is not shown on later launches.
                hideAnim();
                editor.putBoolean("isFirst", false);
                editor.commit();
            }
        });

        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        layout_btn_living = (LinearLayout) findViewById(R.id.linear_btn_home_living);
        layout_btn_restaurant = (LinearLayout) findViewById(R.id.linear_btn_home_restaurant);
        layout_btn_bedroom = (LinearLayout) findViewById(R.id.linear_btn_home_bedroom);
        layout_btn_study = (LinearLayout) findViewById(R.id.linear_btn_home_study);
        layout_btn_whole = (LinearLayout) findViewById(R.id.linear_btn_home_whole);
        layout_btn_bath = (LinearLayout) findViewById(R.id.linear_btn_home_bath);
        layout_btn_kitchen = (LinearLayout) findViewById(R.id.linear_btn_home_kitchen);
        layout_btn_nursery = (LinearLayout) findViewById(R.id.linear_btn_home_nursery);
        layout_btn_local = (LinearLayout) findViewById(R.id.linear_btn_home_local);
        img_btn_setting = (ImageView) findViewById(R.id.btn_home_setting);
        imgFabiao = (SimpleDraweeView) findViewById(R.id.img_fabiao);
        img3D = (ImageView) findViewById(R.id.img_three_d);

        /**
         * 发表图图片显示
         */
        if (TLaunchActivity.imgUrl.equals("null") || TLaunchActivity.imgUrl.equals("")) {
            imgFabiao.setVisibility(View.GONE);
        } else {
            // Floats keep the ratio's fraction: width 600 and height 400 give 1.5 rather than
            // integer 1.
            float width = Integer.parseInt(TLaunchActivity.imgWidth);
            float height = Integer.parseInt(TLaunchActivity.imgHeight);
            imgFabiao.setAspectRatio(width / height);
            imgFabiao.setImageURI(Uri.parse(TLaunchActivity.imgUrl));
            // The layout params then fix the view at the same width and height in pixels.
            ViewGroup.LayoutParams param = imgFabiao.getLayoutParams();
            param.height = Integer.parseInt(TLaunchActivity.imgHeight);
            param.width = Integer.parseInt(TLaunchActivity.imgWidth);
            imgFabiao.setLayoutParams(param);
            imgFabiao.setImageURI(Uri.parse(TLaunchActivity.imgUrl));
            // intiEvent later sets a different handler on imgFabiao, which replaces this one.
            imgFabiao.setOnClickListener(this);
        }
    }

    /**
     * Reverses showAnim: over one second the card slides to mAnimHideY below the overlay while the
     * dim fades from 130 to 0, and at the end the overlay is hidden and isShow is cleared so
     * showAnim can run again.
     */
    private void hideAnim() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(animLayoutChild, "translationY",
                mAnimHideY);
        ValueAnimator animator = ValueAnimator.ofInt(130, 0);
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                animLayout
                        .setBackgroundColor(Color.argb(animatedValue, 0, 0, 0));
            }
        });
        set.playTogether(
                slideAnimator,
                animator
        );
        set.setDuration(1000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animLayout.setVisibility(View.INVISIBLE);
                isShow = false;
                isFirst = preferences.getBoolean("isFirst",false);
                editor.commit();
            }
        });
        set.start();
    }

    /**
     * Must run after intiView has found every view; the nine room buttons go to onClick and the
     * other views get their own handlers.
     */
    private void intiEvent() {
        layout_btn_living.setOnClickListener(this);
        layout_btn_restaurant.setOnClickListener(this);
        layout_btn_bedroom.setOnClickListener(this);
        layout_btn_study.setOnClickListener(this);
        layout_btn_whole.setOnClickListener(this);
        layout_btn_bath.setOnClickListener(this);
        layout_btn_kitchen.setOnClickListener(this);
        layout_btn_nursery.setOnClickListener(this);
        layout_btn_local.setOnClickListener(this);
        img_btn_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSet = new Intent();
                intentSet.setClass(TMainActivity.this, TSettingActivity.class);
                startActivity(intentSet);
            }
        });
        img3D.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPmbj = new Intent(TMainActivity.this, TThreedActivity.class);
                startActivity(intentPmbj);
                // A right-in, left-out slide replaces the default transition for this launch.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        zxbjLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query ends with the value from CommonUtils.getImei followed by
                // AppConstants.urlSuffix, both concatenated as returned.
                TCommWebActivity.start(TMainActivity.this,
                        "http://m.decor-app.example/yezhu/zxbj.php?fromapp=app&ptag=3011210_1_1_1171&imei="
                        + CommonUtils.getImei(activity) + AppConstants.urlSuffix, "申请免费报价");
            }
        });
        mfsjLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("mfsjLinearLayout","mfsjLinearLayout---------------");
                TCommWebActivity.start(TMainActivity.this,
                        "http://m.decor-app.example/tuiguang/mfsj/index.html?fromapp=app&ptag=3011210_4_12_1960&imei="
                        + CommonUtils.getImei(activity) + AppConstants.urlSuffix, "申请免费设计");
            }
        });
        imgFabiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TCommWebActivity.start(TMainActivity.this,
                        "http://m.decor-app.example/yezhu/zxbj.php?fromapp=app&ptag=3011210_1_1_1171&imei="
                        + CommonUtils.getImei(activity) + AppConstants.urlSuffix, "申请免费报价");
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        switch (v.getId()) {
            case R.id.linear_btn_home_living:
                data.putInt("type", 1);
                data.putString("id", "1");
                data.putString("name", "客厅");
                break;
            case R.id.linear_btn_home_restaurant:
                data.putInt("type", 1);
                data.putString("id", "3");
                data.putString("name", "餐厅");
                break;
            case R.id.linear_btn_home_bedroom:
                data.putInt("type", 1);
                data.putString("id", "2");
                data.putString("name", "卧室");
                break;
            case R.id.linear_btn_home_study:
                data.putInt("type", 1);
                data.putString("id", "7");
                data.putString("name", "书房");
                break;
            case R.id.linear_btn_home_whole:
                data.putInt("type", 3);
                data.putString("name", "整套");
                break;
            case R.id.linear_btn_home_bath:
                data.putInt("type", 1);
                data.putString("id", "5");
                data.putString("name", "卫生间");
                break;
            case R.id.linear_btn_home_kitchen:
                data.putInt("type", 1);
                data.putString("id", "4");
                data.putString("name", "厨房");
                break;
            case R.id.linear_btn_home_nursery:
                data.putInt("type", 1);
                data.putString("id", "10");
                data.putString("name", "儿童房");
                break;
            case R.id.linear_btn_home_local:
                data.putInt("type", 2);
                data.putString("name", "局部");
                break;
            default:
                break;
        }
        intent.setClass(activity, TContentListActivity.class);
        intent.putExtras(data);
        startActivity(intent);

    }

}
