package com.lorvelia.zxtyg.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.database.DatabaseHelper;
import com.lorvelia.zxtyg.database.FeelHomeItemDao;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The 3D gallery from the home screen, its pages, the detail screen and its favourite toggle. */
public class ThreedTest extends AppTest {

	@Before
	public void freshDatabase() throws Exception {
		resetDatabase();
	}

	/** The database helper is a process-wide singleton; each test has a new application. */
	static void resetDatabase() throws Exception {
		java.lang.reflect.Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static TThreedActivity openGallery() {
		TMainActivity main = launch(TMainActivity.class, new Intent());
		main.findViewById(R.id.img_three_d).performClick();
		Intent started = nextStarted();
		assertEquals(TThreedActivity.class.getName(), started.getComponent().getClassName());
		TThreedActivity gallery = launch(TThreedActivity.class, started);
		RecyclerView list = gallery.findViewById(R.id.recycler_three_d);
		// a header and the first page of 10
		assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11, 5000));
		return gallery;
	}

	@Test
	public void galleryPagesToTheLastItemAndStops() {
		TThreedActivity gallery = openGallery();
		RecyclerView list = gallery.findViewById(R.id.recycler_three_d);
		assertTrue(!gallery.pd.isShowing());
		// the end of the list asks for page 2; the middle of page 2 (position 15) for page 3
		list.scrollToPosition(10);
		assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 21, 5000));
		list.scrollToPosition(15);
		assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 24, 5000));
		// the server's allRow (23) is reached: the end of the list asks for no more
		list.scrollToPosition(23);
		waitFor(() -> false, 500);
		assertEquals(3, gallery.recyclerViewPageResponse.getPage());
		// every item is shown, the last one too
		TextView name = list.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.tv_feel_item_name);
		assertTrue(name.getText().toString().endsWith("设计师23"));

		gallery.findViewById(R.id.txt_design).performClick();
		Intent design = nextStarted();
		assertEquals(TCommWebActivity.class.getName(), design.getComponent().getClassName());
		assertTrue(design.getStringExtra("url").startsWith("http://m.homedecor.example/tuiguang/freeDesign3D/3dDesign.html?fromapp=app"));
		gallery.findViewById(R.id.img_two_d).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void theHeaderRowBindsWhenOtherRowsWereAskedForFirst() {
		RecyclerView list = openGallery().findViewById(R.id.recycler_three_d);
		RecyclerView.Adapter adapter = list.getAdapter();
		// as a layout or prefetch may do: the header's row is made, another row's type is asked, then the header is bound
		RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.getItemViewType(2);
		adapter.bindViewHolder(header, 0);
	}

	/** Opens the first gallery item's detail screen, as its picture does. */
	static TFeelDetaiActivity openFirstDetail(TThreedActivity gallery) {
		RecyclerView list = gallery.findViewById(R.id.recycler_three_d);
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_feel_item_pic).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals("http://m.homedesign.example/3d/detail.html?id=301", started.getStringExtra("url"));
		return launch(TFeelDetaiActivity.class, started);
	}

	@Test
	public void detailMenuAddsAndRemovesTheFavourite() {
		FeelHomeItemDao dao = new FeelHomeItemDao();
		TFeelDetaiActivity detail = openFirstDetail(openGallery());
		shadowOf(detail).clickMenuItem(R.id.action_collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("301", dao.findAll().get(0).getId());

		// a new detail screen of the same item knows it is a favourite: the toggle removes it
		detail.finish();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
		TFeelDetaiActivity again = launch(TFeelDetaiActivity.class, detail.getIntent());
		shadowOf(again).clickMenuItem(R.id.action_collect);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, dao.findAll().size());
	}

	@Test
	public void freeDesignPageLoadsAndItsPageClosesIt() throws Exception {
		TFeelDesignWebActivity design = launch(TFeelDesignWebActivity.class, new Intent().putExtra("qid", 3));
		assertEquals("免费户型设计", design.getSupportActionBar().getTitle());
		WebView page = design.findViewById(R.id.wv_serviceprotect);
		assertEquals("http://m.homedesign.example/tuiguang/freeDesign3D/3dDesign.html?ptag=3006210_2_2_902", shadowOf(page).getLastLoadedUrl());
		// the page's script calls android.androidFun(...) to close the screen
		Object bridge = shadowOf(page).getJavascriptInterface("android");
		Method close = bridge.getClass().getMethod("androidFun", String.class);
		close.setAccessible(true);
		close.invoke(bridge, "close");
		assertTrue(design.isFinishing());
	}
}
