/*
 * Exercises the two DIY-case list screens against one LiteOrm store. Each test starts from three
 * saved cases and drives the style and house-type filter grids or pop-up list. It then opens or
 * shares a row, deletes through the screen, and reads the table back with vrids() to check what is
 * left. saved() runs before each test and empties the table, so the counts 3, 2 and 1 depend only
 * on the rows it saves. Filter entries arrive from the server, so each test waits for the grid or
 * pop-up adapter before clicking a position.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.newversion.TMyDiyActivity;
import com.lorvelia.zxtyg.util.StorageConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My DIY cases, as the case viewer saved them (LiteOrm table diycase). */
public class DiyCaseTest extends AppTest {

    /**
     * The list counts asserted below only hold because the screens read this same database, so
     * rows saved or deleted here are the ones they list.
     */
    private LiteOrm orm;

    @Before
    public void saved() {
        // the image folder that To8toApplication sets up 2 s after the start
        To8toApplication.imageDir = com.lorvelia.zxtyg.util.StorageUtils2.getImageCacheDir(RuntimeEnvironment.getApplication());
        To8toApplication.imageDir.mkdirs();
        orm = LiteOrm.newSingleInstance(RuntimeEnvironment.getApplication(), StorageConfig.appDirName);
        // Deletes every row whose vrid is not empty, which covers each case save() writes, so
        // earlier tests leave nothing behind.
        orm.delete(DiyCase.class, com.litesuits.orm.db.assit.WhereBuilder.create(DiyCase.class).noEquals("vrid", ""));
        // The three cases are chosen so that each filter step cuts the list. 现代简约 appears twice
        // and 中式 once, and hxid 2 belongs to 1002 alone. isnew and hxid differ, so the opening
        // intent's extras can be traced to one case.
        save("1002", "1", "现代简约", "2");
        save("1001", "0", "中式", "1");
        save("2001", "1", "现代简约", "1");
    }

    /**
     * Fills only the fields the screens filter on, show or pass on. The title "样板间" + vrid is what
     * the share text is matched against.
     */
    private void save(String vrid, String isnew, String style, String hxid) {
        DiyCase c = new DiyCase();
        c.setVrid(vrid);
        c.setIsnew(isnew);
        c.setStyle(style);
        c.setHxid(hxid);
        c.setTitle("样板间" + vrid);
        c.setProductnum("6");
        orm.save(c);
    }

    /**
     * Reads vrids in table order. The delete checks compare against an ordered list, so after
     * inserting 1002, 1001, 2001 they expect the survivors in that same order.
     */
    private List<String> vrids() {
        List<String> ids = new ArrayList<>();
        for (DiyCase c : orm.query(DiyCase.class)) ids.add(c.vrid);
        return ids;
    }

    @Test
    public void tMyDiyFilterOpenAndDelete() {
        TMyDiyActivity a = launch(TMyDiyActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview_list_content);
        assertEquals(3, list.getAdapter().getCount());

        // style tab: the server's styles after 全部; 现代简约 keeps two
        GridView grid = a.findViewById(R.id.gridview_tab);
        a.findViewById(R.id.linear_tab_btn_homestyle).performClick();
        // The count passes 1 only once loaded styles follow the first entry. Clicking position 1
        // then leaves 1002 and 2001.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1, 10000));
        grid.performItemClick(null, 1, 1);
        assertEquals(2, list.getAdapter().getCount());
        // house type tab: 二居 (id 2) with that style leaves 1002
        a.findViewById(R.id.linear_tab_btn_hometype).performClick();
        // The house-type list reuses the same GridView, which still holds the styles until the
        // types load. The wait therefore checks the name at position 2, not only the count.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 2 && "二居".equals(((com.lorvelia.zxtyg.entity.Filter) grid.getAdapter().getItem(2)).getName()), 10000));
        grid.performItemClick(null, 2, 2);
        assertEquals(1, list.getAdapter().getCount());

        // Only 1002 is left, so row 0 must open it with its own vrid, isnew and hxid, with type
        // "2" and from 2.
        list.performItemClick(null, 0, 0);
        Intent open = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("type"));
        assertEquals(2, open.getIntExtra("from", 0));
        assertEquals("1002", open.getStringExtra("vrid"));
        assertEquals("1", open.getStringExtra("isnew"));
        assertEquals("2", open.getStringExtra("hxid"));

        // edit, check all (the one shown), delete
        a.findViewById(R.id.linear_edit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_download_bottom).getVisibility());
        // Check-all selects only the row the filters leave, so delete removes 1002 alone. The list
        // afterwards shows the two remaining cases rather than an empty filtered list.
        a.findViewById(R.id.txt_btn_download_checkall).performClick();
        a.findViewById(R.id.txt_btn_download_delect).performClick();
        assertEquals(List.of("1001", "2001"), vrids());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tMyDiyAllOfOneTabFiltersByTheOtherAlone() {
        // hxid "0" marks a case with no house type. It must appear under 中式 but never under 一居.
        save("3001", "1", "中式", "0"); // saved from a list with no house type chosen
        TMyDiyActivity a = launch(TMyDiyActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview_list_content);
        GridView grid = a.findViewById(R.id.gridview_tab);
        a.findViewById(R.id.linear_tab_btn_homestyle).performClick();
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2, 10000));
        // Position 2 of the style grid is 中式, which matches 1001 and 3001.
        grid.performItemClick(null, 2, 2); // 中式, every house type
        assertEquals(2, list.getAdapter().getCount());
        a.findViewById(R.id.linear_tab_btn_hometype).performClick();
        // Checking 一居 at position 1 proves the grid now holds house types and not the styles it
        // showed before.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 1 && "一居".equals(((com.lorvelia.zxtyg.entity.Filter) grid.getAdapter().getItem(1)).getName()), 10000));
        grid.performItemClick(null, 0, 0); // 全部 house types
        assertEquals(2, list.getAdapter().getCount());
        grid.performItemClick(null, 1, 1); // 一居: 1001
        assertEquals(1, list.getAdapter().getCount());
        // Reopening the style tab keeps the 一居 choice, so the next click filters by house type
        // alone.
        a.findViewById(R.id.linear_tab_btn_homestyle).performClick();
        grid.performItemClick(null, 0, 0); // 全部 styles of 一居: 1001 and 2001
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void myDiyFilterDeleteAndShare() {
        MyDiyActivity a = launch(MyDiyActivity.class, new Intent());
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.mylist)).getRefreshableView();
        // The condition is never true, so this only lets 300 ms pass while the list loads from the
        // database.
        waitFor(() -> false, 300);
        // Header and footer rows of the pull-to-refresh list are subtracted from every adapter
        // count below.
        int header = list.getHeaderViewsCount(), footer = list.getFooterViewsCount();
        assertEquals(3, list.getAdapter().getCount() - header - footer);

        a.findViewById(R.id.houselayout).performClick();
        // The house-type choices appear in a PopupWindow, reached through Robolectric's record of
        // the latest one.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = pop.getContentView().findViewById(R.id.poplist);
        // More than one entry means the loaded types have joined the first entry.
        assertTrue(waitFor(() -> choices.getAdapter().getCount() > 1, 10000));
        choices.performItemClick(null, 1, 1); // 一居
        assertEquals("一居", ((TextView) a.findViewById(R.id.housetype)).getText().toString());
        assertEquals(2, list.getAdapter().getCount() - header - footer);

        // the first row's share button sends the case
        View row = list.getAdapter().getView(header, null, list);
        row.findViewById(R.id.share).performClick();
        // The share click starts a chooser, and the ACTION_SEND intent itself is wrapped in its
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("样板间1001"));
        assertEquals("风格：中式", ((TextView) row.findViewById(R.id.style)).getText().toString());

        // a long click asks, 继续 deletes that case
        list.getOnItemLongClickListener().onItemLongClick(list, row, header, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this dialog the negative button confirms the deletion. The wait gives the dismissal
        // time before the table is read.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing(), 2000);
        // 1001 is gone, and the 一居 filter still applies, so only 2001 stays listed.
        assertEquals(List.of("1002", "2001"), vrids());
        assertEquals(1, list.getAdapter().getCount() - header - footer);
    }
}
