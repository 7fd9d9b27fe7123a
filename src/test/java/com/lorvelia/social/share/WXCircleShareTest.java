/*
 * Checks that WXCircleShare sends a web page to the WeChat timeline, with a thumbnail made from a
 * large local picture. The test writes an 800×600 PNG of random noise to the cache directory and
 * clears IWXAPI's static sent list. After sharing, it polls that list for up to ten seconds,
 * because the request arrives after share returns. It then checks the scene, title and URL, and
 * that the thumbnail is between 1 byte and 32 KB.
 */
package com.lorvelia.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.lorvelia.social.TSConstans;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXCircleShareTest {

	@Test
	public void sharesThePageToTheTimelineWithAThumbnailOfAtMost32KB() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// a large noisy picture, far over 32 KB as a thumbnail at full quality
		int[] pixels = new int[800 * 600];
		// The fixed seed 1 produces the same picture on every run.
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// Alpha is forced to opaque while the RGB bits stay random, and noise like this
			// compresses poorly, so the thumbnail has to be shrunk.
			pixels[i] = 0xff000000 | random.nextInt(0xffffff);
		}
		File picture = new File(context.getCacheDir(), "case.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// sent is static, so it is cleared before sharing, which makes index 0 this test's
		// request.
		IWXAPI.sent.clear();

		new WXCircleShare(context, TSConstans.WX_APPID).share("客厅", "现代简约", picture.getPath(),
				"http://www.app.example/case/1", null);

		long end = System.currentTimeMillis() + 10000;
		while (IWXAPI.sent.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(IWXAPI.sent.isEmpty());
		SendMessageToWX.Req req = IWXAPI.sent.get(0);
		assertEquals(1, req.scene);
		assertEquals("客厅", req.message.title);
		assertEquals("http://www.app.example/case/1", req.message.mediaObject.webpageUrl);
		// Both bounds are checked: a thumbnail must exist, and it must fit in 32 × 1024 = 32768
		// bytes.
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
	}
}
