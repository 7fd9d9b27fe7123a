/*
 * Drives the booking screens through Robolectric against the stub server from AppTest. It checks
 * form validation, the posted fields, the rows in the local yuyue_company table and the screens
 * that get started. Helpers count booking rows, fill EditTexts and read the newest apply the
 * server received. The tests wait with waitFor, which runs the main looper while real time passes,
 * so answers from the app's threads reach the UI before the asserts.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Company;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Booking a company (SendYuyueActivity), my bookings (MyYuyueActivity), product detail, free appointment and apply form. */
public class BookingTest extends AppTest {

    /**
     * Counts every row of yuyue_company through a separate DatabaseManager and closes the cursor
     * and the database before returning.
     */
    private static int bookings() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.query("yuyue_company", null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The last entry of the server's applies list is the newest post; on an empty list the index
     * is -1 and List.get throws.
     */
    private static Map<String, String> lastApply() {
        return server.api().applies().get(server.api().applies().size() - 1);
    }

    @Test
    public void bookingChecksNameAndPhoneThenPostsStoresAndThanks() {
        SendYuyueActivity form = launch(SendYuyueActivity.class, new Intent().putExtra("company", CompanyPageTest.COMPANY));
        View send = form.findViewById(R.id.btn_sq);
        // With both fields empty, the click starts an animation on the name row, which marks the
        // rejected field.
        send.performClick();
        assertNotNull(form.findViewById(R.id.xm_layout).getAnimation());
        type(form.getWindow().getDecorView(), R.id.et_name, "张三");
        type(form.getWindow().getDecorView(), R.id.et_phone, "12345");
        // A five-digit phone is rejected, and now the phone row is animated.
        send.performClick();
        assertNotNull(form.findViewById(R.id.dh_layout).getAnimation());
        // The server is static and shared, so the count is taken here and the later check expects
        // exactly one more apply, whatever earlier tests posted.
        int before = server.api().applies().size();

        type(form.getWindow().getDecorView(), R.id.et_phone, "13800138000");
        type(form.getWindow().getDecorView(), R.id.et_mianji, "90");
        send.performClick();
        // The activity finishes only after the post, and waitFor keeps the looper running for up
        // to 8 s until it does.
        assertTrue(waitFor(form::isFinishing, 8000));
        assertEquals(before + 1, server.api().applies().size());
        assertEquals("张三", lastApply().get("username"));
        assertEquals("13800138000", lastApply().get("phone"));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The booking just saved is the only row in the table.
        assertEquals(1, bookings());
    }

    @Test
    public void myBookingsListOpenDeleteOneOrAll() {
        // Seeds two bookings, 601 and 602, directly in the table that the list reads.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        for (String id : new String[] { "601", "602" }) {
            ContentValues v = new ContentValues();
            v.put("cp_id", id);
            v.put("cp_cname", "华美装饰" + id.substring(1));
            v.put("cp_adds", "深圳市科技园");
            v.put("cp_koubei", "4.5");
            v.put("cp_vrcasenum", "2");
            v.put("cp_identified", "1");
            v.put("cp_cphoto", "http://img.homedesign.example/company/" + id + "_120x90.jpg");
            db.insert("yuyue_company", v);
        }
        db.close();
        // MainTabActivity is launched first so that the later 去预约 click has a tab host to switch.
        MainTabActivity main = launch(MainTabActivity.class, null);
        MyYuyueActivity mine = launch(MyYuyueActivity.class, null);
        ListView list = (ListView) mine.findViewById(R.id.zwjinfo_lv);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 5000)); // two and the "add" footer
        assertTrue(waitFor(() -> ((android.support.v4.view.ViewPager) mine.findViewById(R.id.viewpager)).getAdapter().getCount() > 0, 5000));

        // Position 1 is 602, the second row inserted, and its id reaches GroupActivity as the xid
        // extra.
        list.performItemClick(null, 1, 0);
        Intent group = nextStarted();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("602", group.getStringExtra("xid"));

        // The long click on position 0, which is 601, opens a dialog whose first item deletes only
        // that booking.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0)); // no click after it
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A condition that is never true makes waitFor simply run the looper for 100 ms, so the
        // delete and the list refresh can land.
        waitFor(() -> false, 100);
        assertEquals(1, bookings());
        assertEquals("602", ((Company) list.getItemAtPosition(0)).getId());
        assertFalse(list.getAdapter().isEnabled(1)); // the 去预约 row is no booking

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The dialog's second item removes every booking, which leaves only the footer, for a
        // count of 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> false, 100);
        assertEquals(0, bookings());
        assertEquals(1, list.getAdapter().getCount());

        list.findViewById(R.id.btn_add).performClick(); // 去预约: the shops tab
        assertEquals("shangjia", main.getTabHost().getCurrentTabTag());
        // The button starts MainTabActivity and finishes this screen.
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void myBookingsTurnedWithTheirSlidesUp() {
        // The controller is kept so the same screen can be recreated, as on a configuration
        // change.
        org.robolectric.android.controller.ActivityController<MyYuyueActivity> c = Robolectric.buildActivity(MyYuyueActivity.class).setup();
        MyYuyueActivity mine = c.get();
        // Waits for the slide fragments before the first recreate.
        assertTrue(waitFor(() -> !mine.getSupportFragmentManager().getFragments().isEmpty(), 10000));
        c.recreate(); // the slide pages come back through the fragment manager
        assertFalse("the old screen's slides stop turning", mine.handler.hasMessages(2));
        android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> slides.getAdapter().getCount() > 0, 10000));

        // turned before the slides came: the old screen starts no turning when its answer comes
        server.hold = (path, p) -> "slidead".equals(p.get("action"));
        // With slidead requests held, old is created and then replaced by the next recreate before
        // any slide answer reaches it.
        MyYuyueActivity old = c.recreate().get();
        c.recreate();
        // Clearing hold lets the newest instance's slide request get its answer.
        server.hold = null;
        android.support.v4.view.ViewPager next = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> next.getAdapter().getCount() > 0, 10000));
        // Expected false: for a full second, old's handler never queues message 2, even once the
        // slide answers arrive.
        assertFalse(waitFor(() -> old.handler.hasMessages(2), 1000));
    }

    @Test
    public void productDetailShowsItsShopsAndPicture() {
        BuyActivity buy = launch(BuyActivity.class, new Intent().putExtra("productid", "501")
                .putExtra("productimg", "http://img.homedesign.example/product/501_100x100.jpg").putExtra("isold", true));
        ListView shops = (ListView) buy.findViewById(R.id.shoplist);
        // Product 501 shows two shops, and its info text names the product.
        assertTrue(waitFor(() -> shops.getAdapter().getCount() == 2, 5000));
        assertTrue(((TextView) buy.findViewById(R.id.proinfo)).getText().toString().contains("三人布艺沙发"));
        // Builds the second shop's row view directly and clicks its call button, which starts a
        // dial intent with that shop's number.
        shops.getAdapter().getView(1, null, shops).findViewById(R.id.call).performClick();
        assertEquals("tel:0755-86100002", nextStarted().getDataString());
        View overlay = buy.findViewById(R.id.frameLayout);
        // Clicking the product picture shows the overlay, and clicking the overlay hides it again.
        // Each change is polled for up to 10 s.
        buy.findViewById(R.id.proidimg).performClick();
        assertTrue(waitFor(() -> overlay.getVisibility() == View.VISIBLE, 10000));
        overlay.performClick();
        assertTrue(waitFor(() -> overlay.getVisibility() == View.GONE, 10000));

        // A second product, without the isold extra, must also show at least one shop.
        BuyActivity mfr = launch(BuyActivity.class, new Intent().putExtra("productid", "m31").putExtra("productimg", "http://img.homedesign.example/product/m31_100x100.jpg"));
        ListView mshops = (ListView) mfr.findViewById(R.id.shoplist);
        assertTrue(waitFor(() -> mshops.getAdapter().getCount() > 0, 5000));
    }

    @Test
    public void freeAppointmentChecksPhoneAndAddressThenPosts() {
        YuYueActivity yy = launch(YuYueActivity.class, null);
        View root = yy.getWindow().getDecorView();
        // Checks run in order, phone first and then city and estate, and each rejection is shown
        // as a toast.
        yy.findViewById(R.id.send).performClick();
        assertEquals("请输入您的电话", ShadowToast.getTextOfLatestToast());
        type(root, R.id.phonenumber, "13800138000");
        yy.findViewById(R.id.send).performClick();
        assertEquals("请输入您的城市与小区名", ShadowToast.getTextOfLatestToast());
        type(root, R.id.cityaddress, "深圳 科技园小区");
        yy.findViewById(R.id.send).performClick();
        // The success toast comes only after the post, so it is polled instead of being read at
        // once.
        assertTrue(waitFor(() -> "您已申请成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("深圳 科技园小区", lastApply().get("address"));
        assertEquals("27", lastApply().get("sourceid"));

        yy.findViewById(R.id.call).performClick();
        AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
        // In the hotline dialog, the negative button is the one that dials.
        hotline.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> false, 100);
        assertEquals("tel:4001234567", nextStarted().getDataString());
    }

    @Test
    public void applyFormChecksEachFieldPostsAndHides() {
        // A plain FragmentActivity hosts the fragment, and commitNow attaches it synchronously, so
        // getView is ready on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuanggaoFragment form = new GuanggaoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        View root = form.getView();
        // With the form empty, the name field is animated first.
        root.findViewById(R.id.btn_sq).performClick();
        assertNotNull(root.findViewById(R.id.et_xm).getAnimation());
        type(root, R.id.et_xm, "李四");
        type(root, R.id.et_dh, "0755-8888888");
        // With name and phone filled in, the city field is animated next.
        root.findViewById(R.id.btn_sq).performClick();
        assertNotNull(root.findViewById(R.id.et_cs).getAnimation());
        type(root, R.id.et_cs, "深圳");
        type(root, R.id.et_xqm, "花园小区");
        type(root, R.id.et_bz, "三居");
        root.findViewById(R.id.btn_sq).performClick();
        // On success the fragment's root view is hidden; this is polled for up to 8 s.
        assertTrue(waitFor(() -> root.getVisibility() == View.GONE, 8000));
        assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertEquals("花园小区", lastApply().get("address"));
        // The estate name is posted as address, and the et_bz text as demo.
        assertEquals("三居", lastApply().get("demo"));
    }
}
