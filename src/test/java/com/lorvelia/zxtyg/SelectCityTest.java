/*
 * Tests the city picker. open launches SelectCityActivity and waits for an adapter and visible
 * rows. rowOf finds a city row by name. choose taps a row, checks that the picker finishes with
 * result code 100, and returns its result intent. Row 0 shows the located city, which is either
 * preset in To8toApplication.locatedCity or set through the location.city system property; both
 * are cleared after each test. The tests follow the find tab's city round trip, the stop of
 * locating when the picker closes early, the letter bar on both city lists, and the filter.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lorvelia.zxtyg.entity.SerchFilter;
import com.lorvelia.zxtyg.service.To8oService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The city picker (SelectCityActivity) with its letter bar, filter and located city, and the city it gives back. */
public class SelectCityTest extends AppTest {

    @After
    public void forgetCity() {
        To8toApplication.locatedCity = null;
        System.clearProperty("location.city");
    }

    static SelectCityActivity open(Intent intent) {
        SelectCityActivity select = launch(SelectCityActivity.class, intent);
        ListView cities = select.findViewById(R.id.lv_city);
        assertTrue(waitFor(() -> cities.getAdapter() != null && cities.getChildCount() > 0, 5000));
        return select;
    }

    static int rowOf(ListView cities, String name) {
        Adapter rows = cities.getAdapter();
        // Starts at 1 because row 0 is the located-city row. Only SerchFilter items are compared,
        // so the letter heading rows are skipped.
        for (int i = 1; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof SerchFilter && ((SerchFilter) rows.getItem(i)).name.equals(name)) return i;
        }
        throw new AssertionError("no row " + name);
    }

    /** Chooses a city as a tap on its row does; gives back the result that the picker sets. */
    static Intent choose(SelectCityActivity select, int row) {
        ListView cities = select.findViewById(R.id.lv_city);
        // A null view with the row as both position and id, as the list's click listener receives
        // a tap.
        cities.performItemClick(null, row, row);
        assertTrue(select.isFinishing());
        assertEquals(100, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent();
    }

    @Test
    public void cityButtonOfTheFindTabGivesTheLocatedOrChosenCityBackAndTheTabReloads() {
        To8toApplication.locatedCity = null;
        System.setProperty("location.city", "北京市");
        FindMeActivity find = FindMeTest.findMeTab();
        ListView estates = FindMeTest.list(find);
        assertTrue(waitFor(() -> FindMeTest.shown(estates).startsWith("滨海花园01期"), 5000));

        find.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), asked.intent.getComponent().getClassName());
        // A negative request code would be a plain start with no result coming back.
        assertTrue("started for its result", asked.requestCode >= 0);
        SelectCityActivity select = open(asked.intent);
        ListView cities = select.findViewById(R.id.lv_city);
        // row 0: the located city, without its 市
        assertTrue(waitFor(() -> "当前城市:北京".equals(((TextView) cities.getChildAt(0).findViewById(R.id.tv_item_city)).getText().toString()), 5000));
        assertEquals("北京", To8toApplication.locatedCity);
        Intent back = choose(select, 0);
        assertEquals("北京", back.getStringExtra("name"));

        // receiveResult hands the picker's intent to the find tab's onActivityResult with code
        // 100, as a return from the picker would.
        shadowOf(find).receiveResult(asked.intent, 100, back);
        assertEquals("北京", ((TextView) find.findViewById(R.id.btn_right)).getText().toString());
        // The find tab reloads its estates for the new city, and the footer then reports that
        // nothing more exists.
        assertTrue(waitFor(() -> FindMeTest.shown(estates).equals("望京花园 海淀家园"), 5000));
        assertEquals("没有更多了", FindMeTest.footer(find));

        // a city without estates
        find.findViewById(R.id.btn_right).performClick();
        asked = shadowOf(find).getNextStartedActivityForResult();
        select = open(asked.intent);
        // 上海 is found by its name because its row index depends on the list's content.
        back = choose(select, rowOf(select.findViewById(R.id.lv_city), "上海"));
        shadowOf(find).receiveResult(asked.intent, 100, back);
        // For a city without estates, the footer shows 暂没有该地区数据 and no estate is shown.
        assertTrue(waitFor(() -> FindMeTest.footer(find).equals("暂没有该地区数据"), 5000));
        assertEquals("", FindMeTest.shown(estates));
    }

    @Test
    public void leavingBeforeTheCityIsLocatedStopsTheLocating() {
        To8toApplication.locatedCity = null;
        ActivityController<SelectCityActivity> picker = Robolectric.buildActivity(SelectCityActivity.class, new Intent()).setup();
        // mLocationClient is read by reflection so the client's started state can be checked
        // directly.
        LocationClient client = ReflectionHelpers.getField(picker.get(), "mLocationClient");
        assertTrue(waitFor(client::isStarted, 10000)); // started once the cities are read
        // pause, stop and destroy run in the order the framework uses when the screen is left
        // before locating ends.
        picker.pause().stop().destroy();
        assertFalse(client.isStarted());
        // No located city may be recorded for 2 s after the picker is gone.
        assertFalse(waitFor(() -> To8toApplication.locatedCity != null, 2000));
    }

    /** Touches the letter bar on a letter, as a finger does. */
    static void touchLetter(View bar, String letter) {
        // The bar is split into 26 equal bands, A to Z, and y is the middle of the letter's band.
        // For C on a 520 px bar: (2 + 0.5) * 520 / 26 = 50.
        float y = (letter.charAt(0) - 'A' + 0.5f) * bar.getHeight() / 26;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The letter bar shows the letter over the list and brings that letter's group to the top. */
    static void letterBarFindsTheGroup(SelectCityActivity select) {
        ListView cities = select.findViewById(R.id.lv_city);
        View bar = select.findViewById(R.id.letter);
        for (String letter : new String[] {"C", "S", "B"}) {
            touchLetter(bar, letter);
            // The overlay is read after each touch because its text is checked per letter.
            TextView overlay = ReflectionHelpers.getField(select, "txtOverlay");
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(letter, overlay.getText().toString());
            // Lets 100 ms pass for the list to move to the group; the result is ignored.
            waitFor(() -> false, 100);
            // the group's heading comes to the top, its cities below
            int top = cities.getFirstVisiblePosition();
            // The heading row is the lowercase letter as a string, and the row after it is a city
            // whose pinyin starts with that letter.
            assertEquals(letter.toLowerCase(), cities.getItemAtPosition(top));
            assertTrue(((SerchFilter) cities.getItemAtPosition(top + 1)).pinyin.startsWith(letter.toLowerCase()));
        }
        // After 1200 ms without a touch, the overlay must be hidden again.
        waitFor(() -> false, 1200);
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(select, "txtOverlay")).getVisibility());
    }

    @Test
    public void letterBarFindsTheGroupOfTheShippedListAndOfTheServiceList() {
        To8toApplication.locatedCity = "深圳";
        // before To8oService has read the cities, the picker reads citys.txt itself
        SelectCityActivity select = open(new Intent());
        // With locatedCity preset, row 0 shows the city at once.
        assertEquals("当前城市:深圳", ((TextView) ((ListView) select.findViewById(R.id.lv_city)).getChildAt(0).findViewById(R.id.tv_item_city)).getText());
        letterBarFindsTheGroup(select);

        // loadCities runs on a service built by Robolectric, and isReady confirms it before the
        // picker is opened again on that list.
        Robolectric.buildService(To8oService.class).create().get().loadCities();
        assertTrue(To8toApplication.getInstance().isReady());
        letterBarFindsTheGroup(open(new Intent()));
    }

    @Test
    public void filterKeepsCitiesByNameOrPinyin() {
        To8toApplication.locatedCity = "深圳";
        SelectCityActivity select = open(new Intent());
        ListView cities = select.findViewById(R.id.lv_city);
        int all = cities.getAdapter().getCount();
        EditText search = select.findViewById(R.id.et_search);

        // chong matches only 重庆 by pinyin. The heading rows and the located-city row are absent
        // while the filter is set, so the adapter holds 1.
        search.setText("chong");
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("重庆", ((SerchFilter) cities.getAdapter().getItem(0)).name);
        // A Chinese character filters by name. Every row kept must end with 州, and at least two
        // cities must match.
        search.setText("州");
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            assertTrue(((SerchFilter) cities.getAdapter().getItem(i)).name.endsWith("州"));
        }
        assertTrue(cities.getAdapter().getCount() >= 2);
        // Clearing the text brings back the full count taken before filtering, headings and
        // located row included.
        search.setText("");
        assertEquals(all, cities.getAdapter().getCount());

        search.setText("beijing");
        // beijing leaves a single row, the city itself, with no current-city label.
        assertTrue(waitFor(() -> cities.getChildCount() == 1, 5000));
        assertEquals("北京", ((TextView) cities.getChildAt(0).findViewById(R.id.tv_item_city)).getText().toString()); // no current-city label
        assertEquals("北京", choose(select, 0).getStringExtra("name"));
    }
}
