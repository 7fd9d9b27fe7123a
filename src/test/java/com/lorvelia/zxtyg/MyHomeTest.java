/*
 * Tests the my-homes list. addHome stores a home on the fake server with the same request the
 * estate page sends. myHome launches MyHomeActivity and waits until the list holds the expected
 * number of homes, not counting footer views. The tests cover opening a home into the plan screen,
 * deleting by long press, paging after a delete, the slide pager across recreation, and an offline
 * list read from what the estate page saved. The logged-in user is a static field, so it is
 * cleared after each test.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My homes (MyHomeActivity), from the server or, offline, from the table that the estate page fills. */
public class MyHomeTest extends AppTest {

    @After
    public void logOut() {
        // An empty userId is the logged-out state the other tests expect at their start.
        To8toApplication.userId = "";
    }

    /** What the estate page's like icon sends for a room (EstateTest follows that path). */
    static void addHome(String uid, String estate, String room) throws Exception {
        // hid is the estate id followed by the room number: estate 703 with room 1 gives hid 7031.
        // The offline test looks up 7051 the same way.
        URL add = new URL("http://www.decor.example/mobileapp/xnjz/index.php?controller=my&action=addmyhome&uid=" + uid
                + "&xqid=" + estate + "&hid=" + estate + room + "&roomid=" + room);
        // The whole answer is read, so the request is complete before the next add or the launch.
        // try-with-resources closes the stream.
        try (InputStream in = add.openStream()) {
            in.readAllBytes();
        }
    }

    static MyHomeActivity myHome(int rows) {
        MyHomeActivity home = launch(MyHomeActivity.class, new Intent());
        ListView list = home.findViewById(R.id.zwjinfo_lv);
        // The adapter count includes footer views, so they are subtracted before the comparison
        // with the expected number of homes.
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == rows, 5000));
        return home;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A long press on a row, then the dialog's only choice (删除). */
    static void delete(ListView list, int row) {
        // The listener is called directly with the row's child view, and the row index is passed
        // as both position and id.
        assertTrue("the press is taken: the row does not open behind the dialog",
                list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
    }

    @Test
    public void myHomesFromTheServerOpenDeleteAndAddMore() throws Exception {
        To8toApplication.userId = "10003";
        addHome("10003", "703", "1");
        addHome("10003", "703", "2");
        // MainTabActivity is started first so that the add button at the end of the test has a tab
        // host to switch.
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        MyHomeActivity home = myHome(2);
        assertEquals("我的家", text(home.getWindow().getDecorView(), R.id.top_title));
        ViewPager slides = home.findViewById(R.id.viewpager);
        // The view with id layout is expected to hold 3 children, one per page of the slide pager,
        // checked on the next line.
        assertTrue(waitFor(() -> ((ViewGroup) home.findViewById(R.id.layout)).getChildCount() == 3, 10000));
        assertEquals(3, slides.getAdapter().getCount());

        ListView list = home.findViewById(R.id.zwjinfo_lv);
        assertTrue(waitFor(() -> list.getChildCount() > 1, 10000));
        View first = list.getChildAt(0);
        assertEquals("滨海花园03期", text(first, R.id.tv_title));
        assertEquals("滨海花园03期A户型 三居", text(first, R.id.tv_hx));
        assertEquals("1个空间", text(first, R.id.tv_kj));
        // A click on the first row starts PingmianActivity. Its extras carry the estate name and a
        // subcases string that names the room's plan image.
        list.performItemClick(first, 0, 0);
        Intent plan = nextStarted();
        assertEquals(PingmianActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("滨海花园03期", plan.getStringExtra("cname"));
        assertTrue(plan.getStringExtra("subcases").contains("room_a_1.png"));

        delete(list, 0);
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10000));
        // the server forgot it too
        waitFor(() -> false, 1000);
        MyHomeActivity again = myHome(1);
        assertEquals("滨海花园03期B户型 两居", text(((ListView) again.findViewById(R.id.zwjinfo_lv)).getChildAt(0), R.id.tv_hx));

        // "添加我的小区" goes to the find tab
        home.findViewById(R.id.btn_add).performClick();
        // The add button switches the tab host to the tab tagged zhaowojia and finishes the
        // my-homes screen.
        assertEquals("zhaowojia", tabs.getTabHost().getCurrentTabTag());
        assertTrue(home.isFinishing());
        again.finish();
    }

    @Test
    public void aDeleteDoesNotStopThePagingOfMyHomes() throws Exception {
        To8toApplication.userId = "10004";
        // Six estates, 701 to 706, with two rooms each make 12 homes for user 10004.
        for (int estate = 701; estate <= 706; estate++) {
            addHome("10004", String.valueOf(estate), "1");
            addHome("10004", String.valueOf(estate), "2");
        }
        // With 12 homes stored, a first page of 10 rows is expected.
        MyHomeActivity home = myHome(10);
        ListView list = home.findViewById(R.id.zwjinfo_lv);
        delete(list, 0);
        waitFor(() -> false, 1000);
        // After the delete the list shows 9 rows. Scrolling to the end asks for page 2, which now
        // holds the one remaining home, so 9 + 1 = 10.
        FindMeTest.scrollToEnd(list);
        // the server's second page (of the 11 left, the 11th: page one lost one row)
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10, 5000));
        // isLoad is read by reflection and must be false once the page has arrived.
        assertFalse(ReflectionHelpers.getField(home, "isLoad"));
        home.finish();
    }

    @Test
    public void myHomeTurnedWithItsSlidesUp() {
        // An ActivityController is used instead of launch so that the same screen can be
        // recreated, as on a rotation.
        org.robolectric.android.controller.ActivityController<MyHomeActivity> c =
                org.robolectric.Robolectric.buildActivity(MyHomeActivity.class, new Intent()).setup();
        MyHomeActivity home = c.get();
        assertTrue(waitFor(() -> ((ViewGroup) home.findViewById(R.id.layout)).getChildCount() == 3
                && !home.getSupportFragmentManager().getFragments().isEmpty(), 10000));
        c.recreate(); // the slide pages come back through the fragment manager
        // The old instance must have no messages 1 or 2 queued once it has been recreated.
        assertFalse("the old screen's slides stop turning", home.handler.hasMessages(1) || home.handler.hasMessages(2));
        ViewPager slides = c.get().findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> slides.getAdapter().getCount() == 3, 10000));

        // turned before the slides came: the old screen starts no turning when its answer comes
        server.hold = (path, p) -> "slidead".equals(p.get("action"));
        // The instance from the first recreate is kept as old. It is recreated again while its
        // slide request is still held, and only then is the hold lifted, so its answer comes after
        // it is gone.
        MyHomeActivity old = c.recreate().get();
        c.recreate();
        server.hold = null;
        ViewPager next = c.get().findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> next.getAdapter().getCount() == 3, 10000));
        // For a whole second the old instance must never queue message 1 or 2.
        assertFalse(waitFor(() -> old.handler.hasMessages(1) || old.handler.hasMessages(2), 1000));
    }

    @Test
    public void offlineMyHomesComeFromWhatTheEstatePageKept() {
        To8toApplication.userId = "10001";
        // EstateTest.estate opens the estate page. The click on the first row's like icon saves
        // that room locally, which the offline list then reads.
        GroupActivity estate = EstateTest.estate("705", "滨海花园05期");
        ((ListView) estate.findViewById(R.id.zwjinfo_lv)).getChildAt(0).findViewById(R.id.like).performClick();
        estate.finish();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the list on the next screen
        // comes from the local table.
        shadowOf(network).setActiveNetworkInfo(null);

        MyHomeActivity home = myHome(1);
        ListView list = home.findViewById(R.id.zwjinfo_lv);
        assertTrue(waitFor(() -> list.getChildCount() > 1, 10000));
        View row = list.getChildAt(0);
        assertEquals("滨海花园05期A户型 三居", text(row, R.id.tv_hx));
        assertEquals("现代简约", text(row, R.id.tv_fg));
        assertEquals("20个空间", text(row, R.id.tv_kj));

        delete(list, 0);
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0, 10000));
        // savedRoom looks up hid 7051 (estate 705, room 1). The delete must also remove the row
        // from the local table.
        assertNull(EstateTest.savedRoom(estate, "7051"));
        home.finish();
    }
}
