/*
 * Robolectric tests for PingmianActivity, which shows a whole-house case's floor plans one pager
 * page per sub-case, with a dot per page and anchor buttons over each plan. page() waits until the
 * adapter exists and the fragment bound to the current item has hidden its progress view, and
 * picture() and anchors() then read that page. The first test reaches the screen from the home
 * list (online), while the other two build the intent by hand: one offline, with PNGs saved into
 * the image folder beforehand, and one with a sub-case that has no plan.
 */
package com.lorvelia.zxtyg.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.FloorPlanFragment;
import com.lorvelia.zxtyg.PingmianActivity;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.To8toApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The floor plans of a whole-house case, one page per sub-case, online and offline. */
public class FloorPlanTest extends AppTest {

    /** The page of the pager's current item, once its plan is shown. */
    static View page(PingmianActivity activity) {
        // Waits up to 15 s; both conditions are needed because shown() dereferences the adapter's
        // data through the current pager item.
        assertTrue(waitFor(() -> activity.pagerAdapter != null && shown(activity) != null, 15000));
        return shown(activity);
    }

    /**
     * Returns null until a fragment matches, so page() can poll it.
     */
    private static View shown(PingmianActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            FloorPlanFragment plan = (FloorPlanFragment) f;
            View view = plan.getView();
            // Matches by reference: the fragment whose sub-case list is the very object at the
            // pager's current index, and only once its progress view is GONE, meaning the plan has
            // loaded.
            if (plan.subcases == activity.lists.get(activity.mViewPager.getCurrentItem()) && view != null
                    && view.findViewById(R.id.progress).getVisibility() == View.GONE) return view;
        }
        return null;
    }

    static Bitmap picture(View page) {
        // Reads the Bitmap straight from the plan ImageView, so callers can compare pictures by
        // identity.
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv)).getDrawable()).getBitmap();
    }

    /** The anchor buttons over the plan. */
    static int anchors(View page) {
        // Counts only visible Button children of the overlay, so hidden anchors and non-button
        // children do not count.
        ViewGroup plan = (ViewGroup) page.findViewById(R.id.viewGroup);
        int n = 0;
        for (int i = 0; i < plan.getChildCount(); i++) {
            if (plan.getChildAt(i) instanceof Button && plan.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void wholeHousePlansPageByPageWithTheirButtons() {
        // Enters through the home screen's whole-house button, so the data comes from the online
        // list.
        TContentListActivity list = CaseListTest.openFromHome(R.id.linear_btn_home_whole);
        ListView rows = (ListView) list.findViewById(R.id.listview_list_content);
        // More than one row must be present before the first row is clicked.
        assertTrue(waitFor(() -> rows.getChildCount() > 1, 10000));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The row click starts PingmianActivity; that intent is launched as the activity under
        // test.
        PingmianActivity activity = launch(PingmianActivity.class, nextStarted());

        View page = page(activity);
        // The first case has two sub-cases, giving two pages and two dots, with the first dot
        // focused.
        assertEquals(2, activity.pagerAdapter.getCount());
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.layout);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(2, anchors(page));
        // Kept so the later tab flips can check whether the same bitmap object comes back.
        Bitmap plan = picture(page);

        // an anchor opens its room case
        ViewGroup group = (ViewGroup) page.findViewById(R.id.viewGroup);
        // The child at index 1 of the overlay is clicked as the anchor; its room data and the
        // case's details travel as extras.
        group.getChildAt(1).performClick();
        Intent started = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        assertEquals("1001", extras.getString("vrid"));
        assertEquals("0", extras.getString("isnew"));
        assertEquals("客厅", extras.getString("title"));
        assertEquals("现代简约", extras.getString("style"));
        assertEquals("3", extras.getString("number"));
        assertEquals("4000000001", extras.getString("tel"));
        // from is 1 here, the online path; the offline test expects 0.
        assertEquals(1, extras.getInt("from"));

        // the tab button flips to the original picture, without anchors, and back
        Button tab = (Button) page.findViewById(R.id.btn_tab);
        tab.performClick();
        assertTrue(waitFor(() -> "查看平面图".equals(tab.getText().toString()), 5000));
        assertEquals(0, anchors(page));
        // A different bitmap object means the original picture was loaded in place of the plan.
        assertTrue(picture(page) != plan);
        tab.performClick();
        assertTrue(waitFor(() -> "查看原始图".equals(tab.getText().toString()), 5000));
        assertEquals(2, anchors(page));
        // Flipping back restores the very same plan bitmap, so it is kept and not decoded again.
        assertTrue(picture(page) == plan);

        page.findViewById(R.id.btn_call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the case's tel extra seen on the anchor intent.
        assertEquals("tel:4000000001", call.getDataString());

        // the second page, its dot and its own plan
        activity.mViewPager.setCurrentItem(1);
        // Waits again, because the second page's fragment loads its own plan.
        View second = page(activity);
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal1, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(2, anchors(second));

        // The back button belongs to the page fragment but finishes the whole activity.
        second.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlinePlansComeFromTheImageFolder() throws Exception {
        // The image folder is set asynchronously after the application starts, so it is awaited
        // before files are written into it.
        assertTrue(waitFor(() -> To8toApplication.imageDir != null, 5000));
        To8toApplication.imageDir.mkdirs();
        // as a download leaves them: the last path segment in the image folder
        save(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), "8002_1.png", Color.RED);
        // The original is 300 by 100 and blue, unlike the red 100 by 300 plan, so any mix-up would
        // show in the pixel and ratio checks.
        save(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), "8002_1o.png", Color.BLUE);
        // network false makes the screen read plans from the image folder; the JSON holds one
        // sub-case with one anchor.
        Intent intent = new Intent().putExtra("network", false)
                .putExtra("subcases", "[{\"pingmianimg\":\"vr/plan/8002_1.png\",\"originalimg\":\"vr/plan/8002_1o.png\","
                        + "\"anchor\":[{\"id\":\"2002\",\"isnew\":\"0\",\"title\":\"主卧\",\"point_x\":\"150\",\"point_y\":\"100\"}]}]")
                .putExtra("number", "15").putExtra("cname", "雅致两居").putExtra("style", "中式");
        PingmianActivity activity = launch(PingmianActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), PingmianActivity.class));

        View page = page(activity);
        Bitmap plan = picture(page);
        assertEquals(Color.RED, plan.getPixel(0, 0));
        // A 100 by 300 file gives height/width = 300/100 = 3.0; the 0.05 tolerance allows for any
        // scaling on decode.
        assertEquals(3.0, plan.getHeight() / (double) plan.getWidth(), 0.05);
        // A single sub-case gets no page dots at all.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layout)).getChildCount());
        ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildAt(1).performClick();
        // Offline, the anchor reports from as 0; -1 is returned only if the extra is missing.
        assertEquals(0, nextStarted().getIntExtra("from", -1));
    }

    @Test
    public void aSubcaseWithoutAPlanSaysSo() {
        Intent intent = new Intent().putExtra("network", true)
                .putExtra("subcases", "[{\"pingmianimg\":\"\",\"originalimg\":\"\",\"anchor\":[]}]")
                .putExtra("number", "1").putExtra("cname", "x").putExtra("style", "y").putExtra("tel", "");
        PingmianActivity activity = launch(PingmianActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), PingmianActivity.class));
        // Empty image paths lead to the no-plan toast, so the test waits up to 20 s for that exact
        // text.
        assertTrue(waitFor(() -> "抱歉暂没有该户型图".equals(ShadowToast.getTextOfLatestToast()), 20000));
        View view = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Even without a plan the spinner is hidden, and with an empty tel the call button is
        // hidden too.
        assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_call).getVisibility());
    }

    /**
     * Fills the bitmap with one colour and writes it as a PNG at quality 100 under the given name;
     * try-with-resources closes the stream even if compress throws.
     */
    private static void save(Bitmap bitmap, String name, int color) throws Exception {
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(To8toApplication.imageDir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
