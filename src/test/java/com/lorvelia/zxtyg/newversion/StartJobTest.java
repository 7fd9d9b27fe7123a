/*
 * Robolectric tests for the splash ad screen (TLaunchActivity) and the home screen (TMainActivity)
 * it opens. The splash loads a server ad, then opens home with tag set, or sooner through skip, or
 * with the ad's link as the url extra, which home passes on to a web page at once. Choreographer
 * frames are paused before each test. Tests that must prove nothing started poll for up to 5 s
 * with awaitStarted. Home tests check the first-run dialog, which shows only on the first launch,
 * and the extras each button puts on the screen it starts.
 */
package com.lorvelia.zxtyg.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.download.MyDownService;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/** The splash ad (TLaunchActivity), then the home screen (TMainActivity). */
public class StartJobTest extends AppTest {

    /** The next started activity, waited for while the looper runs. */
    private static Intent awaitStarted(long ms) {
        // A one-slot array lets the lambda store each poll's result; if nothing is started before
        // the timeout the slot stays null, which the nothing-started tests rely on.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null, ms);
        return started[0];
    }

    /** Frames come with the clock, as vsync does: the splash's 3 s fade no longer jumps the clock past the ad calls. */
    @Before
    public void framesInTime() {
        ShadowChoreographer.setPaused(true);
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        // Fails with a plain message instead of a NullPointerException on getComponent.
        assertNotNull("nothing started", intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void splashShowsServerAdThenHomeWithItsPictureAd() {
        TLaunchActivity splash = launch(TLaunchActivity.class, new Intent());
        ImageView ad = splash.findViewById(R.id.img_logo);
        Drawable logo = ad.getDrawable();
        View skip = splash.findViewById(R.id.txt_skip_ad);
        // The skip text becomes visible only once the ad is shown, within 4 s.
        assertTrue("skip text shown with the ad", waitFor(() -> skip.getVisibility() == View.VISIBLE, 4000));
        assertNotSame("the ad picture replaces the logo", logo, ad.getDrawable());
        assertEquals("http://img.homedesign.example/ad/home_720x360.jpg", TLaunchActivity.imgUrl);

        // The splash's own timer must open home within another 4 s, with tag true, and finish
        // itself.
        Intent home = awaitStarted(4000);
        assertStarted(TMainActivity.class, home);
        assertTrue(home.getBooleanExtra("tag", false));
        assertTrue(splash.isFinishing());

        TMainActivity main = launch(TMainActivity.class, home);
        ImageView picture = main.findViewById(R.id.img_fabiao);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Home gives the picture ad a layout height of 360.
        assertEquals(360, picture.getLayoutParams().height);
        assertTrue("home picture ad loaded", waitFor(() -> picture.getDrawable() != null, 4000));
        // Home starts MyDownService when it launches.
        assertEquals(MyDownService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        picture.performClick();
        Intent page = nextStarted();
        assertStarted(TCommWebActivity.class, page);
        assertTrue(page.getStringExtra("url").contains("/yezhu/zxbj.php"));

        // To8toApplication.onCreate: network, cache folder (2 s later), restored login, no error logged
        assertTrue(waitFor(() -> To8toApplication.imageDir != null, 10000));
        assertTrue(To8toApplication.imageDir.isDirectory());
        assertEquals("", To8toApplication.userId);
        // Any log entry at ERROR or above fails the test, and the message names its tag and text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag + ": " + item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void skipGoesHomeAtOnce() {
        TLaunchActivity splash = launch(TLaunchActivity.class, new Intent());
        splash.findViewById(R.id.txt_skip_ad).performClick();
        // After skip, home must start within 500 ms, well before the splash's timer would fire.
        Intent home = awaitStarted(500);
        assertStarted(TMainActivity.class, home);
        assertTrue(splash.isFinishing());
        // the splash's own timer opens home no second time
        assertNull(awaitStarted(5000));
    }

    @Test
    public void backOnTheSplashOpensNothing() {
        // A controller is used so the splash can be paused, stopped and destroyed after back; no
        // home start may follow within 5 s.
        ActivityController<TLaunchActivity> splash = Robolectric.buildActivity(TLaunchActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(awaitStarted(5000));
    }

    @Test
    public void linkAdOpensItsPageThroughHome() {
        TLaunchActivity splash = launch(TLaunchActivity.class, new Intent());
        View ad = splash.findViewById(R.id.img_logo);
        // The ad becomes clickable only once its linked version is shown.
        assertTrue("the linked ad is clickable once shown", waitFor(ad::hasOnClickListeners, 4000));
        ad.performClick();
        Intent home = awaitStarted(500);
        assertStarted(TMainActivity.class, home);
        // The ad's link rides on the home intent as url.
        assertEquals("http://m.homedesign.example/ad/spring.html", home.getStringExtra("url"));

        launch(TMainActivity.class, home);
        // Home starts the web page on launch, with no click, when url is set.
        Intent page = nextStarted();
        assertStarted(TCommWebActivity.class, page);
        assertEquals("http://m.homedesign.example/ad/spring.html", page.getStringExtra("url"));
        TCommWebActivity web = launch(TCommWebActivity.class, page);
        // The WebView is the first child of the content view, and its last loaded URL must be the
        // ad link.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://m.homedesign.example/ad/spring.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void firstRunDialogShownOnce() {
        TMainActivity main = launch(TMainActivity.class, new Intent());
        View dialog = main.findViewById(R.id.layout_anim);
        // The first-run dialog appears within 1 s on the first launch.
        assertTrue("dialog shown on the first start", waitFor(() -> dialog.getVisibility() == View.VISIBLE, 1000));
        main.findViewById(R.id.img_dialog_close).performClick();
        assertTrue(waitFor(() -> dialog.getVisibility() == View.INVISIBLE, 10000));

        // A second launch keeps the dialog GONE, so having shown it is remembered between activity
        // instances.
        TMainActivity again = launch(TMainActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.layout_anim).getVisibility());
    }

    @Test
    public void dialogContentOpensQuotePage() {
        TMainActivity main = launch(TMainActivity.class, new Intent());
        // Clearing here ensures the next started intent is the one from the dialog click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.img_dialog_content).performClick();
        Intent page = nextStarted();
        assertStarted(TCommWebActivity.class, page);
        assertTrue(page.getStringExtra("url").contains("/yezhu/zxbj.php"));
        assertEquals("申请免费报价", page.getStringExtra("title"));
        // The click also dismisses the dialog, and a new home launch no longer shows it.
        assertTrue(waitFor(() -> main.findViewById(R.id.layout_anim).getVisibility() == View.INVISIBLE, 10000));
        assertEquals(View.GONE, launch(TMainActivity.class, new Intent()).findViewById(R.id.layout_anim).getVisibility());
    }

    @Test
    public void roomButtonsOpenCaseLists() {
        TMainActivity main = launch(TMainActivity.class, new Intent());
        // Columns: button id, expected type extra, expected id extra (null for whole-house and
        // partial), and expected name.
        Object[][] rooms = {
                {R.id.linear_btn_home_living, 1, "1", "客厅"},
                {R.id.linear_btn_home_restaurant, 1, "3", "餐厅"},
                {R.id.linear_btn_home_bedroom, 1, "2", "卧室"},
                {R.id.linear_btn_home_study, 1, "7", "书房"},
                {R.id.linear_btn_home_whole, 3, null, "整套"},
                {R.id.linear_btn_home_bath, 1, "5", "卫生间"},
                {R.id.linear_btn_home_kitchen, 1, "4", "厨房"},
                {R.id.linear_btn_home_nursery, 1, "10", "儿童房"},
                {R.id.linear_btn_home_local, 2, null, "局部"},
        };
        for (Object[] room : rooms) {
            main.findViewById((Integer) room[0]).performClick();
            Intent list = nextStarted();
            assertStarted(TContentListActivity.class, list);
            // The room name is the failure message, so a failing row is named.
            assertEquals((String) room[3], room[1], list.getIntExtra("type", 0));
            assertEquals((String) room[3], room[2], list.getStringExtra("id"));
            assertEquals(room[3], list.getStringExtra("name"));
        }
    }

    @Test
    public void settingsThreedAndWebPages() {
        TMainActivity main = launch(TMainActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Columns: button id, expected activity, and a url fragment to look for, or null when no
        // url is checked.
        Object[][] buttons = {
                {R.id.btn_home_setting, TSettingActivity.class, null},
                {R.id.img_three_d, TThreedActivity.class, null},
                {R.id.rl_bottom_zxsj, TCommWebActivity.class, "/yezhu/zxbj.php"},
                {R.id.rl_bottom_mfsj, TCommWebActivity.class, "/tuiguang/mfsj/index.html"},
        };
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            Intent started = nextStarted();
            assertStarted((Class<?>) button[1], started);
            if (button[2] != null) assertTrue(started.getStringExtra("url").contains((String) button[2]));
        }
    }
}
