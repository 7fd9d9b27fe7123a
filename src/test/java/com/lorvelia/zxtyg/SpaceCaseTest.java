/*
 * Drives the home tab's grid and the case lists it opens through Robolectric, against the stub
 * server that AppTest provides. Every test starts in openFromHome, which hosts a HomeActivity
 * under a MainTabActivity, taps a grid cell and launches the SpaceCaseActivity that the tap
 * starts. It then runs the main looper past the 400 ms timer and waits for the page to arrive. The
 * list helpers work on the ListView inside the pull-to-refresh view and shift each row index by
 * the header count, so index 0 is always the first case. The tests then check paging, sorting,
 * filters, likes, download broadcasts, floor-plan opening and pull-to-refresh.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.SpacePartJZ;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The home tab's grid (HomeActivity) and the space cases it opens (SpaceCaseActivity). */
public class SpaceCaseTest extends AppTest {

	/** Taps a grid cell of the home tab (hosted by MainTabActivity) and opens the case list it starts. */
	static SpaceCaseActivity openFromHome(int cell) {
		// The main tab is launched first so that it can be set as the shadow parent of the grid
		// tab before the grid tab's setup runs.
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		ActivityController<HomeActivity> tab = Robolectric.buildActivity(HomeActivity.class, new Intent());
		shadowOf(tab.get()).setParent(main);
		GridView grid = tab.setup().get().findViewById(R.id.gridview);
		// Nine cells are expected. The tests use cell 0 (客厅), 4 (整套), 6 (厨房, one case) and 8 (局部).
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		Intent started = nextStarted();
		assertEquals(SpaceCaseActivity.class.getName(), started.getComponent().getClassName());
		SpaceCaseActivity activity = launch(SpaceCaseActivity.class, started);
		// the list's first layout asks for page 1; the 400 ms timer fires before that answer (a slow network)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		// Without this wait, a test could count rows before page 1 has been added.
		settle(activity);
		return activity;
	}

	static ListView list(SpaceCaseActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.mylist)).getRefreshableView();
	}

	static int rows(SpaceCaseActivity activity) {
		ListView list = list(activity);
		// The adapter's count includes the list's header and footer views. With one header, a
		// footer and 25 cases, the count is 27, and 27 - 1 - 1 gives 25.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static boolean rowsAre(SpaceCaseActivity activity, int n) {
		// Polls for up to 10 s and returns false instead of failing. Callers wrap it in
		// assertTrue, or in assertFalse to show that the count stays put.
		return waitFor(() -> rows(activity) == n, 10000);
	}

	/** The view of row i (0 = first case), scrolled into sight. */
	static View row(SpaceCaseActivity activity, int i) {
		ListView list = list(activity);
		int position = i + list.getHeaderViewsCount();
		// The ListView only keeps views for visible rows, so the row is scrolled in and layout
		// gets 100 ms to run. The child index is then taken relative to the first visible
		// position.
		list.setSelection(position);
		waitFor(() -> false, 100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void click(SpaceCaseActivity activity, int i) {
		ListView list = list(activity);
		int position = i + list.getHeaderViewsCount();
		// The real row view is passed so that the item listener sees the same view a tap would
		// give it.
		list.performItemClick(row(activity, i), position, position);
	}

	/** Scrolls the list to its end, as a finger does. */
	static void toTheEnd(SpaceCaseActivity activity) {
		ListView list = list(activity);
		// Selecting the last case and then scrolling one list height further brings the footer
		// into view. The tests expect this to load the next page, going from 25 rows to 32.
		list.setSelection(list.getHeaderViewsCount() + rows(activity) - 1);
		waitFor(() -> false, 100);
		list.scrollListBy(list.getHeight());
		waitFor(() -> false, 100);
	}

	/** Waits until the list has its answer. */
	static void settle(SpaceCaseActivity activity) {
		assertTrue(waitFor(() -> {
			try {
				// isloading is private, so it is read by reflection. A true value means a page
				// request is still out.
				Field loading = SpaceCaseActivity.class.getDeclaredField("isloading");
				loading.setAccessible(true);
				return !loading.getBoolean(activity);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}, 10000));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens a filter popup and picks the entry named name. */
	static void choose(SpaceCaseActivity activity, int bar, String name) {
		activity.findViewById(bar).performClick();
		// Clicking the bar opens a popup on the application, and the latest one is that filter's
		// list.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView choices = popup.getContentView().findViewById(R.id.poplist);
		// The popup's entries may arrive after it opens, so the loop waits until the adapter has
		// rows.
		assertTrue(waitFor(() -> choices.getAdapter().getCount() > 0, 10000));
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			// Each entry is rendered to read its label, and the entry whose text equals name is
			// clicked.
			if (name.equals(((TextView) choices.getAdapter().getView(i, null, choices)).getText().toString())) {
				choices.performItemClick(null, i, i);
				// Picking an entry must close the popup, so a popup still showing fails here.
				assertFalse(popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no filter " + name);
	}

	@Test
	public void roomCellListsItsCasesPageByPageAndOpensOne() {
		SpaceCaseActivity activity = openFromHome(0);
		assertEquals("客厅", text(activity.getWindow().getDecorView(), R.id.top_title));
		assertTrue(rowsAre(activity, 25));
		View first = row(activity, 0);
		assertEquals("暖阳客厅", text(first, R.id.jztitle));
		assertEquals("风格：现代简约", text(first, R.id.style));
		assertEquals("可搭配产品：12", text(first, R.id.productnumber));
		assertEquals("36", text(first, R.id.likenumber));

		// the end of the list loads page 2 (7 rows, the last)
		toTheEnd(activity);
		assertTrue(rowsAre(activity, 32));
		assertEquals("没有更多了", text(activity.getWindow().getDecorView(), R.id.load_more_tv));
		// Waits another 500 ms and checks again, so that any further page appended after the last
		// one (7 rows) would show up as more than 32.
		waitFor(() -> false, 500);
		assertEquals(32, rows(activity));

		click(activity, 1);
		Intent started = nextStarted();
		assertEquals(ShowCaseActivity.class.getName(), started.getComponent().getClassName());
		Bundle extras = started.getExtras();
		// Row 1 is the second case. Its extras carry isnew "1", spaceid "1" for the living-room
		// cell and hxid "0" while no house type is chosen; after 二居 the hxid is "2".
		assertEquals("1002", extras.getString("vrid"));
		assertEquals("1", extras.getString("isnew"));
		assertEquals("北欧客厅", extras.getString("title"));
		assertEquals("北欧", extras.getString("style"));
		assertEquals("9", extras.getString("number"));
		assertEquals("1", extras.getString("spaceid"));
		assertEquals("0", extras.getString("hxid"));
	}

	/** The case of row i, as the list's adapter holds it. */
	static SpacePartJZ item(SpaceCaseActivity activity, int i) {
		ListView list = list(activity);
		return (SpacePartJZ) list.getAdapter().getItem(i + list.getHeaderViewsCount());
	}

	@Test
	public void sortButtonTogglesNewestAndHottest() {
		SpaceCaseActivity activity = openFromHome(0);
		assertTrue(rowsAre(activity, 25));
		// newest first: the two named cases, then the generated ones from the last added
		assertEquals("暖阳客厅 北欧客厅 客厅样板30", item(activity, 0).getTitle() + " " + item(activity, 1).getTitle() + " " + item(activity, 2).getTitle());
		activity.findViewById(R.id.btn_right).performClick();
		// Both the row count and the top like count (130) are awaited, since the list may still
		// hold the newest-first order for a moment.
		assertTrue(waitFor(() -> rows(activity) == 25 && "130".equals(item(activity, 0).getLikenum()), 10000));
		for (int i = 1; i < 25; i++) {
			// Hottest order means every row's like count is no greater than the one above it.
			assertTrue(Integer.parseInt(item(activity, i - 1).getLikenum()) >= Integer.parseInt(item(activity, i).getLikenum()));
		}
		activity.findViewById(R.id.btn_right).performClick();
		// A second press switches back to newest first, where 暖阳客厅 leads.
		assertTrue(waitFor(() -> rows(activity) == 25 && "暖阳客厅".equals(item(activity, 0).getTitle()), 10000));
	}

	@Test
	public void styleAndHouseTypeFiltersNarrowTheList() {
		SpaceCaseActivity activity = openFromHome(0);
		assertTrue(rowsAre(activity, 25));
		choose(activity, R.id.stylelayout, "中式");
		assertEquals("中式", text(activity.getWindow().getDecorView(), R.id.style_name));
		// 中式 alone narrows 25 rows to 5, and adding 二居 on top leaves 3, so the two filters
		// combine.
		assertTrue(rowsAre(activity, 5));
		choose(activity, R.id.houselayout, "二居");
		assertEquals("二居", text(activity.getWindow().getDecorView(), R.id.housetype));
		assertTrue(rowsAre(activity, 3));
		click(activity, 0);
		assertEquals("2", nextStarted().getStringExtra("hxid"));
	}

	@Test
	public void aPageAskedForBeforeAFilterIsNotAddedToTheFilteredList() {
		SpaceCaseActivity activity = openFromHome(0);
		assertTrue(rowsAre(activity, 25));
		AtomicBoolean asked = new AtomicBoolean();
		server.hold = (path, p) -> {
			// Only the page-2 request made before any style was chosen (style_id "0") is held. The
			// flag shows that the request really went out.
			boolean held = "2".equals(p.get("page_no")) && "0".equals(p.get("style_id"));
			if (held) asked.set(true);
			return held;
		};
		try {
			toTheEnd(activity);
			assertTrue(waitFor(asked::get, 10000));
			choose(activity, R.id.stylelayout, "中式");
			assertTrue(rowsAre(activity, 5));
		} finally {
			// Clearing the hold in finally lets the held page-2 answer reach the client. The check
			// after it watches for 3 s to confirm that this late answer never enlarges the 5-row
			// 中式 list.
			server.hold = null;
		}
		assertFalse(waitFor(() -> rows(activity) != 5, 3000));
	}

	@Test
	public void partCellFiltersByPart() {
		SpaceCaseActivity activity = openFromHome(8);
		assertEquals("局部", text(activity.getWindow().getDecorView(), R.id.top_title));
		// Before any choice, the house-type bar of the part cell reads 全部局部 and the list shows 3
		// parts.
		assertEquals("全部局部", text(activity.getWindow().getDecorView(), R.id.housetype));
		assertTrue(rowsAre(activity, 3));
		choose(activity, R.id.houselayout, "电视背景墙");
		assertTrue(rowsAre(activity, 1));
		assertEquals("电视背景墙", text(row(activity, 0), R.id.jztitle));
	}

	@Test
	public void wholeHouseCellLikesDownloadsAndOpensFloorPlans() throws Exception {
		SpaceCaseActivity activity = openFromHome(4);
		assertEquals("整套", text(activity.getWindow().getDecorView(), R.id.top_title));
		assertTrue(rowsAre(activity, 3));
		View first = row(activity, 0);
		assertEquals("阳光三居", text(first, R.id.jztitle));
		assertEquals("设计方：华美装饰", text(first, R.id.disner));
		assertEquals("户型：三居", text(first, R.id.huxing));
		// the like count (18) and the comment count (3) of the case
		assertEquals("18", text(first, R.id.likenumber));
		first.findViewById(R.id.like).performClick();
		// The shown count rises from 18 to 19 at once. The server's own count is awaited
		// separately below.
		assertEquals("19", text(row(activity, 0), R.id.likenumber));
		assertEquals("3", text(row(activity, 0), R.id.pinglunumber));
		assertTrue(waitFor(() -> server.api().likes("8001") == 1, 10000));
		row(activity, 0).findViewById(R.id.dloadimg).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The download click sends a broadcast whose last intent carries a DownloadCenter. Its
		// single string is the case id joined to the designer name, as in 8001华美装饰.
		DownloadCenter center = sent.get(sent.size() - 1).getParcelableExtra("downloadCenter");
		assertEquals("8001华美装饰", center.getSingleString());
		assertEquals(2, new JSONArray(center.getSubcases()).length());
		// A whole-house row opens the floor-plan screen rather than the case viewer, passing its
		// two subcases and the designer's name and phone.
		click(activity, 0);
		Intent started = nextStarted();
		assertEquals(PingmianActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("network", false));
		assertEquals(2, new JSONArray(started.getStringExtra("subcases")).length());
		assertEquals("华美装饰", started.getStringExtra("cname"));
		assertEquals("4000000001", started.getStringExtra("tel"));
	}

	@Test
	public void footerTapOpensNothing() {
		SpaceCaseActivity activity = openFromHome(4);
		assertTrue(rowsAre(activity, 3));
		ListView list = list(activity);
		toTheEnd(activity);
		// The load-more footer is taken as the second-to-last entry of the list's count.
		int position = list.getCount() - 2;
		View footer = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals("没有更多了", text(footer, R.id.load_more_tv));
		float x = footer.getLeft() + 10, y = footer.getTop() + 10;
		long now = SystemClock.uptimeMillis();
		// Real touch events are used instead of performItemClick, so the list's own hit-testing
		// decides what the tap on the footer opens.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> false, 300);
		assertNull(nextStarted());
	}

	@Test
	public void likeCountsOnceAndDownloadGoesToTheDownloadService() {
		SpaceCaseActivity activity = openFromHome(6); // 厨房: one case
		assertTrue(rowsAre(activity, 1));
		View row = row(activity, 0);
		assertEquals("5", text(row, R.id.likenumber));
		row.findViewById(R.id.like).performClick();
		assertEquals("6", text(row(activity, 0), R.id.likenumber));
		row(activity, 0).findViewById(R.id.like).performClick();
		// A second like on the same row leaves the count at 6.
		assertEquals("6", text(row(activity, 0), R.id.likenumber));
		assertTrue(waitFor(() -> server.api().likes("4001") == 1, 10000));
		waitFor(() -> false, 300);
		// After a further 300 ms, the server has still counted one like for 4001, so the second
		// tap sent nothing.
		assertEquals(1, server.api().likes("4001"));

		row(activity, 0).findViewById(R.id.dloadimg).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent broadcast = sent.get(sent.size() - 1);
		// The download goes out as a broadcast with the action "AnchorReceiver" instead of
		// starting an activity.
		assertEquals("AnchorReceiver", broadcast.getAction());
		DownloadCenter center = broadcast.getParcelableExtra("downloadCenter");
		assertEquals("4001", center.getKid());
		assertEquals("4001白色厨房", center.getSingleString());

		// a case in the download table shows no download button
		DatabaseManager db = new DatabaseManager(activity);
		db.open();
		ContentValues values = new ContentValues();
		// The stored value matches the row's single string (id plus title, 4001白色厨房). A freshly
		// opened list then hides that row's download button.
		values.put("SingleString", "4001白色厨房");
		db.insert("downloadcenter", values);
		db.close();
		SpaceCaseActivity again = openFromHome(6);
		assertTrue(rowsAre(again, 1));
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.dloadimg).getVisibility());
	}

	/** Scrolls back to the top and pulls the list down with a finger. */
	static void pullDown(SpaceCaseActivity activity) {
		// Position 1 is the first case after the header, so selecting it puts the list at its top
		// before the pull.
		list(activity).setSelection(1);
		waitFor(() -> false, 100);
		PullToRefreshListView pull = activity.findViewById(R.id.mylist);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// Fifteen moves go from y 60 to 620 in 40 px steps, stamped t+6 to t+62 ms, and the
		// release comes at t+80. This is far enough for the view to enter its refreshing state.
		for (int y = 60; y <= 620; y += 40) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 620, 0));
		assertTrue(pull.isRefreshing());
	}

	@Test
	public void pullDownReloadsTheFirstPage() {
		SpaceCaseActivity activity = openFromHome(0);
		assertTrue(rowsAre(activity, 25));
		toTheEnd(activity);
		assertTrue(rowsAre(activity, 32));
		pullDown(activity);
		// Going back from 32 rows to 25 shows that the refresh replaces the list with page 1
		// instead of appending to it.
		assertTrue(rowsAre(activity, 25));
		PullToRefreshListView pull = activity.findViewById(R.id.mylist);
		assertTrue(waitFor(() -> !pull.isRefreshing(), 5000));
		// After the refresh, the footer again reads 正在加载更多 instead of the end-of-list text.
		assertEquals("正在加载更多", text(activity.getWindow().getDecorView(), R.id.load_more_tv));
		// the next pages follow on from page 1
		toTheEnd(activity);
		assertTrue(rowsAre(activity, 32));
	}

	@Test
	public void failedRefreshEndsTheSpinnerAndPagingGoesOn() {
		SpaceCaseActivity activity = openFromHome(0);
		assertTrue(rowsAre(activity, 25));
		String port = System.getProperty("http.proxyPort");
		// The previous port is put back in finally, so that later requests use the earlier proxy
		// setting.
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			pullDown(activity);
			PullToRefreshListView pull = activity.findViewById(R.id.mylist);
			assertTrue(waitFor(() -> !pull.isRefreshing(), 10000));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The failed refresh stops the spinner, keeps the 25 rows already shown and still lets the
		// end of the list load page 2.
		assertEquals(25, rows(activity));
		toTheEnd(activity);
		assertTrue(rowsAre(activity, 32));
	}
}
