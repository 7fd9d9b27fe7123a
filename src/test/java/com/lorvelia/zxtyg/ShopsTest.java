/*
 * Tests the shops screen. Before each test the city is set to 深圳 and ShopsActivity is launched;
 * the city is set back after each. The company and supplier lists are fragments whose rows are
 * read from their companies or items fields, and a footer text tells whether more pages exist. The
 * tests page with setSelection, change the city through the picker or onActivityResult, open the
 * filter panel by a drag, apply filters, sort tabs and search. pageTwoHeldUntil keeps a page
 * request back across a reload, and the tests check that the late page is not added to the new
 * list.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.entity.Company;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Shops: companies and suppliers by city, the filter panels, the search. */
public class ShopsTest extends AppTest {

    /**
     * The screen launched before each test. companiesOfTheCityPageByPageAndOpen launches its own
     * from the tab instead.
     */
    private ShopsActivity shops;

    @Before
    public void open() {
        To8toApplication.cityName = "深圳";
        shops = launch(ShopsActivity.class, null);
    }

    @After
    public void backToTheDefaultCity() {
        To8toApplication.cityName = "深圳";
    }

    private static ListView list(android.support.v4.app.Fragment f) {
        // Both fragments keep their list under the id mylist, so one helper serves both.
        return (ListView) f.getView().findViewById(R.id.mylist);
    }

    private static String footer(ListView list) {
        // The footer text is looked up from the list, since the footer is part of it.
        return ((TextView) list.findViewById(R.id.load_more_tv)).getText().toString();
    }

    @Test
    public void companiesOfTheCityPageByPageAndOpen() {
        MainTabActivity main = launch(MainTabActivity.class, null);
        main.findViewById(R.id.layout3).performClick(); // 商家
        // The tab's content intent is launched as an activity of its own, as MeTest does for the
        // 我的 tab.
        ShopsActivity shops = launch(ShopsActivity.class, shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        CompanyListFragment companies = shops.companyfragement;
        // Page one of 深圳 holds 25 companies.
        assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
        ListView list = list(companies);
        // Selecting the last row of page one asks for page two, which adds 5 for 30, all of the
        // city's companies.
        list.setSelection(24);
        assertTrue(waitFor(() -> companies.companies.size() == 30, 5000));
        assertEquals("没有更多了", footer(list));

        // With 30 items, position 30 is the footer, and isEnabled must be false for it.
        assertFalse(list.getAdapter().isEnabled(30)); // the footer row is no item
        list.performItemClick(null, 0, 0);
        Intent group = nextStarted();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        // Companies open GroupActivity with type 2 and their id as xid; suppliers are checked
        // later with type 1.
        assertEquals(2, group.getIntExtra("type", 0));
        assertEquals("601", group.getStringExtra("xid"));
    }

    @Test
    public void anotherCityReloadsTheListsForIt() {
        CompanyListFragment companies = shops.companyfragement;
        assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
        shops.findViewById(R.id.btn_city).performClick();
        Intent pick = shadowOf(shops).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        // The picker returns 北京市. The screen must store 北京 as the city name and show it on the
        // button.
        shadowOf(shops).receiveResult(pick, 100, new Intent().putExtra("name", "北京市"));
        assertEquals("北京", To8toApplication.cityName);
        assertEquals("北京", ((TextView) shops.findViewById(R.id.btn_city)).getText().toString());
        // The list reloads for 北京, which has a single company, id 51.
        assertTrue(waitFor(() -> companies.companies.size() == 1, 5000));
        assertEquals("51", companies.companies.get(0).getId());
    }

    @Test
    public void companyFilterPanelAppliesBudgetAndArea() {
        CompanyListFragment companies = shops.companyfragement;
        assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
        View host = shops.findViewById(R.id.host);
        // Dragging the sliding menu from x 5 to 200 opens the filter panel. The content view's
        // left edge moving right shows that it is open.
        drag(shops.slidingmenue, 5, 200);
        assertTrue(waitFor(() -> host.getLeft() > 0, 10000));

        View panel = shops.mCompanyMenueFragment.getView();
        ListView options = (ListView) panel.findViewById(R.id.levelone);
        panel.findViewById(R.id.ysjglayout).performClick();
        assertTrue(waitFor(() -> options.getAdapter().getCount() == 4, 5000)); // 全部 + 3 budgets
        // The budget options are also kept in To8toApplication.filters, 4 entries counting 全部.
        assertEquals(4, To8toApplication.filters.size());
        // Position 2 is the second budget, 5-10万.
        options.performItemClick(null, 2, 0);
        assertEquals("5-10万", ((TextView) panel.findViewById(R.id.tv_ys)).getText().toString());

        panel.findViewById(R.id.fwqylayout).performClick();
        assertTrue(waitFor(() -> options.getAdapter().getCount() == 5, 5000)); // 全部 + 4 areas of 深圳
        options.performItemClick(null, 1, 0);
        assertEquals("南山区", ((TextView) panel.findViewById(R.id.tv_fwqy)).getText().toString());

        panel.findViewById(R.id.ok).performClick();
        // area 1 (rows 1, 5, ... 29) and budget 2 (rows 2, 5, ... 29): rows 05, 17, 29
        assertTrue(waitFor(() -> companies.companies.size() == 3, 5000));
        // 605 is the first of rows 05, 17 and 29, listed in the server's order.
        assertEquals("605", companies.companies.get(0).getId());
        // Applying the filter closes the panel, and btn_select opens it again.
        assertTrue(waitFor(() -> host.getLeft() == 0, 10000));
        shops.findViewById(R.id.btn_select).performClick();
        assertTrue(waitFor(() -> host.getLeft() > 0, 10000));
    }

    @Test
    public void aFailedPageIsAskedAgainOnTheNextScroll() throws Exception {
        CompanyListFragment companies = shops.companyfragement;
        assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
        ListView list = list(companies);
        // The proxy port is process-wide, so it is saved and restored in finally for the later
        // requests of this and other tests.
        String port = System.getProperty("http.proxyPort");
        // A ServerSocket on port 0 gets a free port and is closed at once, so while the proxy
        // points there every request fails to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            list.setSelection(24);
            waitFor(() -> false, 1500); // page 2 fails three times
            assertEquals(25, companies.companies.size());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Scrolling up and back to the last row asks for page 2 again: the failed page must not
        // stop the paging.
        list.setSelection(0);
        waitFor(() -> false, 100);
        list.setSelection(24);
        assertTrue(waitFor(() -> companies.companies.size() == 30, 5000));
        // The last company is 630, so page 2 followed page one without a gap.
        assertEquals("630", companies.companies.get(29).getId());
    }

    private static void drag(View view, float fromX, float toX) {
        // A down at fromX, four moves at quarter steps 20 ms apart, and an up at toX 100 ms after
        // the down, all at y 300. From 5 to 200 the moves pass 53.75, 102.5, 151.25 and 200.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 300, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void suppliersWithTheirTwoLevelProductFilter() {
        shops.findViewById(R.id.jiaju).performClick();
        // Lets 200 ms pass for the fragment switch; the result is ignored.
        waitFor(() -> false, 200);
        ProductListFragment suppliers = (ProductListFragment) shops.getSupportFragmentManager()
                .findFragmentById(R.id.jiajufragment);
        assertTrue(waitFor(() -> suppliers.items != null && suppliers.items.size() == 25, 5000));
        // While suppliers show, the top view holding the sort tabs is hidden.
        assertEquals(View.GONE, shops.findViewById(R.id.top).getVisibility());

        View panel = shops.mJiajuMenueFragment.getView();
        ListView one = (ListView) panel.findViewById(R.id.levelone);
        ListView two = (ListView) panel.findViewById(R.id.levetwo);
        panel.findViewById(R.id.fwqylayout).performClick();
        assertTrue(waitFor(() -> one.getAdapter().getCount() == 5, 5000)); // 全部 + 4 areas of 深圳
        one.performItemClick(null, 1, 0); // 南山区
        // The product filter has two levels: picking 地板 in level one shows a second list of its
        // kinds.
        panel.findViewById(R.id.productlayout).performClick();
        assertTrue(waitFor(() -> one.getAdapter().getCount() == 5, 5000)); // 全部 + 4 kinds
        one.performItemClick(null, 1, 0); // 地板
        assertEquals(View.VISIBLE, two.getVisibility());
        assertEquals(3, two.getAdapter().getCount()); // 全部, 实木地板, 复合地板
        two.performItemClick(null, 1, 0);
        assertEquals("实木地板", ((TextView) panel.findViewById(R.id.tv_productype)).getText().toString());
        panel.findViewById(R.id.ok).performClick();
        // area 1 and good 11: rows 01, 09, 17, 25
        assertTrue(waitFor(() -> suppliers.items.size() == 4, 5000));
        assertEquals("401", suppliers.items.get(0).getId());

        // a new city drops the area filter before the reload, and keeps the good
        shops.onActivityResult(1, 100, new Intent().putExtra("name", "北京"));
        assertTrue(waitFor(() -> suppliers.items.size() == 1, 5000));
        // 北京 has a single supplier matching good 11, id 41.
        assertEquals("41", suppliers.items.get(0).getId());

        list(suppliers).performItemClick(null, 0, 0);
        Intent group = nextStarted();
        assertEquals(1, group.getIntExtra("type", 0));
        // Position 1 is the footer after the single supplier.
        assertFalse(list(suppliers).getAdapter().isEnabled(1)); // footer

        panel.findViewById(R.id.fwqylayout).performClick();
        one.performItemClick(null, 2, 0); // area 2
        panel.findViewById(R.id.ok).performClick();
        // Area 2 with good 11 matches no supplier, and the empty list must also be marked
        // noMoreData.
        assertTrue(waitFor(() -> suppliers.items.isEmpty() && suppliers.noMoreData, 5000));

        shops.findViewById(R.id.zxcompnay).performClick();
        assertEquals(View.VISIBLE, shops.findViewById(R.id.top).getVisibility());
        // a new city while the companies show: the suppliers come back for it without the old area
        shops.onActivityResult(1, 100, new Intent().putExtra("name", "深圳"));
        shops.findViewById(R.id.jiaju).performClick();
        // Back on suppliers, 深圳 with good 11 and no area gives the same 4 rows as before.
        assertTrue(waitFor(() -> suppliers.items.size() == 4, 5000));
    }

    /** Lets the list ask for its page 2 of 深圳, which the server holds until the list is reloaded and shows it. */
    private static void pageTwoHeldUntil(ListView list, String controller, Runnable reload, BooleanSupplier reloaded) {
        // asked records that the held request really reached the server before reload runs.
        AtomicBoolean asked = new AtomicBoolean();
        server.hold = (path, p) -> {
            // Only page 2 of the given controller for 深圳 is held, so the reload's own requests
            // pass.
            boolean held = controller.equals(p.get("controller")) && "2".equals(p.get("page_no")) && "深圳".equals(p.get("cityname"));
            if (held) asked.set(true);
            return held;
        };
        try {
            list.setSelection(24);
            assertTrue(waitFor(asked::get, 10000));
            reload.run();
            list.setSelection(0);
            assertTrue(waitFor(reloaded, 10000));
        } finally {
            // The hold is cleared in finally, so a failed wait still releases the held request for
            // later tests.
            server.hold = null;
        }
    }

    @Test
    public void aPageAskedForBeforeASortOrACityIsNotAddedToTheNewList() {
        CompanyListFragment companies = shops.companyfragement;
        assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
        // The reload here is the 口碑 sort tab, after which 630 comes first. For 3 s the list must
        // stay at 25 when the held page 2 answers.
        pageTwoHeldUntil(list(companies), "company", () -> ((android.widget.RadioButton) shops.findViewById(R.id.radio_two)).setChecked(true),
                () -> companies.companies.size() == 25 && "630".equals(companies.companies.get(0).getId()));
        assertFalse(waitFor(() -> companies.companies.size() != 25, 3000));

        shops.findViewById(R.id.jiaju).performClick();
        waitFor(() -> false, 200);
        ProductListFragment suppliers = (ProductListFragment) shops.getSupportFragmentManager().findFragmentById(R.id.jiajufragment);
        assertTrue(waitFor(() -> suppliers.items != null && suppliers.items.size() == 25, 5000));
        // For suppliers the reload is a city change to 北京, which has one supplier.
        pageTwoHeldUntil(list(suppliers), "builder", () -> shops.onActivityResult(1, 100, new Intent().putExtra("name", "北京")),
                () -> suppliers.items.size() == 1);
        assertFalse(waitFor(() -> suppliers.items.size() != 1, 3000));

        // the hidden list's page is dropped too
        shops.onActivityResult(1, 100, new Intent().putExtra("name", "深圳"));
        assertTrue(waitFor(() -> suppliers.items.size() == 25, 5000));
        // Here the companies tab is shown before the city change. The supplier list is hidden when
        // the held page answers, and it still must not take it.
        pageTwoHeldUntil(list(suppliers), "builder", () -> {
            shops.findViewById(R.id.zxcompnay).performClick();
            shops.onActivityResult(1, 100, new Intent().putExtra("name", "北京"));
        }, () -> suppliers.items.isEmpty());
        assertFalse(waitFor(() -> !suppliers.items.isEmpty(), 3000));
    }

    @Test
    public void searchOpensTheResultsForTheKeyword() {
        EditText box = (EditText) shops.findViewById(R.id.serchedt);
        // With an empty box, a toast asks for a keyword and no screen starts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        box.setText("华美装饰2");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = nextStarted();
        assertEquals(SerShopResultActivity.class.getName(), search.getComponent().getClassName());
        // typcode 0 selects the company search; the supplier search below passes 1.
        assertEquals(0, search.getIntExtra("typcode", -1));
        SerShopResultActivity result = launch(SerShopResultActivity.class, search);
        CompanyListFragment found = (CompanyListFragment) result.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(waitFor(() -> found.companies != null && found.companies.size() == 10, 5000)); // 20..29

        To8toApplication.cityName = "北京"; // the supplier search stays in the city
        SerShopResultActivity suppliers = launch(SerShopResultActivity.class,
                new Intent().putExtra("keyword", "京城").putExtra("typcode", 1));
        ProductListFragment jc = (ProductListFragment) suppliers.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(waitFor(() -> jc.items != null && jc.items.size() == 1, 5000)); // 京城地板 of 北京
    }

    @Test
    public void sortTabsOrderTheCompanies() {
        CompanyListFragment companies = shops.companyfragement;
        assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
        assertEquals("601", companies.companies.get(0).getId()); // 默认: as the server lists them
        // 口碑, 案例, 认证: each reloads from page 1, greatest first
        int[] tabs = { R.id.radio_two, R.id.radio_three, R.id.radio_four };
        // For each sort tab, the field it orders by: 口碑 by getKoubei, 案例 by getVrcasenum, 认证 by
        // getIdentified.
        List<Function<Company, String>> fields = Arrays.asList(Company::getKoubei, Company::getVrcasenum, Company::getIdentified);
        String[] first = { "630", "602", "601" };
        for (int t = 0; t < tabs.length; t++) {
            ((android.widget.RadioButton) shops.findViewById(tabs[t])).setChecked(true);
            // Checking a tab empties the list at once, before page 1 of the new order arrives.
            assertEquals(0, companies.companies.size());
            assertTrue(waitFor(() -> companies.companies.size() == 25, 5000));
            assertEquals(first[t], companies.companies.get(0).getId());
            // Each neighbouring pair is compared as numbers, so the 25 rows must be in
            // non-increasing order of the tab's field.
            for (int i = 1; i < 25; i++) {
                assertTrue(Double.parseDouble(fields.get(t).apply(companies.companies.get(i - 1)))
                        >= Double.parseDouble(fields.get(t).apply(companies.companies.get(i))));
            }
        }
        ((android.widget.RadioButton) shops.findViewById(R.id.radio_one)).setChecked(true);
        // Back on 默认, the server's order returns with 601 first.
        assertTrue(waitFor(() -> companies.companies.size() == 25 && "601".equals(companies.companies.get(0).getId()), 5000));
    }
}
