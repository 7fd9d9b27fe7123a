package com.lorvelia.zxtyg.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorvelia.zxtyg.OldCaseFragment;
import com.lorvelia.zxtyg.PartSelectFragment;
import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.Subbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BoxImageViewTest {

	/** A tap selects the box (the fragment notes its goods) on an opaque pixel, not on a clear one. */
	@Test
	public void tapSelectsOnlyOnOpaquePixels() {
		OldCaseFragment f = new OldCaseFragment();
		f.menuButton = new ImageView(RuntimeEnvironment.getApplication());
		f.menuButton.setVisibility(View.INVISIBLE);
		f.menuFragment = new PartSelectFragment();
		OldCaseFragment.newCase = new NewCase();
		OldCaseFragment.newCase.setSubboxs(new ArrayList<Subbox>());
		Box box = new Box();
		box.setType("1");
		box.setPoint_x(300);
		box.setCanbuy("1");
		box.setHasproduct("1");
		box.setModel_id("m7");
		box.setSelectedgoodsimg("m7.png");
		// left half opaque, right half clear
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 10; y++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		BoxImageView view = new BoxImageView(RuntimeEnvironment.getApplication(), 0, null, 600, 900, 1f, 900);
		view.setBox(box);
		view.setF(f);
		view.setMImageBitmap(bitmap);
		view.layout(0, 0, 100, 100);

		assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 50, 0)));
		assertNull(f.selectedModelId);
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 25, 50, 0)));
		assertEquals("m7", f.selectedModelId);
	}
}
