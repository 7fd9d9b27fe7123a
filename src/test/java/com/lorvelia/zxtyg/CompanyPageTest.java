/*
 * Opens GroupActivity for a company (type 2), a supplier (type 1) and an estate (type 3), and
 * checks what each page loads from the stub server and which screens it starts. The favourite
 * button writes or removes a row in sc_company or jiancai, and rows counts those rows. After the
 * company is dropped from favourites, going back is expected to return 200 with the position and
 * type. While the company stays a favourite, it is expected not to.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.entity.TopSlide;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Company (type 2) and supplier (type 1) pages: cases, intro, contact, favourite, booking. */
public class CompanyPageTest extends AppTest {

    /**
     * Shared with BookingTest, which sends it as the company extra to SendYuyueActivity.
     */
    static final Company COMPANY = new Company("601", "华美装饰01", "深圳市科技园01号", "4.01", "2", "1", "http://img.homedesign.example/company/601_120x90.jpg");

    /**
     * Position 4 is passed so the test can check that the result intent carries it back.
     */
    private static GroupActivity page(int type, android.os.Parcelable object, String id, String title) {
        return launch(GroupActivity.class, new Intent().putExtra("type", type).putExtra("xid", id)
                .putExtra("title", title).putExtra("object", object).putExtra("position", 4));
    }

    /**
     * Counts the rows of table that match where, with id as the single argument, through a
     * separate DatabaseManager that is closed before returning.
     */
    private static int rows(String table, String where, String id) {
        DatabaseManager db = new DatabaseManager(org.robolectric.RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.query(table, null, where, new String[] { id });
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void companyPageShowsCasesIntroContactAndBooks() {
        GroupActivity page = page(2, COMPANY, "601", "华美装饰01");
        ListView cases = (ListView) page.findViewById(R.id.zwjinfo_lv);
        assertTrue(waitFor(() -> cases.getAdapter().getCount() == 2, 5000));
        assertTrue(((TextView) page.findViewById(R.id.tv_context)).getText().toString().startsWith("华美装饰01：专注家装十年"));
        // The phone is shown with its dash, but the dial intent below uses it without one:
        // 0755-86000000 becomes tel:075586000000.
        assertEquals("0755-86000000", ((TextView) page.findViewById(R.id.tv_glc_dh)).getText().toString());

        cases.performItemClick(null, 0, 0);
        Intent plan = nextStarted();
        // The first case opens PingmianActivity.
        assertEquals(PingmianActivity.class.getName(), plan.getComponent().getClassName());

        android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> slides.getAdapter().getCount() == 2, 5000)); // the type-1 slide is not shown
        // The radio buttons switch the TabHost to the tabs tagged two and three.
        page.findViewById(R.id.radio_two).performClick();
        assertEquals("two", ((android.widget.TabHost) page.findViewById(R.id.tabs)).getCurrentTabTag());
        page.findViewById(R.id.radio_three).performClick();
        assertEquals("three", ((android.widget.TabHost) page.findViewById(R.id.tabs)).getCurrentTabTag());
        // OnclickCall is called directly, with a null view.
        page.OnclickCall(null);
        Intent dial = nextStarted();
        assertEquals("tel:075586000000", dial.getDataString());

        Button book = (Button) page.findViewById(R.id.btn_yy);
        // The booking button is shown for a company and hidden for the supplier page below.
        assertEquals(View.VISIBLE, book.getVisibility());
        book.performClick();
        Intent yuyue = nextStarted();
        assertEquals(SendYuyueActivity.class.getName(), yuyue.getComponent().getClassName());
        assertEquals("601", ((Company) yuyue.getParcelableExtra("company")).getId());
    }

    @Test
    public void favouriteTogglesTheCompanyRowAndBackSaysWhenDropped() {
        GroupActivity page = page(2, COMPANY, "601", "华美装饰01");
        Button fav = (Button) page.findViewById(R.id.btn_right);
        assertEquals("收藏", fav.getText().toString());
        // One click stores the row and flips the label.
        fav.performClick();
        assertEquals("取消收藏", fav.getText().toString());
        assertEquals(1, rows("sc_company", "cp_id=?", "601"));

        // A second page for the same id reads the stored row and starts in the favourite state.
        GroupActivity again = page(2, COMPANY, "601", "华美装饰01");
        Button fav2 = (Button) again.findViewById(R.id.btn_right);
        assertEquals("取消收藏", fav2.getText().toString());
        again.findViewById(R.id.btn_back_list).performClick();
        // Going back while the company is still a favourite must not return 200.
        assertNotEquals(200, shadowOf(again).getResultCode()); // still a favourite

        // Unfavouriting from the first page deletes the row, and going back then returns 200 with
        // position 4 and type 2.
        fav.performClick();
        assertEquals("收藏", fav.getText().toString());
        assertEquals(0, rows("sc_company", "cp_id=?", "601"));
        page.findViewById(R.id.btn_back_list).performClick();
        ShadowActivity shadow = shadowOf(page);
        assertEquals(200, shadow.getResultCode());
        assertEquals(4, shadow.getResultIntent().getIntExtra("position", -1));
        assertEquals(2, shadow.getResultIntent().getIntExtra("type", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void supplierPageShowsItsVrCasesAndKeepsTheFavourite() {
        Jiancai jc = new Jiancai("402", "建材商行02", "深圳市建材市场02号", "4.02", "1", "http://img.homedesign.example/builder/402_120x90.jpg");
        GroupActivity page = page(1, jc, "402", "建材商行02");
        // Supplier pages hide the booking button.
        assertEquals(View.GONE, page.findViewById(R.id.btn_yy).getVisibility());
        ListView cases = (ListView) page.findViewById(R.id.zwjinfo_lv);
        assertTrue(waitFor(() -> cases.getAdapter().getCount() == 2, 5000));
        assertEquals("0755-87000000", ((TextView) page.findViewById(R.id.tv_glc_dh)).getText().toString());
        // A supplier case opens ShowCaseActivity with the case's vrid, which is 1002 for the first
        // case.
        cases.performItemClick(null, 0, 0);
        Intent vr = nextStarted();
        assertEquals(ShowCaseActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals("1002", vr.getStringExtra("vrid"));

        page.findViewById(R.id.btn_right).performClick();
        assertEquals(1, rows("jiancai", "jc_id=?", "402"));
        // Going back by onBackPressed while the supplier stays a favourite gives no 200 result.
        page.onBackPressed();
        assertNotEquals(200, shadowOf(page).getResultCode());
    }

    @Test
    public void eachPageShowsItsOwnSlides() {
        GroupActivity company = page(2, COMPANY, "601", "华美装饰01");
        // The estate page is launched without object or position extras.
        GroupActivity estate = launch(GroupActivity.class, new Intent().putExtra("type", 3).putExtra("xid", "702").putExtra("title", "滨海花园02期"));
        for (GroupActivity page : Arrays.asList(company, estate)) {
            android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager);
            assertTrue(waitFor(() -> slides.getAdapter().getCount() == 2, 5000)); // the type-1 slide is not shown
        }
        // Each page shows its own slide: the URLs carry the page's id, 601 for the company and 702
        // for the estate.
        assertEquals("http://img.homedesign.example/slide/company_601_3_720x300.jpg", slide(company, 1));
        assertEquals("http://img.homedesign.example/slide/xiaoqu_702_1_720x300.jpg", slide(estate, 0));
    }

    private static String slide(GroupActivity page, int i) {
        // Reads the activity's private topSlide_list by reflection, so this test depends on that
        // field name.
        java.util.List<TopSlide> slides = ReflectionHelpers.getField(page, "topSlide_list");
        return slides.get(i).getAdlogo();
    }
}
