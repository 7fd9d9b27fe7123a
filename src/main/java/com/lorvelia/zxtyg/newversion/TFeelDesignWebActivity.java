/*
 * Shows a fixed web page in a WebView with JavaScript turned on, under the action bar title for
 * free floor-plan design. initView looks up the WebView and initData loads the page, so initView
 * must run first or initHTML dereferences null. The page can close the screen through the bridge
 * registered as android.
 */
package com.lorvelia.zxtyg.newversion;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.base.BaseActivity;

/**
 * 免费户型设计activity
 */
public class TFeelDesignWebActivity extends BaseActivity {
    private WebView wv_serviceprotect;
    private int qid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_protect_acitivity);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("免费户型设计");

    }

    @Override
    public void initView() {
        wv_serviceprotect = (WebView) findViewById(R.id.wv_serviceprotect);
    }

    @Override
    public void initData() {
        initHTML();
    }

    /**
     * 加载HTML
     */
    private void initHTML() {
        wv_serviceprotect.getSettings().setJavaScriptEnabled(true);
        wv_serviceprotect.setWebChromeClient(new WebChromeClient());
        wv_serviceprotect.getSettings().setDefaultTextEncodingName("utf-8");
        qid=getIntent().getIntExtra("qid",0);
        wv_serviceprotect.loadUrl("http://m.homedesign.example/tuiguang/freeDesign3D/3dDesign.html?ptag=3006210_2_2_902");
        // The bridge is added after loadUrl is called; page script reaches androidFun through the
        // global name android.
        wv_serviceprotect.addJavascriptInterface(new JsBridge(), "android");
    }

    private class JsBridge {
        /**
         * Runs when page script calls android.androidFun; the string argument is ignored and the
         * activity is finished.
         */
        @JavascriptInterface
        public void androidFun(String str) {
            ((TFeelDesignWebActivity) context).finish();
        }


    }
}
