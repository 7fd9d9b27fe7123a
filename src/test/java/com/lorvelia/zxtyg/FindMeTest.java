/*
 * Tests the 找我家 tab's estate list and the keyword results screen, which share the zwj_lv list, the
 * footer text view and a page_no field. The helpers move the lists with synthetic touches. drag()
 * sends a down, 20-pixel moves and an up, scrollToEnd and scrollToTop repeat drags until an edge
 * shows, and pullDown returns to the top before pulling. The tests check paging of 10 rows and
 * then the rest, the 没有更多了 footer and a refresh back to page one. They also check each opened
 * row's intent extras and a retry after a failed page.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "找我家" tab (FindMeActivity) and its search results (SerchFindMyHomeActivity). */
public class FindMeTest extends AppTest {

    /**
     * FindMeActivity as the "找我家" tab of MainTabActivity holds it: started from the tab's intent, with the tab
     * screen as its parent (Robolectric runs no LocalActivityManager children).
     */
    static FindMeActivity findMeTab() {
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        tabs.findViewById(R.id.layout2).performClick();
        assertEquals("zhaowojia", tabs.getTabHost().getCurrentTabTag());
        // The tab's content intent is read from the current TabSpec, so the activity gets the same
        // extras the tab gives it.
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        FindMeActivity find = launch(FindMeActivity.class, tab);
        // With the tab screen as parent, starts made by the activity are recorded where
        // nextStarted finds them.
        shadowOf(find).setParent(tabs);
        return find;
    }

    static ListView list(Activity screen) {
        // The inner ListView is what holds the header and footer rows around the estates.
        return ((PullToRefreshListView) screen.findViewById(R.id.zwj_lv)).getRefreshableView();
    }

    /** The estate names that the list shows. */
    static String shown(ListView list) {
        // Only laid-out children are read, so the text covers visible rows. Children without
        // tv_title, such as the search bar and footer, are skipped.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) names.append(title.getText()).append(' ');
        }
        return names.toString().trim();
    }

    static String footer(Activity screen) {
        return ((TextView) screen.findViewById(R.id.content)).getText().toString();
    }

    /** A finger dragging the list up to its last row, slowly (no fling): the list reports each scroll state itself. */
    static void scrollToEnd(ListView list) {
        boolean end = waitFor(() -> {
            // Each drag goes from 90% to 10% of the list height. waitFor repeats it until the last
            // position, footer included, is visible, and a failure message gives the last visible
            // position and the count.
            drag(list, list.getHeight() * 9 / 10, list.getHeight() / 10);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        }, 5000);
        assertTrue(list.getLastVisiblePosition() + " " + list.getCount(), end);
    }

    static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // step carries the direction's sign, and (y - toY) * step <= 0 holds until y passes toY.
        // From 10 to 600, moves go to 30, 50, ... 590, and the up is sent at 600.
        int step = fromY < toY ? 20 : -20;
        for (int y = fromY + step; (y - toY) * step <= 0; y += step) {
            // 100 ms per 20-pixel step keeps the speed low, so lifting the finger starts no fling.
            t += 100;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** A finger pulling the list down from its top, and letting go. */
    static void pullDown(View pullToRefresh) {
        scrollToTop(((PullToRefreshListView) pullToRefresh).getRefreshableView());
        drag(pullToRefresh, 10, 600);
    }

    static void scrollToTop(ListView list) {
        assertTrue(waitFor(() -> {
            // The top counts as reached when position 0 is first and its child is not cut off
            // above. Otherwise one downward drag runs and the check repeats.
            if (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0) return true;
            drag(list, list.getHeight() / 10, list.getHeight() * 9 / 10);
            return false;
        }, 5000));
    }

    static void clickRow(ListView list, int row) {
        // Header rows come before data rows, and getChildAt counts from the first visible
        // position, so the row index is shifted by both.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void tabListsTheCityEstatesPageByPageAndOpensOne() {
        FindMeActivity find = findMeTab();
        ListView list = list(find);
        assertEquals("深圳", ((TextView) find.findViewById(R.id.btn_right)).getText().toString());
        assertTrue(waitFor(() -> shown(list).startsWith("滨海花园01期"), 5000));
        // The first page holds 10 estates.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        scrollToEnd(list);
        // A second idle callback while page 2 loads must not add a request, so the total stays 14
        // and page_no stays 2.
        find.onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE); // at the end again before page 2 is in
        assertTrue(waitFor(() -> footer(find).equals("没有更多了"), 5000));
        assertEquals(14, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // at the end, no further page is asked for
        scrollToEnd(list);
        assertTrue(shown(list).endsWith("滨海花园14期"));
        // page_no is still 2 after the further scroll, so reaching the last page stops the paging.
        assertEquals(2, (int) ReflectionHelpers.getField(find, "page_no"));
        // the search bar and the status line are no rows to open
        assertFalse(list.getAdapter().isEnabled(list.getHeaderViewsCount() - 1));
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));

        // pull to refresh starts again from the first page
        pullDown(find.findViewById(R.id.zwj_lv));
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10, 5000));
        assertTrue(shown(list).startsWith("滨海花园01期"));

        // Data row 2 is the third estate, xid 703.
        clickRow(list, 2);
        Intent estate = nextStarted();
        assertEquals(GroupActivity.class.getName(), estate.getComponent().getClassName());
        assertEquals("703", estate.getStringExtra("xid"));
        assertEquals("滨海花园03期", estate.getStringExtra("title"));
        assertEquals(3, estate.getIntExtra("type", 0));
    }

    @Test
    public void aFailedPageIsAskedAgainOnTheNextScroll() throws Exception {
        FindMeActivity find = findMeTab();
        ListView list = list(find);
        assertTrue(waitFor(() -> shown(list).startsWith("滨海花园01期"), 5000));
        // The socket is closed before its port is used, so nothing listens there and the next page
        // request fails. The old port is restored in finally.
        String port = System.getProperty("http.proxyPort");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            scrollToEnd(list);
            assertTrue(waitFor(() -> footer(find).equals("暂没有该地区数据"), 10000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the port restored, scrolling to the end asks for the same page again and brings in
        // the remaining 4 rows.
        scrollToEnd(list);
        assertTrue(waitFor(() -> footer(find).equals("没有更多了"), 5000));
        assertEquals(14, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void searchBoxOpensTheResultsWhichPageAndOpenAnEstate() {
        FindMeActivity find = findMeTab();
        EditText box = find.findViewById(R.id.serchedt);
        // An empty box only toasts and starts no activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        box.setText("花园");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = nextStarted();
        assertEquals(SerchFindMyHomeActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("花园", search.getStringExtra("keyword"));

        SerchFindMyHomeActivity results = launch(SerchFindMyHomeActivity.class, search);
        ListView list = list(results);
        // both cities' estates named 花园: 望京花园 and 14 of 滨海花园
        assertTrue(waitFor(() -> shown(list).startsWith("望京花园"), 5000));
        scrollToEnd(list);
        results.onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE); // at the end again before page 2 is in
        assertTrue(waitFor(() -> footer(results).equals("没有更多了"), 5000));
        assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
        scrollToEnd(list);
        assertEquals(2, (int) ReflectionHelpers.getField(results, "page_no"));
        // pull to refresh starts again from the first page
        pullDown(results.findViewById(R.id.zwj_lv));
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 10, 5000));

        // After the refresh the list is scrolled back, so row 0's child exists for clickRow.
        scrollToTop(list);
        clickRow(list, 0);
        Intent estate = nextStarted();
        assertEquals(GroupActivity.class.getName(), estate.getComponent().getClassName());
        // Row 0 is 望京花园, whose xid is 901.
        assertEquals("901", estate.getStringExtra("xid"));
        assertEquals(3, estate.getIntExtra("type", 0));

        results.findViewById(R.id.btn_back_list).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void unknownKeywordShowsNoData() {
        // Launched directly with a keyword that matches nothing. The footer shows the no-data text
        // and the back button stays visible.
        SerchFindMyHomeActivity results = launch(SerchFindMyHomeActivity.class,
                new Intent().putExtra("keyword", "不存在的小区"));
        assertTrue(waitFor(() -> footer(results).equals("暂没有该地区数据"), 5000));
        assertEquals(View.VISIBLE, results.findViewById(R.id.btn_back_list).getVisibility());
    }
}
