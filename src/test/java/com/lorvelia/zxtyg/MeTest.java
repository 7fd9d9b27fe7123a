/*
 * Drives the "我的" tab under Robolectric. login writes a uid to the "login" preferences and
 * restores it through LoginStore. meTab then starts MainTabActivity, switches to the tab and
 * launches MeCentreActivity with the tab's own intent, with the tab screen set as its parent. The
 * tests read the user name, head picture and right button, then follow the logout dialog, the
 * unknown-user path, each row's started screen and the back-key dialog. Rows are found by their
 * shown text because they have no ids. SetTest reuses meTab and clickText.
 */
package com.lorvelia.zxtyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.util.LoginStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The "我的" tab (MeCentreActivity): the user restored from the saved login, logout, back, its buttons. */
public class MeTest extends AppTest {

    /** Saves a login the way LoginStore keeps it and restores it, as the app does at its start. */
    static void login(String uid) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the restoreLogin on the next line reads the uid just
        // stored. An empty uid stands for no login.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("uid", uid).commit();
        new LoginStore(app).restoreLogin();
    }

    /** MeCentreActivity as the "我的" tab holds it: the tab's intent, MainTabActivity as its parent. */
    static MeCentreActivity meTab() {
        // idleFor advances the main looper by 3 s of fake time, so delayed work posted at the
        // app's start runs before the tab screen is built.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the app's start (cache folder)
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        // A click on layout4 switches the tab host. The content intent of the now current tab spec
        // is read on the next line and launched as an activity of its own.
        tabs.findViewById(R.id.layout4).performClick();
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        MeCentreActivity me = launch(MeCentreActivity.class, tab);
        // Setting the parent makes getParent() return the tab screen. The started intents of every
        // row click are then read from that parent's shadow.
        shadowOf(me).setParent(tabs);
        return me;
    }

    /** Clicks the view that shows text (the rows bound to android:onClick have no ids). */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // performClick returns false when the view has no click listener, so a matching label that
        // is not clickable also fails with the text as message.
        assertTrue(text, view != null && view.performClick());
    }

    /**
     * Depth-first search from the given view. A TextView whose text equals the string exactly is
     * returned; otherwise each child of a ViewGroup is searched in order and the first hit wins.
     * Null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String name(Activity me) {
        return ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString();
    }

    @Test
    public void restoredLoginShowsTheUserAndLogoutForgetsIt() {
        login("10001");
        MeCentreActivity me = meTab();
        Button right = me.findViewById(R.id.btn_right);
        ImageView head = me.findViewById(R.id.iv_user_head);
        assertTrue(waitFor(() -> head.getDrawable().getIntrinsicWidth() == 120, 5000)); // the user's picture, not the 64 px placeholder
        assertEquals("小林", name(me));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("退出", right.getText().toString());

        // The right button only opens a confirmation dialog; the logout happens on its positive
        // button.
        right.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出登录？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs what the click posted to the main looper before the screen is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未登录", name(me));
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(R.drawable.autouserbg, shadowOf(head.getDrawable()).getCreatedFromResId());
        // Restoring again from the preferences leaves userId empty, which shows the uid was
        // removed from storage and not only from the screen.
        new LoginStore(me).restoreLogin();
        assertEquals("", To8toApplication.userId);
    }

    @Test
    public void withoutLoginOrWithAnUnknownUserNobodyIsShown() {
        login("");
        MeCentreActivity me = meTab();
        // The condition never holds, so this only lets 500 ms pass for any loading to settle; the
        // result is ignored.
        waitFor(() -> false, 500);
        assertEquals("未登录", name(me));
        assertEquals(View.INVISIBLE, me.findViewById(R.id.btn_right).getVisibility());

        login("99999"); // the server knows no such user: the login is dropped
        MeCentreActivity other = meTab();
        // Waits until the app itself clears userId after the server's answer, and only then checks
        // the screen.
        assertTrue(waitFor(() -> "".equals(To8toApplication.userId), 5000));
        assertEquals("未登录", name(other));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.btn_right).getVisibility());
        // A restore after the drop gives an empty userId, so the unknown uid was also removed from
        // the preferences.
        new LoginStore(other).restoreLogin();
        assertEquals("", To8toApplication.userId);
    }

    @Test
    public void buttonsOpenTheirScreensAndBackAsksFirst() {
        MeCentreActivity me = meTab();
        // Each screen started from the tab is recorded on the parent, and getNextStartedActivity
        // returns the starts in click order.
        ShadowActivity tabs = shadowOf(me.getParent());
        clickText(me, "下载管理");
        assertEquals(DownMangerActivity.class.getName(), tabs.getNextStartedActivity().getComponent().getClassName());
        clickText(me, "我搭配过的空间");
        // Only this row is started for a result; the other rows are checked as plain starts.
        ShadowActivity.IntentForResult diy = tabs.getNextStartedActivityForResult();
        assertEquals(MyDiyActivity.class.getName(), diy.intent.getComponent().getClassName());
        assertEquals(1, diy.requestCode); // the code that MeCentreActivity.onActivityResult handles as 我的空间
        clickText(me, "我的收藏");
        assertEquals(SearchActivity.class.getName(), tabs.getNextStartedActivity().getComponent().getClassName());
        clickText(me, "免费预约");
        Intent web = tabs.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The booking row opens the web screen with a url extra that carries query parameters
        // after the '?'.
        assertTrue(web.getStringExtra("url").startsWith("http://m.homedecor.example/sz/zb/index2.html?"));
        clickText(me, "更多");
        assertEquals(SetActivity.class.getName(), tabs.getNextStartedActivity().getComponent().getClassName());

        // The down and the up event of the back key are both sent, as a real press delivers them;
        // the dialog is expected only after the pair.
        me.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        me.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定要退出体验馆？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog, and the screen must keep running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(me.isFinishing());
    }
}
