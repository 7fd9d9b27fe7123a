package com.lorvelia.zxtyg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import com.litesuits.orm.LiteOrm;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.StorageConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The case viewer, opened as a case list row opens it, against the stub server. */
@Config(qualifiers = "w1136dp-h757dp-land-mdpi")
public class ShowCaseTest extends AppTest {

    @Before
    public void app() {
        // as To8toApplication sets it up 2 s after the start, and the download service that the home screen starts
        To8toApplication.imageDir = StorageUtils2.getImageCacheDir(RuntimeEnvironment.getApplication());
        To8toApplication.imageDir.mkdirs();
        Robolectric.buildService(MyDownService.class).create().startCommand(0, 1);
        RemoteService preload = Robolectric.buildService(RemoteService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteService.class), preload.onBind(null));
    }

    /** The extras TContentListActivity sends for a row. */
    static Intent caseIntent(String vrid, String isnew) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowCaseActivity.class)
                .putExtra("isnew", isnew).putExtra("type", isnew).putExtra("vrid", vrid)
                .putExtra("title", "样板间" + vrid).putExtra("style", "现代简约").putExtra("number", "3");
    }

    /** What a tap on the row of a case in the living-room list (zone 1) starts. */
    static Intent fromList(String vrid) {
        android.app.Activity list = launch(com.lorvelia.zxtyg.newversion.TContentListActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", "1").putExtra("name", "客厅"));
        android.widget.ListView rows = list.findViewById(R.id.listview_list_content);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 10000));
        int at = 0;
        while (!(rows.getAdapter().getItem(at) instanceof com.lorvelia.zxtyg.entity.SpacePartJZ)
                || !vrid.equals(((com.lorvelia.zxtyg.entity.SpacePartJZ) rows.getAdapter().getItem(at)).getVrid())) at++;
        rows.performItemClick(null, at, at);
        Intent opened = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    static <T> T open(ShowCaseActivity a, Class<T> kind) {
        assertTrue("case shown", waitFor(() -> kind.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.contenter)), 30000));
        waitFor(() -> false, 300);
        return kind.cast(a.getSupportFragmentManager().findFragmentById(R.id.contenter));
    }

    /** The one saved DIY row of a case. */
    static DiyCase diyCase(android.content.Context c, String vrid) {
        List<DiyCase> rows = LiteOrm.newSingleInstance(c, StorageConfig.appDirName).query(DiyCase.class);
        rows.removeIf(r -> !vrid.equals(r.vrid));
        assertEquals(1, rows.size());
        return rows.get(0);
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
        Intent opened = fromList("1002");
        ShowCaseActivity a = launch(ShowCaseActivity.class, opened);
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
        new com.lorvelia.zxtyg.util.LoginStore(a).clearLogin();
        new com.lorvelia.zxtyg.util.LoginStore(a).restoreLogin();
        f.onActivityResult(2, 2, null);
        assertNull("not saved without a login", com.lorvelia.zxtyg.cache.ObjectFileCache.loadObject("1002"));
        a.getSharedPreferences("login", 0).edit().putString("uid", "10001").commit();
        new com.lorvelia.zxtyg.util.LoginStore(a).restoreLogin();
        // boxes whose chosen goods or wallpaper came without a picture
        String table = OldCaseFragment.boxes.get(3).getBox_img();
        OldCaseFragment.boxes.get(3).setSelectedgoodsimg(null);
        OldCaseFragment.boxes.get(1).setSelectbizhi(null);
        f.onActivityResult(2, 2, null);
        DiyCase row = diyCase(a, "1002");
        assertEquals("1", row.getIsnew());
        assertEquals(opened.getStringExtra("style"), row.style);
        assertEquals(opened.getStringExtra("title"), row.getTitle());
        com.lorvelia.zxtyg.entity.NewCase saved = (com.lorvelia.zxtyg.entity.NewCase) com.lorvelia.zxtyg.cache.ObjectFileCache.loadObject("1002");
        assertEquals("vr/newipad/1002/sofa_m32_band30-100_420x180.png", saved.getBoxs().get(2).getBox_img());
        assertEquals(table, saved.getBoxs().get(3).getBox_img());
        assertEquals("", saved.getBoxs().get(1).getSelectbizhi());

        // the picture preloader: RemoteService got the product pictures and stored them in the image folder
        assertTrue(waitFor(() -> new File(To8toApplication.imageDir, "table_m42_200x90.png").isFile(), 10000));

        // reopened as a DIY case (TMyDiyActivity: type 2, from 2): the replaced sofa is back
        a.finish();
        ShowCaseActivity again = launch(ShowCaseActivity.class, caseIntent("1002", "1").putExtra("type", "2").putExtra("from", 2));
        OldCaseFragment g = open(again, OldCaseFragment.class);
        assertNotNull(box(g, 2).getDrawable());
        assertEquals("vr/newipad/1002/sofa_m32_band30-100_420x180.png", OldCaseFragment.boxes.get(2).getBox_img());
    }

    @Test
    public void newCaseHitTestWallpaperAndMenu() {
        ShowCaseActivity a = launch(ShowCaseActivity.class, caseIntent("2001", "1"));
        OldCaseFragment f = open(a, OldCaseFragment.class);
        ExpandableListView goods = f.menuFragment.getView().findViewById(R.id.expandableListView);
        // the transparent top of the sofa lets the tap through to the wall (opaque in its top 55 %): wallpapers
        tap(a, 360, 400);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(View.INVISIBLE, f.menuButton.getVisibility());
        // below the wall only the fixed background (type 2): nothing to replace, the menu button is back
        tap(a, 700, 700);
        assertEquals(View.VISIBLE, f.menuButton.getVisibility());
        assertNotEquals(View.VISIBLE, goods.getVisibility());
        tap(a, 360, 400);
        int before = shown(box(f, 1)).getPixel(10, 10);
        goods.performItemClick(null, 0, 0); // its factory: the wall's colours
        clickChild(goods, 1, 0);
        assertEquals("#8EC5E8", OldCaseFragment.boxes.get(1).getSelectcolor());
        int tinted = shown(box(f, 1)).getPixel(10, 10);
        assertNotEquals(before, tinted);
        // the menu button lists every replacer; the first is the wall's paper
        f.menuButton.performClick();
        f.menuFragment.partList.performItemClick(null, 0, 0);
        clickChild(goods, 0, 0);
        assertEquals("vr/newipad/2001/paper_m21.png", OldCaseFragment.boxes.get(1).getSelectbizhi());
        assertTrue("wallpaper laid", waitFor(() -> shown(box(f, 1)).getPixel(10, 10) != tinted, 10000));
    }

    @Test
    public void newCaseTintRotateResetAndButtons() {
        org.robolectric.android.controller.ActivityController<ShowCaseActivity> c =
                Robolectric.buildActivity(ShowCaseActivity.class, caseIntent("3001", "1")).setup();
        ShowCaseActivity a = c.get();
        OldCaseFragment f = open(a, OldCaseFragment.class);
        tap(a, 360, 500);
        f.menuFragment.partList.performItemClick(null, 1, 1); // 沙发颜色
        ExpandableListView list = f.menuFragment.getView().findViewById(R.id.expandableListView);
        assertEquals("its one factory first", 1, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(null, 0, 0); // the factory, then its colours (color.txt)
        clickChild(list, 0, 2);
        assertEquals("#E8743B", OldCaseFragment.boxes.get(2).getSelectcolor());
        int tinted = shown(box(f, 2)).getPixel(200, 150);
        assertNotEquals(Color.TRANSPARENT, tinted);
        assertEquals(Color.alpha(tinted), 255);

        // the round menu: 2 mirrors the room, 1 puts it back, 3 dials
        View sofa = box(f, 2);
        int left = ((LinearLayout.LayoutParams) sofa.getLayoutParams()).leftMargin, width = sofa.getWidth();
        com.lorvelia.zxtyg.view.expandcirlemenue.SatelliteMenu menu = f.getView().findViewById(R.id.circlemenue);
        menu.getChildAt(1).performClick();
        assertTrue(waitFor(() -> f.showOriginal, 5000));
        assertEquals(f.scaledWidth - left - width, ((LinearLayout.LayoutParams) sofa.getLayoutParams()).leftMargin);
        menu.getChildAt(0).performClick();
        assertTrue(waitFor(() -> !f.showOriginal, 5000));
        assertEquals(left, ((LinearLayout.LayoutParams) sofa.getLayoutParams()).leftMargin);
        menu.getChildAt(2).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.call_to8to), dial.getDataString());

        f.getView().findViewById(R.id.txt_btn_sheji).performClick();
        assertTrue(nextStarted().getStringExtra("url").contains("/sz/zb/index2.html"));
        f.getView().findViewById(R.id.txt_btn_baojia).performClick();
        assertTrue(nextStarted().getStringExtra("url").contains("/yezhu/zxbj.php"));
        // back from the page and away again: the download receiver is registered once more
        c.pause().stop().restart().start().resume();
        c.pause().stop();

        // brought back in a new process, which has no case in the fragments' static fields
        Bundle state = new Bundle();
        c.saveInstanceState(state).destroy();
        OldCaseFragment.newCase = null;
        ReflectionHelpers.setStaticField(PartSelectFragment.class, "newCase", null);
        ShowCaseActivity back = Robolectric.buildActivity(ShowCaseActivity.class, caseIntent("3001", "1")).setup(state).get();
        assertFalse(open(back, OldCaseFragment.class).cells.isEmpty());
    }

    static android.widget.ImageView layer(OldCaseFragment2 f, int i) {
        FrameLayout container = f.getView().findViewById(R.id.oldcasecontainer);
        return (android.widget.ImageView) ((FrameLayout) container.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void oldCaseReplaceRotateSaveAndReopen() {
        ShowCaseActivity a = launch(ShowCaseActivity.class, fromList("1001"));
        OldCaseFragment2 f = open(a, OldCaseFragment2.class);
        FrameLayout container = f.getView().findViewById(R.id.oldcasecontainer);
        assertEquals(3, container.getChildCount());
        for (int i = 0; i < 3; i++) assertNotNull("layer " + i, layer(f, i).getDrawable());

        // layers from the bottom: wall (opaque 0-70 %), sofa (45-75 %), floor (85-100 %)
        ExpandableListView menus = f.getView().findViewById(R.id.expandableListView);
        // a tap where only the wall's transparent part is: the colours of the base layer
        tap(a, 500, 757 * 80 / 100);
        clickChild(menus, 0, 1);
        assertEquals(Color.parseColor("#F3D9B1"), ((android.graphics.drawable.ColorDrawable) layer(f, 0).getBackground()).getColor());
        tap(a, 500, 757 * 60 / 100);
        assertEquals(View.VISIBLE, menus.getVisibility());
        assertEquals(1, f.selectedPartIndex);
        assertEquals("502", f.productId); // the sofa is on sale (ifxs 0)
        clickChild(menus, 0, 1);
        assertTrue(waitFor(() -> "http://site.example/pic/vr/newipad/pro_1001_22.png".equals(((View) layer(f, 1).getParent()).getTag()), 10000));
        Bitmap sofa = shown(layer(f, 1));
        assertTrue("product picture shown", waitFor(() -> shown(layer(f, 1)) != sofa, 10000));
        // the menu button's part list: the wall's colours, then the sofa's products again
        View menuButton = f.getView().findViewById(R.id.mainmenue);
        android.widget.ListView parts = f.getView().findViewById(R.id.partlist);
        menuButton.performClick();
        parts.performItemClick(null, 0, 0);
        menuButton.performClick();
        parts.performItemClick(null, 1, 1);
        assertTrue(menus.getExpandableListAdapter().getGroup(0) instanceof com.lorvelia.zxtyg.entity.Menue);

        com.lorvelia.zxtyg.view.expandcirlemenue.SatelliteMenu menu = f.getView().findViewById(R.id.circlemenue);
        menu.getChildAt(0).performClick(); // rotate
        assertTrue(waitFor(() -> f.rotated, 5000));
        menu.getChildAt(1).performClick(); // save
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("您的搭配已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("0", diyCase(a, "1001").getIsnew());

        a.finish();
        ShowCaseActivity again = launch(ShowCaseActivity.class, caseIntent("1001", "0").putExtra("type", "2").putExtra("from", 2));
        OldCaseFragment2 g = open(again, OldCaseFragment2.class);
        assertTrue("saved mirrored", g.rotated);
        assertNotNull(layer(g, 1).getDrawable());
    }

    /** A case that can't be had says so: its saved object is gone (a DIY case, new or old), or the server answers with an error. */
    @Test
    public void aCaseThatCannotBeLoadedSaysSo() {
        launch(ShowCaseActivity.class, caseIntent("3001", "1").putExtra("type", "2").putExtra("from", 2));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        launch(ShowCaseActivity.class, caseIntent("1001", "0").putExtra("type", "2").putExtra("from", 2));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        launch(ShowCaseActivity.class, caseIntent("9999", "0")); // not on the server
        assertTrue(waitFor(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        launch(ShowCaseActivity.class, caseIntent("9999", "1")); // the server answers that it has no such case
        assertTrue(waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        int shown = ShadowToast.shownToastCount();
        launch(ShowCaseActivity.class, caseIntent("9998", "0").putExtra("type", "2")); // nor such a DIY case
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown, 10000));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** A case kept for offline use (from 0) whose file has a Chinese character across two of the viewer's 1024-byte reads. */
    @Test
    public void aKeptCaseKeepsItsChineseNames() throws Exception {
        String json;
        try (InputStream in = new URL(ApiConfig.boxListUrl + "&vrid=3001").openStream()) {
            json = new String(in.readAllBytes(), "UTF-8");
        }
        int at = json.substring(0, json.indexOf("\"沙发\"") + 1).getBytes("UTF-8").length;
        // padded so that 沙's three bytes start at byte 1023
        String kept = "{\"pad\":\"" + "x".repeat(Math.floorMod(1023 - at - 9, 1024)) + "\"," + json.substring(1);
        try (FileOutputStream out = new FileOutputStream(new File(To8toApplication.imageDir, "3001.ini"))) {
            out.write(kept.getBytes("UTF-8"));
        }
        ShowCaseActivity a = launch(ShowCaseActivity.class, caseIntent("3001", "1").putExtra("from", 0));
        open(a, OldCaseFragment.class);
        assertEquals("沙发", OldCaseFragment.boxes.get(2).getName());
    }
}
