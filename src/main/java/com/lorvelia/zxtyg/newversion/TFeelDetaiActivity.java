/*
 * Web detail page for one home item that lets the user bookmark it with an options-menu toggle
 * backed by FeelHomeItemDao. start packs url, title and the item into an Intent, and
 * initIntentData unpacks the item. onPrepareOptionsMenu sets the icon and isCollected from the
 * saved records, and onOptionsItemSelected flips both while saving or deleting the record. finish
 * always reports RESULT_OK, so a caller that used startActivityForResult gets a result on every
 * exit.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.database.FeelHomeItemDao;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;
import com.lorvelia.zxtyg.newversion.web.BaseWebActivity;

import java.util.List;

public class TFeelDetaiActivity extends BaseWebActivity {
    //菜单项
    private MenuItem item_collect;
    private boolean isCollected;
    private TFeelHomeItem tFeelHomeItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //不显示网页标题
    @Override public boolean showWebTitle() {
        return false;
    }

    @Override public void initIntentData() {
        super.initIntentData();
        // The item arrives wrapped in a Bundle stored under the key "tFeelHomeItem", which start
        // uses both for the extra and for the Bundle entry. If the extra is missing,
        // getSerializable is called on null and throws.
        tFeelHomeItem = (TFeelHomeItem) getIntent().getBundleExtra("tFeelHomeItem").getSerializable("tFeelHomeItem");
    }

    public static void start(Context context, String url, String title,
                             TFeelHomeItem tFeelHomeItem, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, TFeelDetaiActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tFeelHomeItem", tFeelHomeItem);
        intent.putExtra("tFeelHomeItem", bundle);
        // Only an Activity can start for a result, so requestCode is dropped when another Context
        // is passed.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_three_details, menu);
        return true;
    }

    @Override public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Recomputes the collect state from storage each time the menu is prepared. A null list or no
     * id match gives the plain icon and false, and a match gives the pressed icon and true. For
     * example, saved ids a and b with the current id b end the scan at index 1 as collected. The
     * current item's id must be non-null because equals is called on it.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        item_collect = menu.findItem(R.id.action_collect);
        FeelHomeItemDao dao = new FeelHomeItemDao();
        List<TFeelHomeItem> list = dao.findAll();
        if (list == null) {
            item_collect.setIcon(R.drawable.btn_collect1);
            isCollected = false;
            return super.onPrepareOptionsMenu(menu);
        }
        for (int i = 0; i < list.size(); i++) {
            if (tFeelHomeItem.getId().equals(list.get(i).getId())) {
                item_collect.setIcon(R.drawable.btn_collect_pressed1);
                isCollected = true;
                return super.onPrepareOptionsMenu(menu);
            }
        }
        item_collect.setIcon(R.drawable.btn_collect1);
        isCollected = false;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Toggles from the isCollected flag set in onPrepareOptionsMenu instead of querying storage
     * again. It returns true for the collect item and the superclass result for any other item.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean state = true;
        switch (item.getItemId()) {
            case R.id.action_collect:
                if (isCollected) {
                    item_collect.setIcon(R.drawable.btn_collect1);
                    cancleCollect();
                    isCollected = false;
                } else {
                    item_collect.setIcon(R.drawable.btn_collect_pressed1);
                    collect();
                    isCollected = true;
                }
                break;
            default:
                state = super.onOptionsItemSelected(item);
                break;
        }
        return state;
    }

    /**
     * 取消收藏文章
     */
    private void cancleCollect() {
        FeelHomeItemDao dao = new FeelHomeItemDao();
        // Deletes by the same id field that onPrepareOptionsMenu compares.
        dao.deleteByField("id", tFeelHomeItem.getId());
        Toast.makeText(TFeelDetaiActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 收藏文章
     */
    private void collect() {
        FeelHomeItemDao dao = new FeelHomeItemDao();
        dao.save(tFeelHomeItem);
        Toast.makeText(TFeelDetaiActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
    }
}
