/*
 * Checks ShareService and the QQ and Qzone share classes against the Tencent and Sina SDK classes,
 * which keep static lists of every recorded share or post. setUp builds a fresh activity and
 * clears those lists, so each test counts from zero. When no token is stored, a share is expected
 * to log in, store a token and then share. The Sina tests also check the posted status text, the
 * image URL and the success toast.
 */
package com.lorvelia.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorvelia.social.SinaAccessTokenKeeper;
import com.lorvelia.social.TSConstans;
import com.lorvelia.social.TencentAccessTokenKeeper;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.connect.share.QzoneShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareServiceTest {

	private static final String TARGET = "http://www.app.example/case/1";

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// These SDK lists are static and outlive a test, so they are cleared before any count is
		// asserted.
		com.tencent.connect.share.QQShare.shared.clear();
		StatusesAPI.posted.clear();
		QzoneShare.shared.clear();
	}

	@Test
	public void qqWithoutTokenLogsInThenShares() {
		// Precondition: no QQ token is stored yet, so the share has to go through login first.
		assertNull(TencentAccessTokenKeeper.readAccessToken(activity, TSConstans.QQ_APPID));

		new ShareService(activity, TSConstans.QQ_APPID).share("客厅", "现代简约", "http://pic.homedesign.example/a.png",
				TARGET, TSConstans.Platform_QQ, null);

		assertNotNull(TencentAccessTokenKeeper.readAccessToken(activity, TSConstans.QQ_APPID));
		assertEquals(1, com.tencent.connect.share.QQShare.shared.size());
		Bundle shared = com.tencent.connect.share.QQShare.shared.get(0);
		assertEquals("客厅", shared.getString("title"));
		assertEquals(TARGET, shared.getString("targetUrl"));
	}

	@Test
	public void sinaWithoutTokenLogsInThenPostsTheLink() {
		assertNull(SinaAccessTokenKeeper.readAccessToken(activity));

		new ShareService(activity, TSConstans.SINA_APPKEY).share("客厅", "现代简约", "https://pic.homedesign.example/a.png",
				TARGET, TSConstans.Platform_SINA, null);

		assertNotNull(SinaAccessTokenKeeper.readAccessToken(activity));
		assertEquals(1, StatusesAPI.posted.size());
		// The status is the summary followed directly by the target URL, with no separator.
		assertEquals("现代简约" + TARGET, StatusesAPI.posted.get(0).getString("status"));
		// The https image URL passed in is posted as http.
		assertEquals("http://pic.homedesign.example/a.png", StatusesAPI.posted.get(0).getString("url"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sinaWithoutAnImagePostsTheText() {
		// A null image URL still posts one status made of the summary and the link.
		new ShareService(activity, TSConstans.SINA_APPKEY).share("客厅", "现代简约", null, TARGET, TSConstans.Platform_SINA, null);

		assertEquals(1, StatusesAPI.posted.size());
		assertEquals("现代简约" + TARGET, StatusesAPI.posted.get(0).getString("status"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqAndQzoneShareWithoutATokenOnceTwoLoginsHaveRun() {
		QQShare qq = new QQShare(activity);
		QQZoneShare qzone = new QQZoneShare(activity);
		// each round finds the token expired: two rounds log in and share, the third shares with the app id alone
		for (int round = 0; round < 3; round++) {
			// The token is written again before each share, so QQ and Qzone both meet the same
			// expired token in every round.
			TencentAccessTokenKeeper.writeAccessToken(activity, TSConstans.QQ_APPID, "openid", "token", 0);
			qq.share("客厅", "现代简约", "http://pic.homedesign.example/a.png", TARGET, null);
			TencentAccessTokenKeeper.writeAccessToken(activity, TSConstans.QQ_APPID, "openid", "token", 0);
			qzone.share("客厅", "现代简约", "http://pic.homedesign.example/a.png", TARGET, null);
		}

		// the stand-ins keep only signed-in shares
		assertEquals(2, com.tencent.connect.share.QQShare.shared.size());
		// Three rounds make 6 share calls, but only 2 QQ shares and 2 Qzone shares are recorded.
		assertEquals(2, QzoneShare.shared.size());
	}
}
