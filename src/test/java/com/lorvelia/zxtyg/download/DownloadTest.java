/*
 * Runs the download path end to end against the stub server. A MyDownService started before each
 * test takes cases queued from list screens or broadcasts, and ImageDownloader threads fetch their
 * pictures into To8toApplication.imageDir. The download screens read the downloadcenter table and
 * follow progress broadcasts. The helpers read and write that table directly (row,
 * insertFinished), and finished polls it for isDown "1". server.pictureDelay slows each picture so
 * a download is still running when a test pauses or deletes it, and it is reset after every test.
 * Offline opening is checked by pointing http.proxyPort at port 1 and restoring it in a finally
 * block.
 */
package com.lorvelia.zxtyg.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvelia.zxtyg.AppTest;
import com.lorvelia.zxtyg.DownMangerActivity;
import com.lorvelia.zxtyg.GroupActivity;
import com.lorvelia.zxtyg.PingmianActivity;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.RemoteService;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.entity.JiancaiCase;
import com.lorvelia.zxtyg.newversion.TContentListActivity;
import com.lorvelia.zxtyg.newversion.TDownloadActivity;
import com.lorvelia.zxtyg.newversion.TMainActivity;
import com.lorvelia.zxtyg.newversion.TSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Downloads for offline viewing (MyDownService, ImageDownloader, the download screens), against the stub server. */
public class DownloadTest extends AppTest {

    /**
     * Built fresh for each test; one test destroys it and another sends it a second start command.
     */
    ServiceController<MyDownService> service;

    @Before
    public void startService() {
        // the app sets its image folder 2 s after it starts; a folder of an earlier test is gone
        To8toApplication.imageDir = null;
        service = Robolectric.buildService(MyDownService.class).create().startCommand(0, 1);
        // The wait of up to 5 s covers the 2 s delay before the folder is set.
        assertTrue(waitFor(() -> To8toApplication.imageDir != null, 5000));
        // the case viewer binds the picture preloader
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteService.class),
                Robolectric.buildService(RemoteService.class).create().get().onBind(null));
    }

    @After
    public void fastPictures() {
        // The delay lives on the shared server object, so without this reset the next test's
        // pictures would also be slowed.
        server.pictureDelay = 0;
    }

    /** The downloadcenter row of a key: isDown, Max, Progress; null when there is none. */
    static String[] row(String key) {
        // Opens and closes its own manager on each call. All three columns are read as strings, so
        // a Max of 9 comes back as "9".
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.query("downloadcenter", new String[] {"isDown", "Max", "Progress"}, "SingleString=?", new String[] {key});
        String[] row = c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : null;
        c.close();
        db.close();
        return row;
    }

    static BooleanSupplier finished(String key) {
        // Queries the table twice per poll: once to see that the row exists and once to read
        // isDown, where "1" means finished.
        return () -> row(key) != null && "1".equals(row(key)[0]);
    }

    /** Row position of the case list that a home screen room button opens, once shown. */
    static View listRow(int button, int position) {
        TMainActivity main = launch(TMainActivity.class, new Intent());
        // the home screen starts the download service (here the test's own instance stands for it)
        assertEquals(MyDownService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        main.findViewById(button).performClick();
        TContentListActivity list = launch(TContentListActivity.class, nextStarted());
        ListView rows = (ListView) list.findViewById(R.id.listview_list_content);
        // Waits for more than position + 1 rows, for example three rows for position 1, before
        // scrolling to it.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position + 1, 10000));
        // setSelection scrolls the row into view, and the short wait lets layout run. The child
        // index is the position minus the first visible position.
        rows.setSelection(position);
        waitFor(() -> false, 100);
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** Clicks a case's download button; a delay of 800 ms a picture keeps a download running well past the checks. */
    static void download(int button, int position, int pictureDelay) {
        View row = listRow(button, position);
        // The delay is set only after the list has loaded, so the list loads at full speed and
        // only the download is slowed.
        server.pictureDelay = pictureDelay;
        row.findViewById(R.id.linear_btn_download).performClick();
    }

    static ListView shown(ListView list, int rows) {
        // Both the adapter count and the laid-out child count must match, so getChildAt calls on
        // the returned list find their views.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows, 10000));
        return list;
    }

    /** The list of a fragment's view, once the fragment is shown. */
    static ListView list(TDownloadActivity activity, int id, int rows) {
        // The fragment's view is created after the tab switch, so the list id is polled until it
        // exists.
        assertTrue(waitFor(() -> activity.findViewById(id) != null, 5000));
        return shown((ListView) activity.findViewById(id), rows);
    }

    static void longClick(ListView list, int position) {
        // Calls the long-click listener directly, passing the position as the id too.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /** A finished download as the service leaves it. */
    static void insertFinished(String key, String title) {
        // Writes the row as finished (isDown "1") with no Max or Progress. One test updates these
        // rows to running afterwards.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        ContentValues v = new ContentValues();
        v.put("SingleString", key);
        v.put("title", title);
        v.put("fengge", "中式");
        v.put("number", "3");
        v.put("type", "1");
        v.put("isDown", "1");
        v.put("kid", "2002");
        v.put("subcases", "2002");
        v.put("isnew", "0");
        db.insert("downloadcenter", v);
        db.close();
    }

    @Test
    public void aCaseFromTheListDownloadsToTheEndAndOpensOffline() {
        download(R.id.linear_btn_home_kitchen, 0, 0);
        // The key is the case id followed by its title. A delay of 0 lets the whole case finish
        // within 20 s.
        assertTrue(waitFor(finished("4001白色厨房"), 20000));
        assertTrue(new File(To8toApplication.imageDir, "4001.ini").isFile());
        // the old case's part pictures, part logos and product buttons, as PNG
        assertEquals("9", row("4001白色厨房")[1]);
        assertTrue(new File(To8toApplication.imageDir, "part_0_band0-70.png").length() > 0);
        assertTrue(new File(To8toApplication.imageDir, "btn_pro_4001_21.png").length() > 0);

        // settings → downloads → the finished tab → the case, with no server
        launch(TSettingActivity.class, new Intent()).findViewById(R.id.txt_btn_download).performClick();
        TDownloadActivity downloads = launch(TDownloadActivity.class, nextStarted());
        downloads.findViewById(R.id.txt_btn_downloadover).performClick();
        ListView done = list(downloads, R.id.lv_downloadover, 1);
        done.performItemClick(done.getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), open.getComponent().getClassName());
        // The download screen opens the viewer with from = 0.
        assertEquals(0, open.getIntExtra("from", -1));
        showsOffline(open);
    }

    /** The case viewer shows the case of the intent with no server. */
    static void showsOffline(Intent open) {
        // Port 1 makes every server request fail while the viewer loads. The finally block
        // restores the old port even when the assertion fails, so later tests can reach the
        // server.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        try {
            ShowCaseActivity show = launch(ShowCaseActivity.class, open);
            assertTrue(waitFor(() -> show.getSupportFragmentManager().findFragmentById(R.id.contenter) != null, 20000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void pauseHoldsADownloadAndResumeFinishesIt() {
        // The second bedroom case at 800 ms a picture is still running when the checks below
        // happen.
        download(R.id.linear_btn_home_bedroom, 1, 800);
        String key = "2002中式主卧";
        assertTrue(waitFor(() -> row(key) != null, 10000));
        TDownloadActivity downloads = launch(TDownloadActivity.class, new Intent());
        ListView list = list(downloads, R.id.lv_downloading, 1);
        ProgressBar bar = (ProgressBar) list.getChildAt(0).findViewById(R.id.progressbar);
        View button = list.getChildAt(0).findViewById(R.id.btn_tab);
        // The bar's maximum is the row's Max of 9 pictures.
        assertEquals(9, bar.getMax());
        assertTrue(waitFor(() -> bar.getProgress() > 0, 10000));
        // a running download shows the pause button: its first tap pauses
        assertEquals(R.mipmap.btn_pause, shadowOf(button.getBackground()).getCreatedFromResId());
        // The tap swaps the icon from pause to play.
        button.performClick();
        assertEquals(R.mipmap.btn_play, shadowOf(button.getBackground()).getCreatedFromResId());
        waitFor(() -> false, 1500); // the picture on its way still lands
        // Once the picture already on its way has landed, progress must hold for 2 s and stay
        // below the 9 of a full case. The row is still unfinished and keeps its Max.
        int paused = bar.getProgress();
        waitFor(() -> false, 2000);
        assertEquals(paused, bar.getProgress());
        assertTrue(paused < 9);
        assertEquals("0", row(key)[0]);
        assertEquals("9", row(key)[1]);

        // A second tap resumes. The case finishes and leaves the running list within 5 s.
        button.performClick();
        assertTrue(waitFor(finished(key), 30000));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0, 5000));
    }

    @Test
    public void theDownloadsScreenFollowsDownloadsAgainWhenItComesBack() {
        download(R.id.linear_btn_home_kitchen, 0, 200);
        assertTrue(waitFor(() -> row("4001白色厨房") != null, 10000));
        // The controller is kept so the activity's lifecycle can be driven by hand.
        ActivityController<TDownloadActivity> controller = Robolectric.buildActivity(TDownloadActivity.class).setup();
        ListView running = list(controller.get(), R.id.lv_downloading, 1);
        controller.pause().stop(); // e.g. Home, then back
        controller.restart().start().resume();
        // After the restart the running list still empties when the download ends, so the screen
        // follows progress again after resume.
        assertTrue(waitFor(() -> running.getAdapter().getCount() == 0, 20000));
    }

    @Test
    public void aRunningDownloadDeletedFromTheListStops() {
        download(R.id.linear_btn_home_living, 0, 800);
        String key = "1001暖阳客厅";
        assertTrue(waitFor(() -> row(key) != null, 10000));
        TDownloadActivity downloads = launch(TDownloadActivity.class, new Intent());
        ListView list = list(downloads, R.id.lv_downloading, 1);
        // the service deletes what its downloader runs: wait until pictures arrive
        ProgressBar bar = (ProgressBar) list.getChildAt(0).findViewById(R.id.progressbar);
        assertTrue(waitFor(() -> bar.getProgress() > 0, 10000));
        // The long press opens a dialog whose first item deletes the download.
        longClick(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The row leaves both the list and the table.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0 && row(key) == null, 5000));
        waitFor(() -> false, 1500); // the picture on its way still lands
        // A file count that stays the same over 2 s shows that the downloader stopped fetching.
        int files = To8toApplication.imageDir.list().length;
        waitFor(() -> false, 2000);
        assertEquals(files, To8toApplication.imageDir.list().length);
    }

    @Test
    public void theDownloadCenterShowsProgressPausesAndDeletesARunningDownload() {
        download(R.id.linear_btn_home_kitchen, 0, 800);
        String key = "4001白色厨房";
        assertTrue(waitFor(() -> row(key) != null, 10000));
        DownMangerActivity center = launch(DownMangerActivity.class, new Intent());
        ListView list = shown((ListView) center.findViewById(R.id.downling_lv), 1);
        ProgressBar bar = (ProgressBar) list.getChildAt(0).findViewById(R.id.progressbar);
        View button = list.getChildAt(0).findViewById(R.id.btn_tab);
        assertTrue(waitFor(() -> bar.getProgress() > 0, 10000));
        // A running row shows the stop drawable, and a tap turns it to start.
        assertEquals(R.drawable.btn_select_stop, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.btn_select_start, shadowOf(button.getBackground()).getCreatedFromResId());
        // the progress shown when paused is stored with the row
        assertEquals(String.valueOf(bar.getProgress()), row(key)[2]);

        longClick(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shown(list, 0);
        assertNull(row(key));
    }

    @Test
    public void aRecycledRowOfTheDownloadCenterShowsOnlyItsNewDownloadsProgress() {
        // Each row is written as finished, then turned back into a running download with Max 100
        // and progress 30 or 60.
        for (String[] d : new String[][] {{"2002中式主卧", "中式主卧", "30"}, {"1001暖阳客厅", "暖阳客厅", "60"}}) {
            insertFinished(d[0], d[1]);
            DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
            db.open();
            ContentValues v = new ContentValues();
            v.put("isDown", "0");
            v.put("Max", 100);
            v.put("Progress", Integer.parseInt(d[2]));
            db.update("downloadcenter", v, "SingleString=?", new String[] {d[0]});
            db.close();
        }
        DownMangerActivity center = launch(DownMangerActivity.class, new Intent());
        ListView list = shown((ListView) center.findViewById(R.id.downling_lv), 2);
        // the first row's view goes to the second download, as scrolling does; then the first download moves on
        ProgressBar bar = (ProgressBar) list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.progressbar);
        Bar progress = new Bar();
        progress.id = "2002中式主卧";
        progress.progress = 90;
        // A "downloadreceiver" broadcast of type 1 carries a Bar with a download key and its new
        // progress.
        center.sendBroadcast(new Intent("downloadreceiver").putExtra("type", 1).putExtra("bar", progress));
        // The first download's item takes the 90, while the reused view keeps the 60 of the
        // download it now shows.
        assertTrue(waitFor(() -> ((DownloadCenter) list.getAdapter().getItem(0)).getProgress() == 90, 5000));
        assertEquals(60, bar.getProgress());
        // its own row shows it when bound again
        assertEquals(90, ((ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.progressbar)).getProgress());
    }

    @Test
    public void theDownloadCenterFollowsDownloadsAgainWhenItComesBack() {
        download(R.id.linear_btn_home_kitchen, 0, 200);
        assertTrue(waitFor(() -> row("4001白色厨房") != null, 10000));
        // Same lifecycle round as on the download screen, here for the download center.
        ActivityController<DownMangerActivity> controller = Robolectric.buildActivity(DownMangerActivity.class).setup();
        ListView running = shown((ListView) controller.get().findViewById(R.id.downling_lv), 1);
        controller.pause().stop(); // e.g. a finished case opened from the other tab
        controller.restart().start().resume();
        assertTrue(waitFor(() -> running.getAdapter().getCount() == 0, 20000));
        // After coming back, the finished case appears in the finished list as well.
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.downover_lv)).getAdapter().getCount());
    }

    @Test
    public void finishedDownloadsAreDeletedByChoiceOrAll() {
        insertFinished("2002中式主卧", "中式主卧");
        insertFinished("1001暖阳客厅", "暖阳客厅");
        TDownloadActivity downloads = launch(TDownloadActivity.class, new Intent());
        downloads.findViewById(R.id.txt_btn_downloadover).performClick();
        ListView list = list(downloads, R.id.lv_downloadover, 2);
        // Edit mode changes the edit label and shows the bottom bar with the delete and select-all
        // buttons.
        downloads.findViewById(R.id.linear_edit).performClick();
        assertEquals("取消", ((TextView) downloads.findViewById(R.id.txt_edit)).getText().toString());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.linear_download_bottom).getVisibility());
        View delete = downloads.findViewById(R.id.txt_btn_download_delect);
        // Deleting with nothing chosen shows a toast and removes no row.
        delete.performClick();
        assertEquals("请选中要删除的选项", ShadowToast.getTextOfLatestToast());

        // In edit mode an item click selects the row. Only that row is deleted; the other stays
        // finished.
        list.performItemClick(list.getChildAt(0), 0, 0);
        delete.performClick();
        shown(list, 1);
        assertNull(row("2002中式主卧"));
        assertEquals("1", row("1001暖阳客厅")[0]);

        // Select-all then delete removes every remaining row.
        downloads.findViewById(R.id.txt_btn_download_checkall).performClick();
        delete.performClick();
        shown(list, 0);
        assertNull(row("1001暖阳客厅"));
    }

    @Test
    public void aWholeHouseDownloadsItsPlansAndRoomsAndOpensOfflineFromTheDownloadCenter() {
        download(R.id.linear_btn_home_whole, 0, 0);
        String key = "8001华美装饰";
        // A whole house pulls in the rooms of its anchors and the plans, so it gets 30 s.
        assertTrue(waitFor(finished(key), 30000));
        // the rooms of its anchors, and the plans
        for (String name : new String[] {"1001.ini", "2001.ini", "4001.ini", "5001.ini", "8001_1.png", "8001_2o.png"}) {
            // Files may land just after the row is marked finished, so each is polled for up to 5
            // s.
            assertTrue(name, waitFor(() -> new File(To8toApplication.imageDir, name).length() > 0, 5000));
        }

        DownMangerActivity center = launch(DownMangerActivity.class, new Intent());
        ListView running = (ListView) center.findViewById(R.id.downling_lv);
        // The running list is already empty when the center opens.
        assertEquals(0, running.getAdapter().getCount());
        ((RadioButton) center.findViewById(R.id.radio_two)).setChecked(true);
        ListView done = shown((ListView) center.findViewById(R.id.downover_lv), 1);
        assertEquals("阳光三居", ((TextView) done.getChildAt(0).findViewById(R.id.title)).getText().toString());
        done.performItemClick(done.getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(PingmianActivity.class.getName(), open.getComponent().getClassName());
        // The plan viewer is told to work without network and gets the case's style.
        assertEquals(false, open.getBooleanExtra("network", true));
        assertEquals("现代简约", open.getStringExtra("style"));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            PingmianActivity plans = launch(PingmianActivity.class, open);
            // Two pages, matching the two plan pictures downloaded above.
            assertTrue(waitFor(() -> plans.pagerAdapter != null && plans.pagerAdapter.getCount() == 2, 10000));
            // Passes once any plan fragment has hidden its progress view and holds a picture,
            // which here can only come from disk.
            assertTrue(waitFor(() -> {
                for (Fragment f : plans.getSupportFragmentManager().getFragments()) {
                    View v = f.getView();
                    if (v != null && v.findViewById(R.id.progress).getVisibility() == View.GONE
                            && ((ImageView) v.findViewById(R.id.iv)).getDrawable() != null) return true;
                }
                return false;
            }, 15000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // a long press deletes the finished download
        longClick(done, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shown(done, 0);
        assertNull(row(key));
    }

    @Test
    public void aSuppliersRoomCaseDownloadsAsARoomCaseAndOpensInTheCaseViewer() {
        // Opens a supplier's page of type 1 with its Jiancai object.
        GroupActivity page = launch(GroupActivity.class, new Intent().putExtra("type", 1).putExtra("xid", "41").putExtra("title", "京城地板")
                .putExtra("object", new Jiancai("41", "京城地板", "北京市海淀区建材城3号", "4.5", "2", "")));
        ListView cases = (ListView) page.findViewById(R.id.zwjinfo_lv);
        // The supplier has two cases; the first is room case 1002.
        assertTrue(waitFor(() -> cases.getAdapter().getCount() == 2, 10000));
        JiancaiCase room = (JiancaiCase) cases.getAdapter().getItem(0);
        assertEquals("1002", room.getId());
        // The like button on the case row starts its download.
        cases.getAdapter().getView(0, null, cases).findViewById(R.id.like).performClick();
        // The key follows the same id-then-name pattern, here id, cname and area.
        String key = room.getId() + room.getCname() + room.getArea();
        assertTrue(waitFor(finished(key), 20000));
        assertTrue(new File(To8toApplication.imageDir, "1002.ini").isFile());

        DownMangerActivity center = launch(DownMangerActivity.class, new Intent());
        ListView done = shown((ListView) center.findViewById(R.id.downover_lv), 1);
        done.performItemClick(done.getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), open.getComponent().getClassName());
        // The viewer is opened as a room case, with vrid 1002, isnew "1" and from 0.
        assertEquals("1002", open.getStringExtra("vrid"));
        assertEquals("1", open.getStringExtra("isnew"));
        assertEquals(0, open.getIntExtra("from", -1));
        showsOffline(open);
    }

    @Test
    public void unfinishedDownloadsResumeWhenTheServiceStartsAgain() {
        // An unfinished row with Max 0 stands for a download left over from an earlier run.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        ContentValues v = new ContentValues();
        v.put("SingleString", "3001原木餐厅");
        v.put("title", "原木餐厅");
        v.put("type", "1");
        v.put("isDown", "0");
        v.put("kid", "3001");
        v.put("subcases", "3001");
        v.put("isnew", "1");
        v.put("Max", 0);
        v.put("Progress", 0);
        db.insert("downloadcenter", v);
        db.close();
        // A second start command, startId 2, makes the service pick up unfinished rows and finish
        // this one.
        service.startCommand(0, 2);
        assertTrue(waitFor(finished("3001原木餐厅"), 20000));
        assertTrue(new File(To8toApplication.imageDir, "3001.ini").isFile());
    }

    @Test
    public void aRowViewShownForAnotherDownloadTakesNoProgressOfTheFirst() {
        // Two running rows with only a headurl and Max 9.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        for (String id : new String[] {"2002", "1001"}) {
            ContentValues v = new ContentValues();
            v.put("SingleString", id + "样板");
            v.put("headurl", "http://pic.homedesign.example/vr/iphonepic_" + id + ".png");
            v.put("isDown", "0");
            v.put("Max", 9);
            v.put("Progress", 0);
            db.insert("downloadcenter", v);
        }
        db.close();
        TDownloadActivity downloads = launch(TDownloadActivity.class, new Intent());
        ListView list = list(downloads, R.id.lv_downloading, 2);
        // the list scrolled and the first row's view shows the second download now
        ProgressBar reused = (ProgressBar) list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.progressbar);
        Bar first = new Bar();
        first.id = ((DownloadCenter) list.getAdapter().getItem(0)).getSingleString();
        first.progress = 5;
        // The broadcast carries progress 5 for the first download only.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("downloadreceiver").putExtra("type", 1).putExtra("bar", first));
        // waitFor must return false, meaning the reused view never shows 5 within 2 s.
        assertTrue(!waitFor(() -> reused.getProgress() == 5, 2000));
    }

    @Test
    public void aDamagedLastPictureLeavesNoFileAndTheDownloadEnds() throws Exception {
        // Saved case data whose only part picture answers as damaged.
        try (FileOutputStream out = new FileOutputStream(new File(To8toApplication.imageDir, "9998.ini"))) {
            out.write("{\"partinfo\":[{\"vrpartid\":\"79\",\"vrid\":\"9998\",\"replacetype\":\"0\",\"pic\":\"/pic/vr/9998/damaged_1.png?v=1\"}]}"
                    .getBytes("UTF-8"));
        }
        // An "AnchorReceiver" broadcast with a DownloadCenter queues a download directly, with no
        // list screen.
        Intent intent = new Intent("AnchorReceiver");
        intent.putExtra("downloadCenter", new DownloadCenter("", "损坏", "中式", "1", "1", "0", "9998", "9998", 0, 0, "9998损坏", "0"));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The download still ends. The part logo is saved, and no file is kept for the damaged
        // picture.
        assertTrue(waitFor(finished("9998损坏"), 20000));
        assertTrue(new File(To8toApplication.imageDir, "component_logo_79.png").length() > 0);
        assertTrue(!new File(To8toApplication.imageDir, "damaged_1.png").exists());
    }

    @Test
    public void aPausedDownloaderThatIsInterruptedStops() {
        download(R.id.linear_btn_home_study, 0, 800);
        // A one-slot array, because the lambda below cannot assign a local variable.
        ImageDownloader[] downloader = new ImageDownloader[1];
        assertTrue(waitFor(() -> {
            // Scans all live threads for the downloader whose key belongs to case 7001.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof ImageDownloader && ((ImageDownloader) t).key.startsWith("7001")) downloader[0] = (ImageDownloader) t;
            }
            return downloader[0] != null;
        }, 10000));
        // An "onClick" broadcast of type 1 with the key pauses that download. The interrupt that
        // follows must end the paused thread within 10 s.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("onClick").putExtra("type", 1).putExtra("SingleString", downloader[0].key));
        downloader[0].interrupt();
        assertTrue(waitFor(() -> !downloader[0].isAlive(), 10000));
    }

    @Test
    public void aDestroyedServiceTakesNoMoreDownloads() {
        // After destroy, a queued case must leave no row within 3 s.
        service.destroy();
        Intent intent = new Intent("AnchorReceiver");
        intent.putExtra("downloadCenter", new DownloadCenter("", "白色厨房", "中式", "9", "1", "0", "4001", "4001", 0, 0, "4001白色厨房", "0"));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        assertTrue(!waitFor(() -> row("4001白色厨房") != null, 3000));
    }

    @Test
    public void aCaseTheServerLostComesFromItsSavedDataAndAMissingPictureDoesNotStallIt() throws Exception {
        // 9999 is not on the server; its data was saved by an earlier download
        try (FileOutputStream out = new FileOutputStream(new File(To8toApplication.imageDir, "9999.ini"))) {
            // Two parts: one picture that answers 404 and one with an empty pic path.
            out.write(("{\"partinfo\":[{\"vrpartid\":\"77\",\"vrid\":\"9999\",\"replacetype\":\"0\",\"pic\":\"/pic/vr/9999/gone.txt?v=1\"},"
                    + "{\"vrpartid\":\"78\",\"vrid\":\"9999\",\"replacetype\":\"0\",\"pic\":\"\"}]}").getBytes("UTF-8"));
        }
        Intent intent = new Intent("AnchorReceiver");
        intent.putExtra("downloadCenter", new DownloadCenter("", "丢失", "中式", "2", "1", "0", "9999", "9999", 0, 0, "9999丢失", "0"));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        assertTrue(waitFor(finished("9999丢失"), 20000));
        // gone.txt answers 404 and is skipped; the part logos come
        assertEquals("3", row("9999丢失")[1]);
        assertTrue(new File(To8toApplication.imageDir, "component_logo_77.png").length() > 0);
        assertTrue(new File(To8toApplication.imageDir, "component_logo_78.png").length() > 0);
        assertTrue(!new File(To8toApplication.imageDir, "gone.txt").exists());
    }
}
