/*
 * Robolectric tests for TSettingActivity, which is always opened through TMainActivity's settings
 * button after the shared image loader is created. Each test starts from a reset database. The
 * tests check the pages the settings rows start, the favourites count and its refresh when the
 * favourites list returns, an upgrade from an older database version, cache size and clearing, and
 * the hotline and chat-app rows, which wait for a dialog to be confirmed. System services such as
 * the package manager and the clipboard are shaped through Robolectric shadows so that each branch
 * of the code runs.
 */
package com.lorvelia.zxtyg.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.YiJianFanKuiActivity;
import com.lorvelia.zxtyg.database.FeelHomeItemDao;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;
import com.lorvelia.zxtyg.image2.UniversalImageDisplayer;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The settings screen from the home screen, with the 3D favourites list it opens. */
public class SettingsTest extends AppTest {

	/**
	 * Resets the database so the favourites count starts at zero in every test.
	 */
	@Before
	public void freshDatabase() throws Exception {
		ThreedTest.resetDatabase();
	}

	/** The shared image loader, set up by the splash screen (TLaunchActivity) before the home screen. */
	private static ImageLoader splashImageLoader() {
		// The displayer is built only for its effect on the shared ImageLoader instance, which is
		// then returned.
		new UniversalImageDisplayer(RuntimeEnvironment.getApplication());
		return ImageLoader.getInstance();
	}

	/**
	 * The loader must exist before the home screen launches; the started intent is checked to
	 * target TSettingActivity before that intent is itself launched.
	 */
	public static TSettingActivity openSettings() {
		splashImageLoader();
		TMainActivity main = launch(TMainActivity.class, new Intent());
		main.findViewById(R.id.btn_home_setting).performClick();
		Intent started = nextStarted();
		assertEquals(TSettingActivity.class.getName(), started.getComponent().getClassName());
		return launch(TSettingActivity.class, started);
	}

	/** Taps the latest dialog's positive button; its listener runs from the main looper. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when the click starts nothing, which the toast-only branches rely on.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return nextStarted();
	}

	@Test
	public void settingsOpenTheirPages() {
		TSettingActivity settings = openSettings();
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());
		assertEquals(TDownloadActivity.class.getName(), click(settings, R.id.txt_btn_download).getComponent().getClassName());
		assertEquals(YiJianFanKuiActivity.class.getName(), click(settings, R.id.txt_btn_feedback).getComponent().getClassName());
		Intent about = click(settings, R.id.txt_btn_about);
		assertEquals(TCommWebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("title"));
		assertTrue(about.getStringExtra("url").contains("action=aboutus"));
		Intent terms = click(settings, R.id.txt_btn_clause);
		assertEquals("服务条款", terms.getStringExtra("title"));
		assertTrue(terms.getStringExtra("url").contains("action=serviceitem"));
		// the companion app: a VIEW of its download link, left to the system (never fetched here)
		Intent companion = click(settings, R.id.rl_own_tubatu);
		assertEquals(Intent.ACTION_VIEW, companion.getAction());
		// Only the tail of the link is checked, and the link is never opened.
		assertTrue(companion.getData().toString().endsWith("p=.apk"));

		// rate: a toast without a market, else the market page of this app
		assertNull(click(settings, R.id.txt_btn_evaluate));
		assertEquals("没有安装应用市场", ShadowToast.getTextOfLatestToast());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvelia.zxtyg"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "market";
		store.activityInfo.name = "market.Details";
		// Registering a resolver for this exact intent makes the second click take the market
		// branch, which starts an intent with the same data.
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
		assertEquals(market.getData(), click(settings, R.id.txt_btn_evaluate).getData());

		// The back-to-home row finishes settings without starting anything new.
		settings.findViewById(R.id.linear_btn_main).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void favouritesCountOpensTheListThatReloadsOnReturn() {
		TSettingActivity settings = openSettings();
		// With no favourites, the row shows a toast and does not open the list.
		assertNull(click(settings, R.id.txt_btn_collect));
		assertEquals("您还没有收藏哦", ShadowToast.getTextOfLatestToast());

		FeelHomeItemDao dao = new FeelHomeItemDao();
		dao.save(new TFeelHomeItem("深圳", "2016", "设计师01", "301", "http://img.homedesign.example/3d/01_640x400.jpg", "http://m.homedesign.example/3d/detail.html?id=301"));
		dao.save(new TFeelHomeItem("北京", "2016", "设计师02", "302", "http://img.homedesign.example/3d/02_640x400.jpg", "http://m.homedesign.example/3d/detail.html?id=302"));
		// Settings is opened again so the label is built after the two saves.
		settings = openSettings();
		TextView label = settings.findViewById(R.id.txt_btn_collect);
		assertEquals("收藏(2)", label.getText().toString());
		settings.findViewById(R.id.txt_btn_collect).performClick();
		// The list is started for a result, which is what lets settings refresh its label at the
		// end.
		Intent list = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(TThreeDCollectActivity.class.getName(), list.getComponent().getClassName());

		TThreeDCollectActivity collect = launch(TThreeDCollectActivity.class, list);
		RecyclerView grid = collect.findViewById(R.id.grid_pic_collect);
		// The condition never holds, so this just lets the list load for the full 100 ms before
		// the count is read.
		waitFor(() -> false, 100);
		assertEquals(2, grid.getAdapter().getItemCount());
		// a favourite's detail screen removes it; the list and the label follow on return
		grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_feel_item_pic).performClick();
		Intent detailIntent = shadowOf(collect).getNextStartedActivityForResult().intent;
		TFeelDetaiActivity detail = launch(TFeelDetaiActivity.class, detailIntent);
		// Tapping the collect menu item on a saved favourite removes it from the database.
		shadowOf(detail).clickMenuItem(R.id.action_collect);
		detail.finish();
		// The detail's own result code is fed back to the list, which then reloads with one item.
		shadowOf(collect).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		assertEquals(1, grid.getAdapter().getItemCount());
		collect.finish();
		// RESULT_OK back to settings recounts the favourites, so the label drops from 2 to 1.
		shadowOf(settings).receiveResult(list, Activity.RESULT_OK, null);
		assertEquals("收藏(1)", label.getText().toString());
	}

	@Test
	public void oldDatabaseWithoutTheOlderTableStillGetsTheFavouritesTable() {
		// An empty database created under the app's name and set to version 4, before the app
		// opens it, forces its upgrade path.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("to8to_gallery", Context.MODE_PRIVATE, null);
		old.setVersion(4);
		old.close();
		TSettingActivity settings = openSettings();
		// The save returning 1 shows that the favourites table exists after the upgrade.
		assertEquals(1, new FeelHomeItemDao().save(new TFeelHomeItem("深圳", "2016", "设计师01", "301", "u", "v")));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void cacheSizeCountsImagesAndRequestsAndClearsBoth() throws Exception {
		File images = splashImageLoader().getDiskCache().getDirectory();
		File requests = new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley");
		// Each cache folder is emptied first so that only the test's file is counted.
		for (File dir : new File[] {images, requests}) {
			if (dir.listFiles() != null) for (File f : dir.listFiles()) f.delete();
			dir.mkdirs();
			try (RandomAccessFile f = new RandomAccessFile(new File(dir, "cached"), "rw")) {
				// Each file is 1536 bytes, that is 1.5 K, so two of them make 3072 bytes, shown as
				// 3.00K.
				f.setLength(1536);
			}
		}
		TSettingActivity settings = openSettings();
		TextView size = settings.findViewById(R.id.txt_cache_size);
		// 3 K of files (plus the volley folder's own entry when both caches share the cache folder)
		assertTrue(waitFor(() -> size.getText().toString().matches("[37]\\.00K"), 5000));

		settings.findViewById(R.id.linear_setting_clear).performClick();
		assertTrue(waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After clearing, the label reads 0B and the title is reset, and both files are gone from
		// disk.
		assertEquals("0B", size.getText().toString());
		assertEquals("清空缓存", ((TextView) settings.findViewById(R.id.txt_cache_title)).getText().toString());
		assertFalse(new File(images, "cached").exists());
		assertFalse(new File(requests, "cached").exists());
	}

	@Test
	public void hotlineDialsAndWeChatCopiesItsIdThenOpensTheApp() {
		TSettingActivity settings = openSettings();
		settings.findViewById(R.id.txt_call).performClick();
		assertEquals("家装宝装修咨询热线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Only the positive button places the call, with ACTION_CALL and the number from the
		// call_to8to string.
		confirm();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + settings.getString(R.string.call_to8to), call.getDataString());

		settings.findViewById(R.id.rl_own_weixin).performClick();
		// The id is copied to the clipboard even when the chat app is missing; then only a toast
		// shows and nothing starts.
		confirm();
		ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("homedecor_wx", clipboard.getText().toString());
		assertEquals("请安装最新版微信", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new android.content.pm.ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		// Installs the package and a launcher activity with a MAIN/LAUNCHER filter so that a
		// launch intent for it resolves.
		shadowOf(settings.getPackageManager()).installPackage(weChat);
		ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(launcher, main);
		settings.findViewById(R.id.rl_own_weixin).performClick();
		confirm();
		assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
	}
}
