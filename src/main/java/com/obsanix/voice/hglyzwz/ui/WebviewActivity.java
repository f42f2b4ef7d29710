/*
 * Shows one web page in a WebView. initData installs the clients and loads the URL from the intent
 * extra whose key is App.WEBURL, and the chrome client's callbacks drive the progress bar and the
 * title while the page loads. initListener adds nothing. onClick closes the screen when it is
 * given the return icon's view.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;

/**
 * Shows the page at the "url" extra: its loading progress in pb, its title in tv_title.
 */
public class WebviewActivity extends BaseActivity {
    TextView tv_title;
    WebView webview;
    ProgressBar pb;

    @Override
    protected int getLayoutRes() {
        return R.layout.act_webview;
    }

    @Override
    protected void initData() {
        // Links open here rather than in the browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar hides only at 100, so it shows again when a later page load reports
                // less.
                pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title follows each page's own title, replacing whatever was there.
                tv_title.setText(title);
            }
        });
        webview.loadUrl(getIntent().getStringExtra(App.WEBURL));
    }

    @Override
    protected void initListener() {
    }

    /**
     * Public, void and taking a View: the shape an android:onClick attribute in a layout needs.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_return) {
            finish();
        }
    }
}
