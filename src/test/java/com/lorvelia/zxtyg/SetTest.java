/*
 * Opens settings the way a user does: the 我的 tab's 更多 row starts SetActivity through the tab's
 * parent, and that intent launches it. Each settings row is clicked by its label through
 * MeTest.clickText, and the started screen is read from the settings shadow. The tests cover
 * feedback, about, the recommended apps and their link, the row that opens a messaging app's page
 * only when its package is installed, and cache clearing.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.util.StorageConfig;
import com.lorvelia.zxtyg.util.StorageUtils2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings (SetActivity) from the "我的" tab: about, feedback, more apps, WeChat, clear cache. */
public class SetTest extends AppTest {

    static SetActivity settingsFromTheTab() {
        MeCentreActivity me = MeTest.meTab();
        MeTest.clickText(me, "更多");
        // The tab records the start on its parent, so the intent is taken from the parent's
        // shadow.
        return launch(SetActivity.class, shadowOf(me.getParent()).getNextStartedActivity());
    }

    static String started(SetActivity set) {
        return shadowOf(set).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutFeedbackAndTheRecommendedAppsWithTheirLinks() {
        SetActivity set = settingsFromTheTab();
        assertEquals("更多", ((TextView) set.findViewById(R.id.top_title)).getText().toString());
        MeTest.clickText(set, "意见反馈");
        assertEquals(YiJianFanKuiActivity.class.getName(), started(set));

        MeTest.clickText(set, "关于我们");
        Intent about = shadowOf(set).getNextStartedActivity();
        AboutUsActivity aboutUs = launch(AboutUsActivity.class, about);
        assertTrue(((TextView) aboutUs.findViewById(R.id.banquan)).getText().toString().contains("版权所有"));
        // The about screen's back button must finish it.
        aboutUs.findViewById(R.id.btn_back_list).performClick();
        assertTrue(aboutUs.isFinishing());

        MeTest.clickText(set, "应用推荐");
        MoreAppActivity apps = launch(MoreAppActivity.class, shadowOf(set).getNextStartedActivity());
        ListView list = apps.findViewById(R.id.listview);
        // The recommended list is loaded, and two entries are expected.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        // getView builds row 1 straight from the adapter instead of reading a laid-out child.
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("家居图库", name.getText().toString());
        // A tap on row 1 opens the app's page with ACTION_VIEW and the page address as the
        // intent's data.
        list.performItemClick(null, 1, 1);
        Intent link = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://m.homedesign.example/app/gallery.html", link.getDataString());
    }

    @Test
    public void weChatOpensItsPageOnlyWhenInstalled() {
        SetActivity set = settingsFromTheTab();
        MeTest.clickText(set, "关注微信");
        // Without the package installed, a toast asks for it and nothing is started.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(set).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // installPackage makes the package manager report com.tencent.mm as installed, so the same
        // click now starts the page.
        shadowOf(set.getPackageManager()).installPackage(weChat);
        MeTest.clickText(set, "关注微信");
        Intent page = shadowOf(set).getNextStartedActivity();
        assertTrue(page.getDataString().startsWith("weixin://qr/"));
        // FLAG_ACTIVITY_NEW_TASK must be among the flags of the started intent.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clearCacheEmptiesTheStorageAndTheImageFolderButKeepsTextFiles() throws Exception {
        SetActivity set = settingsFromTheTab();
        To8toApplication.imageDir = null; // as in the app's first 2 s, before it sets the folder
        File root = new File(StorageConfig.storageRoot);
        File images = StorageUtils2.getImageCacheDir(set);
        root.mkdirs();
        images.mkdirs();
        // One image in the storage root, plus one image and one text file in the image folder. The
        // clear must remove both images and keep the .txt.
        File[] files = {new File(root, "a.jpg"), new File(images, "b.jpg"), new File(images, "c.txt")};
        for (File f : files) assertTrue(f.createNewFile());

        MeTest.clickText(set, "清除缓存");
        // A toast is checked when the clear begins, and the test then waits for a second toast
        // once it has ended.
        assertEquals("已开始清除缓存", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
    }
}
