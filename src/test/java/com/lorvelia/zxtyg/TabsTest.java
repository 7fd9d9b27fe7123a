/*
 * Drives the guide pages, the tab screen, the free-apply web page and To8oService through
 * Robolectric, with launch, nextStarted and waitFor from AppTest. fling feeds an activity a
 * three-event swipe, and tabsFromGuide uses it to walk the guide before following its button into
 * the tab screen. tabContent reads which activity a tab holds, and cursorTravel samples where the
 * cursor animation runs. The service tests share the static To8toApplication.currentUser and the
 * saved "login" preferences, so each one clears the user before starting the service and polls
 * with timeouts for the background loads.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.lorvelia.zxtyg.download.MyDownService;
import com.lorvelia.zxtyg.service.To8oService;
import com.lorvelia.zxtyg.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The guide pages (TeachPagesActivity), the tabs (MainTabActivity), its menu popup, MenuActivity and To8oService. */
public class TabsTest extends AppTest {

	/**
	 * Sends down, move and up events 10 ms apart at y=300 straight to the activity's onTouchEvent,
	 * passing through the midpoint of the two x values. A fromX larger than toX, such as 500 to
	 * 100, is a leftward swipe, which the guide treats as a step forward.
	 */
	static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** The tab screen as the guide's button opens it. */
	static MainTabActivity tabsFromGuide() {
		TeachPagesActivity guide = launch(TeachPagesActivity.class, new Intent());
		ViewFlipper flipper = guide.findViewById(R.id.flipper);
		View[] dots = {guide.findViewById(R.id.v_dot1), guide.findViewById(R.id.v_dot2), guide.findViewById(R.id.v_dot3)};
		// Two leftward swipes move from page 0 to page 2. A third swipe on the last page leaves it
		// at 2, so the flipper does not wrap around.
		fling(guide, 500, 100);
		fling(guide, 500, 100);
		assertEquals(2, flipper.getDisplayedChild());
		fling(guide, 500, 100);
		assertEquals(2, flipper.getDisplayedChild());
		// A rightward swipe steps back one page, and the dots follow: the second turns focused and
		// the third normal.
		fling(guide, 100, 500);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.dot_focused, shadowOf(dots[1].getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal1, shadowOf(dots[2].getBackground()).getCreatedFromResId());
		fling(guide, 350, 300); // too short: stays
		assertEquals(1, flipper.getDisplayedChild());
		// Goes forward to page 2 again before tapping the start button.
		fling(guide, 500, 100);
		guide.findViewById(R.id.btn_ljty).performClick();
		// The click starts MainTabActivity and finishes the guide. The recorded intent is then
		// launched so the caller gets a live tab screen.
		Intent tabs = nextStarted();
		assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		return launch(MainTabActivity.class, tabs);
	}

	static String tabContent(MainTabActivity main) {
		// The TabHost shadow gives the current TabSpec, and that spec's shadow gives the content
		// intent, whose class name is the activity shown in the tab.
		return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	/** Where the cursor's running animation puts it (x) at its start and at its end. */
	static float[] cursorTravel(MainTabActivity main) {
		Animation animation = main.findViewById(R.id.iv_couser).getAnimation();
		// initialize gives the animation sizes (a 10x10 view in a 100x100 parent) so any relative
		// values resolve. The fixed start time of 1000 makes the sample at 1000 the first frame
		// and the sample at 2000 the last, for any duration up to one second.
		animation.initialize(10, 10, 100, 100);
		animation.setStartTime(1000);
		float[] travel = new float[2];
		float[] values = new float[9];
		for (int i = 0; i < 2; i++) {
			Transformation t = new Transformation();
			animation.getTransformation(1000 + i * 1000, t);
			// MTRANS_X of the frame's matrix is the cursor's x offset at that time.
			t.getMatrix().getValues(values);
			travel[i] = values[Matrix.MTRANS_X];
		}
		return travel;
	}

	@Test
	public void guideOpensTheTabsWhichSwitchStartServicesAndOpenTheFreeApplyPage() {
		MainTabActivity main = tabsFromGuide();
		// The screen opens on the "home" tab, which holds HomeActivity.
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		assertEquals(HomeActivity.class.getName(), tabContent(main));
		// Each bottom button selects its tab: layout3 is "shangjia" with ShopsActivity, layout4
		// holds MeCentreActivity and layout2 holds FindMeActivity.
		main.findViewById(R.id.layout3).performClick();
		assertEquals("shangjia", main.getTabHost().getCurrentTabTag());
		assertEquals(ShopsActivity.class.getName(), tabContent(main));
		main.findViewById(R.id.layout4).performClick();
		assertEquals(MeCentreActivity.class.getName(), tabContent(main));
		main.findViewById(R.id.layout2).performClick();
		assertEquals(FindMeActivity.class.getName(), tabContent(main));
		// getNextStartedService consumes each recorded start, so these two checks also prove the
		// order: MyDownService first, then To8oService.
		assertEquals(MyDownService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(To8oService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// the menu key shows the exit popup, back hides it
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The popup is found as the application's latest popup window, not through the activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());

		// the menu button opens the free-apply page; its cancel bar closes it and resets the button
		ImageView menu = main.findViewById(R.id.iv_menu);
		// The click swaps the menu icon to its hold drawable and starts MenuActivity. The same
		// icon is checked again after the page's cancel to see that it was reset.
		menu.performClick();
		assertEquals(R.drawable.btn_logo_menu_hold, shadowOf(menu.getDrawable()).getCreatedFromResId());
		Intent started = nextStarted();
		assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
		MenuActivity page = launch(MenuActivity.class, started);
		WebView web = page.findViewById(R.id.webview);
		// The loaded URL carries a query string after the page path, and JavaScript is on for the
		// page's form.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.homedecor.example/sz/zb/index2.html?"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Cancelling finishes the page and also puts the tab screen's menu icon back to its normal
		// drawable.
		page.findViewById(R.id.cancel).performClick();
		assertTrue(page.isFinishing());
		assertEquals(R.drawable.btn_logo_menu_normal, shadowOf(menu.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cursorSlidesFromWhereItStandsToTheTab() {
		// Launched directly, so it starts on the first tab with the cursor at offset 0.
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		// step is the distance between two neighbouring tab buttons, and cursor offsets come in
		// multiples of it. Moving from the first tab to the third runs 0 to 2 * step.
		int step = main.findViewById(R.id.layout2).getLeft() - main.findViewById(R.id.layout1).getLeft();
		main.findViewById(R.id.layout3).performClick();
		float[] travel = cursorTravel(main);
		assertEquals(0, travel[0], 1);
		assertEquals(2 * step, travel[1], 1);
		Animation shown = main.findViewById(R.id.iv_couser).getAnimation();
		main.findViewById(R.id.layout3).performClick(); // the tab shown: nothing moves
		// The animation object is the same one, so no new animation was started.
		assertEquals(shown, main.findViewById(R.id.iv_couser).getAnimation());
		// Returning from the third tab to the first runs back from 2 * step to 0.
		main.findViewById(R.id.layout1).performClick();
		travel = cursorTravel(main);
		assertEquals(2 * step, travel[0], 1);
		assertEquals(0, travel[1], 1);
		// other screens switch tabs through changeTab
		MainTabActivity.changeTab(2);
		assertEquals("zhaowojia", main.getTabHost().getCurrentTabTag());
		travel = cursorTravel(main);
		assertEquals(0, travel[0], 1);
		assertEquals(step, travel[1], 1);
		MainTabActivity.changeTab(3);
		assertEquals("shangjia", main.getTabHost().getCurrentTabTag());
		// The next move starts at one step, where changeTab(2) left the cursor.
		assertEquals(step, cursorTravel(main)[0], 1);
	}

	@Test
	public void freeApplyPageKeepsLinksInItsViewHidesCancelUnderTheKeyboardAndShowsAlerts() {
		launch(MainTabActivity.class, new Intent());
		MenuActivity page = launch(MenuActivity.class, new Intent());
		WebView web = page.findViewById(R.id.webview);
		String link = "http://m.homedecor.example/sz/zb/form.html";
		// shouldOverrideUrlLoading returns true and the client itself loads the link into the same
		// WebView, as the last loaded URL shows.
		assertTrue("the page view loads the link itself, once", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		View resize = page.findViewById(R.id.resizeLayout);
		View cancel = page.findViewById(R.id.cancel);
		View window = resize;
		// Shrinking the resize layout to 400 stands for the keyboard. Idling the main looper runs
		// the layout pass and anything posted from it before the cancel bar is checked.
		window.getLayoutParams().height = 400; // the keyboard takes the lower part
		window.requestLayout();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, cancel.getVisibility());
		// Back to full height, the cancel bar shows again.
		window.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		window.requestLayout();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cancel.getVisibility());

		// An alert from the page's script reaches the chrome client, which shows it as an
		// AlertDialog with the same message; the JsResult passed is null.
		shadowOf(web).getWebChromeClient().onJsAlert(web, link, "请填写电话", null);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("请填写电话", shadowOf(alert).getMessage().toString());

		// the page's script closes it through the "guanggao" interface
		Object bridge = shadowOf(web).getJavascriptInterface("guanggao");
		((MenuActivity.CloseBridge) bridge).close();
		assertTrue(page.isFinishing());
	}

	@Test
	public void serviceLoadsTheCityConfigAndTheRestoredUser() {
		// The user is cleared so that the wait below only succeeds once this service run loads
		// one.
		To8toApplication.currentUser = null;
		// The uid saved in the "login" preferences is the user the service restores.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("uid", "10001").commit();
		To8oService service = Robolectric.buildService(To8oService.class, new Intent()).create().startCommand(0, 1).get();
		// The user arrives from a background request, so the test polls for up to 10 s.
		assertTrue(waitFor(() -> To8toApplication.currentUser != null, 10000));
		assertEquals("小林", To8toApplication.currentUser.getUsername());
		// The head picture URL is built from the uid with a 120x120 size suffix.
		assertEquals("http://img.homedesign.example/user/10001_120x120.jpg", To8toApplication.userHeadUrl);
		// The city config is saved where CommonUtils.getCityConfig reads it back.
		assertTrue(waitFor(() -> CommonUtils.getCityConfig(service).contains("shenzhen"), 10000));
		// the first start read the shipped list; the next one reads the saved config, in place of the first
		int shipped = To8toApplication.getInstance().getCityRows().size();
		// The first start filled the city rows from the shipped list, which has more than 12 rows.
		assertTrue(shipped > 12);
		// A second start command makes the service read the saved config again.
		service.onStartCommand(new Intent(), 0, 2);
		// 6 cities under 5 letters
		assertEquals(11, To8toApplication.getInstance().getCityRows().size());
		assertEquals("[b, c, g, h, s]", To8toApplication.getInstance().getCityLetters().toString());
	}

	@Test
	public void aUserTheServerDoesNotKnowStaysUnknown() {
		waitFor(() -> false, 1000); // a user that an earlier test's screens asked for arrives first
		To8toApplication.currentUser = null;
		// A uid the server does not know; the service still loads the city config.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("uid", "99999").commit();
		To8oService service = Robolectric.buildService(To8oService.class, new Intent()).create().startCommand(0, 1).get();
		// The city config serves as the sign that the service's requests have run. The extra 300
		// ms leaves time for the user's answer, after which the user is still null.
		assertTrue(waitFor(() -> CommonUtils.getCityConfig(service).contains("shenzhen"), 10000));
		waitFor(() -> false, 300);
		assertEquals(null, To8toApplication.currentUser);
	}
}
