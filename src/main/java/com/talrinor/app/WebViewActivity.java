package com.talrinor.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a web page inside the app. Extras: "url" (the page), "title" (header text) and, from web
 * tiles, "icon".
 */
public class WebViewActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_website);

        TextView titleView = (TextView) findViewById(R.id.header_title);
        if (getIntent().hasExtra("title"))
            titleView.setText(getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.product_overview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
