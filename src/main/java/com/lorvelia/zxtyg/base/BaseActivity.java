/*
 * Base for the app's activities: onCreate stores the activity as context, styles the support
 * action bar (up arrow with a custom icon, no elevation, white background) and hands saved state,
 * or else intent extras, to initParam. Both setContentView overrides then run initIntentData,
 * initView and initData right after the layout is set, so subclasses get those hooks only by
 * calling setContentView. The home button finishes the screen, finish hides the keyboard and
 * clears context, and onResume/onPause report page statistics to MobclickAgent.
 */
package com.lorvelia.zxtyg.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvelia.zxtyg.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity 的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    public LayoutInflater inflater;// 布局加载器
    /**
     * Set to this in onCreate and cleared in finish, so getContext returns null before onCreate
     * and after finish.
     */
    public Context context; //本类的上下文
    public ActionBar actionBar; // 自定义头

    /**
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this; // 本类的上下文
        initBase();        //初始化基本类
        //初始化参数
        if (savedInstanceState != null) {
            // On recreation the saved bundle wins over the intent extras; when neither exists
            // initParam is not called at all, so subclasses need their own defaults.
            initParam(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            initParam(getIntent().getExtras());
        }
    }

    /**
     * 初始化Activity参数
     * @param extras
     */
    protected void initParam(Bundle extras) {
    }

    public void showToast(int string) {
    }

    /**
     * 基本类的初始化
     */
    private void initBase() {
        // getSupportActionBar returns null when the theme has no support action bar, and the calls
        // below then throw, so every subclass needs a theme that supplies one.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        inflater = this.getLayoutInflater(); //初始化布局加载器
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView so views looked up in initView already exist; the View
        // overload below keeps the same order.
        initIntentData(); // 初始化设置标题等数据
        initView();    //初始化界面  子类必须实现
        initData();     //初始化数据  子类必须实现
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initIntentData(); // 初始化设置标题等数据
        initView();    //初始化界面  子类必须实现
        initData();     //初始化数据  子类必须实现
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            // The up arrow enabled in initBase reports this id; returning true consumes the click
            // after closing the screen.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);    //页面统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //页面统计
    }

    @Override
    public void finish() {
        // Hidden before super.finish, while the focused view and its window token are still
        // available.
        hideInputMethod(); // 隐藏输入法
        context = null; // 释放资源
        super.finish();
    }



    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        // Without a focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     */
    public void showInputMethod() {
        //显示输入法
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     */
    public void showInputMethod(EditText editText) {
        //显示输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 切换输入法
     */
    public void toggleInputMethod() {
        //切换输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden, otherwise hides it unless it was shown with
        // SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化设置标题等数据
     */
    public void initIntentData() {
        // initActionBar is empty here; subclasses override it to set the title before initView
        // runs.
        initActionBar();
        initSlidingFinish();
    }

    /**
     * 初始化标题栏
     */
    public void initActionBar() {
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 查找view
     *
     * @param id
     * @return
     */
    public <T extends View> T findView(int id) {
        // Unchecked cast to the caller's type: TextView t = findView(id) compiles for any id, and
        // a view of another class throws ClassCastException at that assignment; an id not in the
        // layout gives null.
        return (T) this.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 滑动返回初始化
     */
    private void initSlidingFinish() {
        if (!getClass().getName().equals("com.lorvelia.tuku.TMainActivity")
                && getClass().getName().equals("com.lorvelia.wireless.designroot.ui.launch.TGuideActivity")) {
        }
    }
}
