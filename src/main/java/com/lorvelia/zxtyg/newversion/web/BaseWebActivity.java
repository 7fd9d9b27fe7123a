package com.lorvelia.zxtyg.newversion.web;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvelia.zxtyg.base.BaseActivity;

/**
 * Shows the page of the "url" extra in a WebView, under the "title" extra, or under the page's own
 * title when showWebTitle() is true. Links open in the same WebView.
 */
public class BaseWebActivity extends BaseActivity {
    protected WebView webView;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
    }

    /**
     * @return true to show the page's own title in the action bar once it has loaded
     */
    public boolean showWebTitle() {
        return true;
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        url = getIntent().getStringExtra("url");
        actionBar.setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (showWebTitle()) {
                    actionBar.setTitle(title);
                }
            }
        });
    }

    @Override
    public void initData() {
        webView.loadUrl(url);
    }
}
