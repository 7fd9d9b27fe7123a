/*
 * Checks an estate page, GroupActivity opened with type 3: its title bar, the auto-turning slides
 * with their dots, and the tabs for rooms, introduction and management office. It also checks the
 * dial and room intents and the like button that records a room in the my-home table. estate()
 * launches the page and waits until both rooms are laid out, so each test starts from a filled
 * list. logOut() clears the static user id after every test, because the like test sets it.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvelia.zxtyg.cache.DatabaseManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An estate's page (GroupActivity type 3) as a row of the find tab opens it. */
@Config(qualifiers = "w360dp-h780dp")
public class EstateTest extends AppTest {

    @After
    public void logOut() {
        To8toApplication.userId = "";
    }

    /** The estate page with the extras that FindMeActivity gives a row (FindMeTest checks them). */
    static GroupActivity estate(String xid, String title) {
        Intent intent = new Intent().putExtra("xid", xid).putExtra("title", title).putExtra("type", 3);
        GroupActivity page = launch(GroupActivity.class, intent);
        ListView rooms = page.findViewById(R.id.zwjinfo_lv);
        // The wait needs both an adapter count of 2 and laid-out children, since the tests read
        // rooms through getChildAt.
        assertTrue(waitFor(() -> rooms.getCount() == 2 && rooms.getChildCount() > 0, 5000));
        return page;
    }

    static String text(View screen, int id) {
        // The cast is unchecked, so id must name a TextView inside the given view tree.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void estatePageShowsSlidesRoomsIntroAndManagementAndOpensARoom() {
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent()); // the tab screen under the page
        GroupActivity page = estate("701", "滨海花园01期");
        // Searching from the decor view covers the whole window, including tab contents that are
        // not showing.
        View root = page.getWindow().getDecorView();
        assertEquals("滨海花园01期", text(root, R.id.top_title));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_right).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_yy).getVisibility());
        // Joining the three radio labels with spaces checks every tab name and their order in one
        // assertion.
        assertEquals("户型 介绍 管理处", text(root, R.id.radio_one) + " " + text(root, R.id.radio_two) + " " + text(root, R.id.radio_three));

        // slides: the type-1 one is not shown; one dot each, the first lit, and they turn by themselves
        ViewPager slides = page.findViewById(R.id.viewpager);
        ViewGroup dots = page.findViewById(R.id.layout);
        assertTrue(waitFor(() -> dots.getChildCount() == 2, 10000));
        assertEquals(2, slides.getAdapter().getCount());
        // getCreatedFromResId tells which drawable a dot's background came from, so the lit dot is
        // found by resource id.
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // With no touch, the pager must reach item 1 within 6 s by itself. The lit dot must then
        // move from the first to the second.
        assertTrue(waitFor(() -> slides.getCurrentItem() == 1, 6000));
        assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        // the 免费招标 slide (type 3) goes to the tab screen's apply page
        List<View> pages = ReflectionHelpers.getField(page, "pageViews");
        pages.get(0).performClick();
        // The slide click starts two activities, MenuActivity first and then MainTabActivity, and
        // they are checked in that order.
        assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());

        // rooms
        ListView rooms = page.findViewById(R.id.zwjinfo_lv);
        assertEquals(2, rooms.getChildCount());
        assertEquals("A户型 三居", text(rooms.getChildAt(0), R.id.jztitle));
        assertEquals("风格:中式", text(rooms.getChildAt(1), R.id.style));
        TabHost tabHost = page.findViewById(R.id.tabs);
        // Each radio button switches the TabHost to its tag. The texts checked afterwards belong
        // to that tab's content.
        page.findViewById(R.id.radio_two).performClick();
        assertEquals("two", tabHost.getCurrentTabTag());
        assertEquals("滨海花园01期：交通便利，配套齐全，提供多种户型的装修样板。", text(root, R.id.tv_context));
        assertEquals("滨海花园01期", text(root, R.id.tv_js));
        page.findViewById(R.id.radio_three).performClick();
        assertEquals("three", tabHost.getCurrentTabTag());
        assertEquals("管理处电话\n0755-80000002", text(root, R.id.tv_glc_dh));
        // OnclickCall is called directly with the phone view. The dial URI keeps only the number's
        // digits and drops the label and hyphen.
        page.OnclickCall(page.findViewById(R.id.tv_glc_dh));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:075580000002", call.getDataString());

        page.findViewById(R.id.radio_one).performClick();
        // The first room opens the floor plan screen, passing the company name, count and sub-case
        // images from that room's data.
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        Intent plan = nextStarted();
        assertEquals(PingmianActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("华美装饰", plan.getStringExtra("cname"));
        assertEquals("20", plan.getStringExtra("number"));
        assertTrue(plan.getStringExtra("subcases").contains("room_a_1.png"));

        page.findViewById(R.id.btn_back_list).performClick();
        assertTrue(page.isFinishing());
    }

    /** The uid, roomname and zonenum of the room's row in the my-home table, or null. */
    static String savedRoom(GroupActivity page, String hid) {
        // The DatabaseManager is opened on the page's context and closed in finally, after
        // try-with-resources has closed the cursor. If moveToFirst finds no row for hid, the
        // method returns null.
        DatabaseManager db = new DatabaseManager(page);
        db.open();
        try (Cursor row = db.query("table_anliecases", null, "hid=?", new String[] {hid})) {
            return row.moveToFirst() ? row.getString(row.getColumnIndex("uid")) + " " + row.getString(row.getColumnIndex("roomname"))
                    + " " + row.getString(row.getColumnIndex("zonenum")) : null;
        } finally {
            db.close();
        }
    }

    @Test
    public void likeAddsTheRoomToMyHomeOnlyWhenLoggedIn() {
        // While logged out, a like must neither toast nor write a row. The 500 ms wait gives any
        // background save time to appear before its absence is asserted.
        To8toApplication.userId = "";
        GroupActivity page = estate("902", "海淀家园");
        ListView rooms = page.findViewById(R.id.zwjinfo_lv);
        // Child 1 is the second room, whose row is saved under hid 9022.
        rooms.getChildAt(1).findViewById(R.id.like).performClick();
        waitFor(() -> false, 500);
        assertNull(ShadowToast.getLatestToast());
        assertNull(savedRoom(page, "9022"));

        To8toApplication.userId = "10001"; // logged in
        rooms.getChildAt(1).findViewById(R.id.like).performClick();
        assertTrue(waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The stored room name is the estate title followed by the room's own title, with uid
        // first and zonenum last.
        assertEquals("10001 海淀家园B户型 两居 14", savedRoom(page, "9022"));
        // the server keeps it once
        rooms.getChildAt(1).findViewById(R.id.like).performClick();
        // A second like gets a different toast and writes no new row, and the page stays open.
        assertTrue(waitFor(() -> "已添加过".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(page.isFinishing());
        page.finish();
    }
}
