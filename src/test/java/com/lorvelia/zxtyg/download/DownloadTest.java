package com.lorvelia.zxtyg.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.newversion.TContentListActivity;
import com.lorvelia.zxtyg.newversion.TDownloadActivity;
import com.lorvelia.zxtyg.newversion.TMainActivity;
import com.lorvelia.zxtyg.newversion.TSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 7: downloads for offline viewing, against the stub server. */
public class DownloadTest extends AppTest {

    MyDownService service;

    @Before
    public void startService() {
        service = Robolectric.buildService(MyDownService.class).create().startCommand(0, 1).get();
    }

    /** The downloadcenter row of a key: isDown, Max, Progress; null when there is none. */
    static String[] row(String key) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.query("downloadcenter", new String[] {"isDown", "Max", "Progress"}, "SingleString=?", new String[] {key});
        String[] row = c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : null;
        c.close();
        db.close();
        return row;
    }

    /** Row position of the case list that a home screen room button opens, once shown. */
    static View listRow(int button, int position) {
        TMainActivity main = launch(TMainActivity.class, new Intent());
        assertTrue(waitFor(() -> To8toApplication.imageDir != null, 5000));
        main.findViewById(button).performClick();
        TContentListActivity list = launch(TContentListActivity.class, nextStarted());
        ListView rows = (ListView) list.findViewById(R.id.listview_list_content);
        assertTrue(waitFor(() -> rows.getChildCount() > position + 1, 10000));
        return rows.getChildAt(position);
    }

    @Test
    public void aCaseFromTheListDownloadsToTheEndAndOpensOffline() {
        listRow(R.id.linear_btn_home_kitchen, 0).findViewById(R.id.linear_btn_download).performClick();
        assertTrue(waitFor(() -> row("4001白色厨房") != null && "1".equals(row("4001白色厨房")[0]), 20000));
        assertTrue(new File(To8toApplication.imageDir, "4001.ini").isFile());
        // the old case's part pictures, part logos and product buttons, as PNG
        assertEquals("9", row("4001白色厨房")[1]);
        assertTrue(new File(To8toApplication.imageDir, "part_0.png").length() > 0);
        assertTrue(new File(To8toApplication.imageDir, "btn_pro_4001_21.png").length() > 0);

        // settings → downloads → the finished tab → the case, with no server
        launch(TSettingActivity.class, new Intent()).findViewById(R.id.txt_btn_download).performClick();
        TDownloadActivity downloads = launch(TDownloadActivity.class, nextStarted());
        downloads.findViewById(R.id.txt_btn_downloadover).performClick();
        waitFor(() -> false, 100);
        ListView done = (ListView) downloads.findViewById(R.id.lv_downloadover);
        assertEquals(1, done.getAdapter().getCount());
        done.performItemClick(done.getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("from", -1));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        try {
            ShowCaseActivity show = launch(ShowCaseActivity.class, open);
            assertTrue(waitFor(() -> show.getSupportFragmentManager().findFragmentById(R.id.contenter) != null, 20000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
