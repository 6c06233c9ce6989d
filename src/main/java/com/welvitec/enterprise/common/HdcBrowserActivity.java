/*
 * Loads the page named by the "url" extra in a WebView with JavaScript and DOM storage on and the
 * page fitted to the screen width. Back first steps through the WebView's history and closes the
 * screen only when there is nothing left to go back to. The toolbar arrow closes it at once.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.ActivityCollector;

/**
 * In-app web page: extras "url" (page to load) and "title" (shown in the toolbar).
 */
public class HdcBrowserActivity extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ActivityCollector.put(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode zooms a page with a wide layout out to fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this page instead of an outside browser.
        webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank instead of calling loadUrl.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
        // Destroyed last, after the activity has left ActivityCollector, since the view is not
        // used again.
        webview.destroy();
    }
}
