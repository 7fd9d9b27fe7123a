/*
 * Exercises the home screen's room buttons and the case lists they open, against the stub server
 * that AppTest provides. Each test goes through openFromHome, which waits out the splash, taps a
 * button and launches the list from the intent it started. Then it reads rows through list, rows,
 * row and text. It drives the filter tabs with choose and the pull-to-refresh with swipe. It
 * checks what the list starts or broadcasts, and it reads the app database through likes or
 * DatabaseManager. Row counts come from the stub's pages: 25 rows first, and 7 more on page 2 of
 * the living-room list.
 */
package com.lorvelia.zxtyg.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.PingmianActivity;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.DownloadCenter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The case lists that the home screen's room buttons open, against the stub server. */
public class CaseListTest extends AppTest {

    /** Taps a room button on the home screen and opens the case list it starts. */
    static TContentListActivity openFromHome(int button) {
        // Uses an empty intent, so the main screen starts as it would from the launcher.
        TMainActivity main = launch(TMainActivity.class, new Intent());
        // the splash keeps the user 2 s, the time the app takes to set its image folder
        assertTrue(waitFor(() -> To8toApplication.imageDir != null, 5000));
        // The tap only records a start request; nextStarted reads it back, and the list is
        // launched by hand from that same intent so its extras are kept.
        main.findViewById(button).performClick();
        Intent started = nextStarted();
        assertEquals(TContentListActivity.class.getName(), started.getComponent().getClassName());
        return launch(TContentListActivity.class, started);
    }

    static ListView list(TContentListActivity activity) {
        return (ListView) activity.findViewById(R.id.listview_list_content);
    }

    /** Rows shown, without the footer. */
    static int rows(TContentListActivity activity) {
        ListView list = list(activity);
        // Subtracting the footer count keeps the "load more" row out of the count; with no adapter
        // yet the list counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static boolean rowsAre(TContentListActivity activity, int n) {
        // Paging and filtering answer asynchronously, so tests poll for up to 10 s instead of
        // checking once.
        return waitFor(() -> rows(activity) == n, 10000);
    }

    static View row(TContentListActivity activity, int position) {
        ListView list = list(activity);
        list.setSelection(position);
        // The condition is never true, so this only lets 100 ms pass for the list to lay out after
        // the selection change.
        waitFor(() -> false, 100);
        // A ListView holds children only for visible rows, so the index is relative: position 24
        // with first visible 20 gives child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String footer(TContentListActivity activity) {
        // Searched from the decor view because the footer text sits inside the list's footer view,
        // not under a fixed id path.
        return text(activity.getWindow().getDecorView(), R.id.load_more_tv);
    }

    /** Opens a filter tab and picks the grid cell named name. */
    static void choose(TContentListActivity activity, int tab, String name) {
        activity.findViewById(tab).performClick();
        // The tab's grey background shows that the filter panel is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tab_bg).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.gridview_tab);
        // Waits for more than the one "全部" cell, which shows the options have arrived from the
        // server.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 1, 10000));
        assertEquals("全部", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built fresh with getView and are matched by label, since the grid's
            // children may not be laid out yet.
            if (name.equals(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString())) {
                grid.performItemClick(null, i, i);
                // Picking a cell must close the panel again.
                assertEquals(View.GONE, activity.findViewById(R.id.rl_tab_bg).getVisibility());
                return;
            }
        }
        throw new AssertionError("no filter " + name);
    }

    @Test
    public void roomListPagesFiltersAndOpensACase() {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_living);
        assertEquals("客厅搭配", text(activity.getWindow().getDecorView(), R.id.txt_list_title));
        assertTrue(rowsAre(activity, 25));
        View first = row(activity, 0);
        assertEquals("暖阳客厅", text(first, R.id.txt_item_title_content));
        assertEquals("现代简约风格/", text(first, R.id.txt_item_style_name_content));
        assertEquals("可搭配产品12个", text(first, R.id.txt_item_product_num_content));
        assertEquals("36", text(first, R.id.txt_item_like_num_content));

        // scrolling to the end loads page 2 (7 rows: the end) below the rows already seen
        list(activity).setSelection(24);
        assertTrue(rowsAre(activity, 32));
        waitFor(() -> false, 200);
        assertTrue(list(activity).getFirstVisiblePosition() > 0);
        assertEquals("没有更多了", footer(activity));

        // Choosing a style replaces the tab label with the choice and reloads from page 1, here 5
        // rows.
        choose(activity, R.id.txt_tab_homestyle, "中式");
        assertEquals("中式", text(activity.getWindow().getDecorView(), R.id.txt_tab_homestyle));
        assertTrue(rowsAre(activity, 5));
        assertEquals("中式风格/", text(row(activity, 4), R.id.txt_item_style_name_content));

        ListView list = list(activity);
        list.performItemClick(row(activity, 0), 0, 0);
        Intent started = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        assertEquals("1102", extras.getString("vrid"));
        assertEquals("1", extras.getString("isnew"));
        assertEquals("客厅样板02", extras.getString("title"));
        assertEquals("中式", extras.getString("style"));
        assertEquals("8", extras.getString("number"));
        assertEquals("1", extras.getString("type"));
        assertEquals("1", extras.getString("spaceid"));
        // No house type was chosen here, so hxid is "0"; after choosing 二居 in
        // filterIdsCombineAndAllMeansAny it becomes "2".
        assertEquals("0", extras.getString("hxid"));
    }

    @Test
    public void aReloadWhileTheNextPageLoadsDropsThatPage() throws Exception {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_living);
        assertTrue(rowsAre(activity, 25));
        activity.loadnextpage();
        // page 2's answer waits on the main looper while the list reloads
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        Object before = list(activity).getAdapter();
        activity.reload();
        // A new adapter with exactly 25 rows shows that the late page 2 was not appended to the
        // reloaded list.
        assertTrue(waitFor(() -> list(activity).getAdapter() != before && rows(activity) == 25, 10000));
        list(activity).setSelection(24);
        // Paging still works after the drop: scrolling to the end again reaches 32 rows.
        assertTrue(rowsAre(activity, 32));
    }

    @Test
    public void filterIdsCombineAndAllMeansAny() {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_living);
        assertTrue(rowsAre(activity, 25));
        choose(activity, R.id.txt_tab_homestyle, "中式");
        assertTrue(rowsAre(activity, 5));
        choose(activity, R.id.txt_tab_hometype, "二居");
        assertEquals("二居", text(activity.getWindow().getDecorView(), R.id.txt_tab_hometype));
        // Style and house type apply together: 5 中式 rows narrowed to 3 two-bedroom ones.
        assertTrue(rowsAre(activity, 3));
        // the house type chosen goes with each row to the case viewer
        list(activity).performItemClick(row(activity, 0), 0, 0);
        assertEquals("2", nextStarted().getStringExtra("hxid"));

        // "全部" clears the style, puts the tab back to its "风格" label and leaves only the
        // house-type filter, which gives 9 rows.
        choose(activity, R.id.txt_tab_homestyle, "全部");
        assertEquals("风格", text(activity.getWindow().getDecorView(), R.id.txt_tab_homestyle));
        assertTrue(rowsAre(activity, 9));
    }

    @Test
    public void partListFiltersByPart() {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_local);
        // The part list opens with its type tab already labelled 局部, and its 3 rows fit on one
        // page, so the footer reads as the end at once.
        assertEquals("局部", text(activity.getWindow().getDecorView(), R.id.txt_tab_hometype));
        assertTrue(rowsAre(activity, 3));
        assertEquals("没有更多了", footer(activity));
        // tapping the open tab again closes it
        activity.findViewById(R.id.txt_tab_hometype).performClick();
        activity.findViewById(R.id.txt_tab_hometype).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tab_bg).getVisibility());
        choose(activity, R.id.txt_tab_hometype, "电视背景墙");
        assertTrue(rowsAre(activity, 1));
        assertEquals("电视背景墙", text(row(activity, 0), R.id.txt_item_title_content));
    }

    @Test
    public void wholeHouseRowOpensItsFloorPlans() throws Exception {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_whole);
        assertTrue(rowsAre(activity, 3));
        View first = row(activity, 0);
        assertEquals("阳光三居", text(first, R.id.txt_item_title_content));
        assertEquals("可搭配产品26个", text(first, R.id.txt_item_product_num_content));
        assertEquals("18", text(first, R.id.txt_item_like_num_content)); // its likes, not its 3 comments

        list(activity).performItemClick(first, 0, 0);
        Intent started = nextStarted();
        assertEquals(PingmianActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("network", false));
        // The whole-house row carries its floor plans as a JSON array string, here 2 entries,
        // together with the company name and phone number.
        assertEquals(2, new JSONArray(started.getStringExtra("subcases")).length());
        assertEquals("华美装饰", started.getStringExtra("cname"));
        assertEquals("4000000001", started.getStringExtra("tel"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void tapOnTheFooterOpensNothing() {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_local);
        assertTrue(rowsAre(activity, 3));
        ListView list = list(activity);
        waitFor(() -> false, 100);
        View footer = (View) activity.findViewById(R.id.load_more_tv).getParent();
        // Makes sure the view under the touch is the list's footer itself and not a row.
        assertEquals(list, footer.getParent());
        float x = footer.getLeft() + footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the footer's centre, 50 ms apart, form a tap that the list handles
        // as an item click on the footer position.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> false, 300);
        // The footer tap must not start any screen.
        assertNull(nextStarted());
    }

    @Test
    public void likeIsStoredCountedAndUndone() throws Exception {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_bedroom);
        assertTrue(rowsAre(activity, 2));
        View row = row(activity, 1);
        assertEquals("中式主卧", text(row, R.id.txt_item_title_content));
        row.findViewById(R.id.linear_btn_like).performClick();
        assertTrue(row.findViewById(R.id.img_item_like_content).isSelected());
        assertEquals("12", text(row, R.id.txt_item_like_num_content));
        // The like is stored at once in the "like" table as one row for vrid 2002, and is sent to
        // the server separately, so the test waits for the stub to count it.
        assertEquals(1, likes("2002"));
        assertTrue(waitFor(() -> server.api().likes("2002") == 1, 10000));

        // a refresh shows the server's count and the stored like
        swipe(activity);
        // After the refresh the count comes from the server, which now also reads 12, while the
        // selected heart comes from the stored row.
        assertTrue(waitFor(() -> "12".equals(text(row(activity, 1), R.id.txt_item_like_num_content)), 10000));
        View again = row(activity, 1);
        assertTrue(again.findViewById(R.id.img_item_like_content).isSelected());

        again.findViewById(R.id.linear_btn_like).performClick();
        assertFalse(again.findViewById(R.id.img_item_like_content).isSelected());
        // Undoing removes the stored row, leaving none for vrid 2002.
        assertEquals(0, likes("2002"));
    }

    @Test
    public void downloadButtonHandsTheCaseToTheDownloadService() {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_kitchen);
        assertTrue(rowsAre(activity, 1));
        View row = row(activity, 0);
        row.findViewById(R.id.linear_btn_download).performClick();
        assertEquals("下载中", text(row, R.id.txt_item_download_content));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Reads the latest broadcast, the one the download tap sent.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("AnchorReceiver", broadcast.getAction());
        DownloadCenter center = broadcast.getParcelableExtra("downloadCenter");
        assertEquals("4001", center.getKid());
        // The case key here is the kid followed by the title, "4001" + "白色厨房".
        assertEquals("4001白色厨房", center.getSingleString());

        // once the case is in the download table, the row shows it as downloaded
        DatabaseManager db = new DatabaseManager(activity);
        db.open();
        ContentValues values = new ContentValues();
        values.put("SingleString", "4001白色厨房");
        db.insert("downloadcenter", values);
        db.close();
        swipe(activity);
        assertTrue(waitFor(() -> "已下载".equals(text(row(activity, 0), R.id.txt_item_download_content)), 10000));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndKeepsTheRows() {
        TContentListActivity activity = openFromHome(R.id.linear_btn_home_kitchen);
        assertTrue(rowsAre(activity, 1));
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy at port 1 so the refresh request fails to connect; the finally
        // block puts the old port back even if swipe's wait fails.
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        try {
            swipe(activity);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // swipe has already checked that the spinner stopped; the one row loaded before must still
        // be shown.
        assertEquals(1, rows(activity));
    }

    /** Pulls the list down: the swipe layout's refresh listener. */
    static void swipe(TContentListActivity activity) {
        try {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh);
            // The refresh listener is private, so it is read by reflection and called directly
            // instead of faking a drag gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Turns the spinner on first, as a real pull would, so that waiting for it to turn off
            // shows the refresh has finished.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            assertTrue(waitFor(() -> !swipe.isRefreshing(), 10000));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int likes(String vrid) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        // Counts the stored likes for one vrid: 1 after liking, 0 after undoing.
        Cursor cursor = db.query("like", new String[] {"vrid"}, "vrid=?", new String[] {vrid});
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }
}
