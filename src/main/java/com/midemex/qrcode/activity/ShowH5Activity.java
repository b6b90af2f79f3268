/*
 * Opens a web page in a WebView under a toolbar title; start is the way in, and it puts the two
 * extras onCreate reads.
 */
package com.midemex.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

import base.BaseActivity;

/**
 * Shows a web page under the given title.
 */
public class ShowH5Activity extends BaseActivity {

    /**
     * Adds no task flags, so the context should be an activity.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, ShowH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_h5);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The address comes unchanged from the "url" extra.
        WebView webView = findViewById(R.id.webView);
        // The templates fill their page from its query with JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // No WebViewClient is set, so handling of links followed inside the page is left to the
        // WebView's default.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
