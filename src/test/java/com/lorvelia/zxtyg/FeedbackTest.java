/*
 * Drives the feedback form opened from the settings screen. fill() types the text and contact and
 * presses submit, and each test compares the server's feedback list with its size taken
 * beforehand. A valid form is posted with the text as feedback and the contact as tel, then
 * thanked by toast. An empty text or a bad contact animates that field and posts nothing.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorvelia.zxtyg.newversion.SettingsTest;
import com.lorvelia.zxtyg.newversion.TSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The feedback form from the settings screen: its checks, the post and the thanks. */
public class FeedbackTest extends AppTest {

	private static YiJianFanKuiActivity openFeedback() {
		TSettingActivity settings = SettingsTest.openSettings();
		settings.findViewById(R.id.txt_btn_feedback).performClick();
		return launch(YiJianFanKuiActivity.class, nextStarted());
	}

	private static void fill(YiJianFanKuiActivity form, String content, String contact) {
		((EditText) form.findViewById(R.id.content)).setText(content);
		((EditText) form.findViewById(R.id.lianxifangshi)).setText(contact);
		form.findViewById(R.id.btn_right).performClick();
	}

	@Test
	public void feedbackIsPostedAndThanked() {
		YiJianFanKuiActivity form = openFeedback();
		// Taking the size before submitting makes the stored index independent of posts from
		// earlier tests.
		int before = server.api().feedback().size();
		fill(form, "希望增加更多3D案例", "13800138000");
		assertTrue(waitFor(() -> "谢谢您对我们的支持".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Map<String, String> stored = server.api().feedback().get(before);
		assertEquals("希望增加更多3D案例", stored.get("feedback"));
		assertEquals("13800138000", stored.get("tel"));
	}

	@Test
	public void emptyTextOrBadContactShakesItsFieldAndPostsNothing() {
		YiJianFanKuiActivity form = openFeedback();
		int before = server.api().feedback().size();
		fill(form, "", "13800138000");
		// A field animation marks the failed check, and only the field in error gets one.
		assertNotNull(form.findViewById(R.id.content).getAnimation());
		assertNull(form.findViewById(R.id.lianxifangshi).getAnimation());
		// Five digits fail the contact check, so the contact field is animated.
		fill(form, "好用", "12345");
		assertNotNull(form.findViewById(R.id.lianxifangshi).getAnimation());
		// an email or a landline is a good contact
		fill(form, "好用", "me@example.com");
		fill(form, "好用", "0755-86001234");
		// Exactly two new posts arrive, so the empty-text and bad-contact attempts added none.
		assertTrue(waitFor(() -> server.api().feedback().size() == before + 2, 10000));
	}
}
