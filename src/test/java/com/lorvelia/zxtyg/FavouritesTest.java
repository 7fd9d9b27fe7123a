/*
 * Tests the favourites screen by writing rows straight into the local tables: sc_company for
 * companies and jiancai for suppliers. It then opens SearchActivity the way the 我的 tab does and
 * checks its lists. It opens a supplier and unfavourites it, and deletes companies by long click.
 * save() and rows() each open and close their own DatabaseManager, so the table is read fresh
 * after each action.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvelia.zxtyg.cache.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Favourites (SearchActivity) from the "我的" tab: saved companies and suppliers, open, unfavourite, delete. */
public class FavouritesTest extends AppTest {

    /**
     * Column names are the table's prefix plus a shared suffix, so one helper fills both tables.
     * Only companies get the identified column.
     */
    static void save(String table, String prefix, String id, String name, boolean company) {
        ContentValues v = new ContentValues();
        v.put(prefix + "id", id);
        v.put(prefix + "cname", name);
        v.put(prefix + "adds", "地址" + id);
        v.put(prefix + "koubei", "4.5");
        v.put(prefix + "vrcasenum", "3");
        v.put(prefix + "cphoto", "http://img.homedesign.example/company/" + id + "_120x90.jpg");
        if (company) v.put(prefix + "identified", "1");
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        db.insert(table, v);
        db.close();
    }

    /**
     * An unfiltered query counts every row, which shows whether a delete reached the database and
     * not only the adapter.
     */
    static int rows(String table) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.query(table, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    static SearchActivity favouritesFromTheTab() {
        MeCentreActivity me = MeTest.meTab();
        MeTest.clickText(me, "我的收藏");
        // The tab screen, as parent, is what starts the next activity, so its shadow holds the
        // intent to launch.
        return launch(SearchActivity.class, shadowOf(me.getParent()).getNextStartedActivity());
    }

    static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.compnay_title)).getText().toString();
    }

    @Test
    public void savedCompaniesAndSuppliersOpenAndAnUnfavouriteRemovesTheRow() {
        save("sc_company", "cp_", "51", "京华装饰", true);
        save("sc_company", "cp_", "61", "华美装饰1", true);
        save("jiancai", "jc_", "41", "京城地板", false);
        SearchActivity favourites = favouritesFromTheTab();
        ListView companies = favourites.findViewById(R.id.cp_lv);
        ListView suppliers = favourites.findViewById(R.id.jc_lv);
        // Both lists load in the background; the wait covers two companies and one supplier.
        assertTrue(waitFor(() -> companies.getCount() == 2 && suppliers.getCount() == 1, 5000));
        assertEquals("京华装饰", rowName(companies, 0));
        assertEquals("京城地板", rowName(suppliers, 0));
        favourites.findViewById(R.id.radio_two).performClick();
        assertEquals(SearchActivity.TAB_TWO, ((TabHost) favourites.findViewById(R.id.tabs)).getCurrentTabTag());

        suppliers.performItemClick(null, 0, 0);
        // The supplier page is started for a result, which is how the unfavourite gets reported
        // back.
        ShadowActivity.IntentForResult open = shadowOf(favourites).getNextStartedActivityForResult();
        assertEquals(GroupActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(1, open.intent.getIntExtra("type", 0));
        assertEquals("41", open.intent.getStringExtra("xid"));
        GroupActivity page = launch(GroupActivity.class, open.intent);
        TextView favourite = page.findViewById(R.id.btn_right);
        assertEquals("取消收藏", favourite.getText().toString());
        // Clicking 取消收藏 and backing out leaves result code 200. Feeding that result to the
        // favourites screen by hand removes the row from both the adapter and the table.
        favourite.performClick();
        page.onBackPressed();
        assertEquals(200, shadowOf(page).getResultCode());
        shadowOf(favourites).receiveResult(open.intent, 200, shadowOf(page).getResultIntent());
        assertEquals(0, suppliers.getAdapter().getCount());
        assertEquals(0, rows("jiancai"));
    }

    @Test
    public void longClickDeletesOneOrAllAndTheEmptyViewShows() {
        save("sc_company", "cp_", "51", "京华装饰", true);
        save("sc_company", "cp_", "61", "华美装饰1", true);
        save("sc_company", "cp_", "62", "华美装饰2", true);
        SearchActivity favourites = favouritesFromTheTab();
        ListView companies = favourites.findViewById(R.id.cp_lv);
        assertTrue(waitFor(() -> companies.getCount() == 3, 5000));
        View empty = companies.getEmptyView();
        assertEquals(View.GONE, empty.getVisibility());

        // The listener is called directly on position 1 (华美装饰1). Dialog item 0 deletes only that
        // row, so 华美装饰2 moves up to position 1.
        companies.getOnItemLongClickListener().onItemLongClick(companies, null, 1, 1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Idling the main looper runs pending main-thread tasks before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, companies.getAdapter().getCount());
        assertEquals("华美装饰2", rowName(companies, 1));
        assertEquals(2, rows("sc_company"));

        companies.getOnItemLongClickListener().onItemLongClick(companies, null, 0, 0);
        // Item 1 of the same dialog deletes every company, emptying both the list and the table.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, companies.getAdapter().getCount());
        assertEquals(0, rows("sc_company"));
        // With no rows left, the list's empty view becomes visible with the company message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("您还没有公司收藏记录", ((TextView) empty).getText().toString());
    }
}
