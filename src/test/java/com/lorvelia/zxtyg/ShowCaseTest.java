package com.lorvelia.zxtyg;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvelia.zxtyg.download.MyDownService;
import com.lorvelia.zxtyg.util.StorageUtils2;
import com.lorvelia.zxtyg.view.BoxImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 4 and 5: the case viewer, opened as a case list row opens it, against the stub server. */
@Config(qualifiers = "w1136dp-h757dp-land-mdpi")
public class ShowCaseTest extends AppTest {

    @Before
    public void app() {
        // as To8toApplication sets it up 2 s after the start, and the download service that the home screen starts
        To8toApplication.imageDir = StorageUtils2.getImageCacheDir(RuntimeEnvironment.getApplication());
        To8toApplication.imageDir.mkdirs();
        Robolectric.buildService(MyDownService.class).create().startCommand(0, 1);
    }

    /** The extras TContentListActivity sends for a row. */
    static Intent caseIntent(String vrid, String isnew) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowCaseActivity.class)
                .putExtra("isnew", isnew).putExtra("type", isnew).putExtra("vrid", vrid)
                .putExtra("title", "样板间" + vrid).putExtra("style", "现代简约").putExtra("number", "3");
    }

    static <T> T open(ShowCaseActivity a, Class<T> kind) {
        assertTrue("case shown", waitFor(() -> kind.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.contenter)), 30000));
        waitFor(() -> false, 300);
        return kind.cast(a.getSupportFragmentManager().findFragmentById(R.id.contenter));
    }

    static void tap(ShowCaseActivity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> false, 100);
    }

    static BoxImageView box(OldCaseFragment f, int level) {
        return (BoxImageView) ((LinearLayout) f.cells.get(level).getChildAt(0)).getChildAt(0);
    }

    static Bitmap shown(android.widget.ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void newCaseReplaceGoodsAndSave() {
        ShowCaseActivity a = launch(ShowCaseActivity.class, caseIntent("1002", "1"));
        OldCaseFragment f = open(a, OldCaseFragment.class);
        assertEquals(4, f.cells.size());
        for (int level = 0; level < 4; level++) assertNotNull("picture of box " + level, box(f, level).getDrawable());

        // the sofa (420x180 at 360,480; its top 30 % transparent): a tap on it lists its two replacers
        tap(a, 360, 500);
        assertEquals(View.VISIBLE, f.menuFragment.partList.getVisibility());
        assertEquals(2, f.menuFragment.partList.getAdapter().getCount());
        f.menuFragment.partList.performItemClick(null, 0, 0);
        ExpandableListView goods = f.menuFragment.getView().findViewById(R.id.expandableListView);
        assertEquals(View.VISIBLE, goods.getVisibility());
        clickChild(goods, 0, 1);
        String url = "http://pic.homedeco.example/vr/newipad/1002/sofa_m32_band30-100_420x180.png";
        assertEquals(url, f.cells.get(2).getTag());
        assertTrue("goods picture loaded", waitFor(() -> !f.loadingDialog.isShowing(), 10000));
        assertEquals("vr/newipad/1002/sofa_m32_band30-100_420x180.png", OldCaseFragment.boxes.get(2).getSelectedgoodsimg());
        assertEquals("m32", f.selectedModelId);

        // saved when the login returns (request 2): the DIY row and the case object
        To8toApplication.districtName = "10001";
        f.onActivityResult(2, 2, null);
        java.util.List<com.lorvelia.zxtyg.entity.DiyCase> rows = com.litesuits.orm.LiteOrm.newSingleInstance(a, com.lorvelia.zxtyg.util.StorageConfig.appDirName)
                .query(com.lorvelia.zxtyg.entity.DiyCase.class);
        assertEquals(1, rows.size());
        assertEquals("1002", rows.get(0).vrid);
        com.lorvelia.zxtyg.entity.NewCase saved = (com.lorvelia.zxtyg.entity.NewCase) com.lorvelia.zxtyg.cache.ObjectFileCache.loadObject("1002");
        assertEquals("vr/newipad/1002/sofa_m32_band30-100_420x180.png", saved.getBoxs().get(2).getBox_img());
    }
}
