package com.obsanix.voice.hglyzwz.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebviewActivity extends AppCompatActivity {
    TextView tv_title;
    WebView webview;
    ProgressBar pb;

    public void onClick(View view) { }
}
