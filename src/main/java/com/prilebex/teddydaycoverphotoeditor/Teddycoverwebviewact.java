package com.prilebex.teddydaycoverphotoeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the terms page, whose address is the terms_url string, in a WebView.
 */
public class Teddycoverwebviewact extends AppCompatActivity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teddycover_activity_webview);
        webview = findViewById(R.id.webview);
        webview.loadUrl(getString(R.string.terms_url));
    }
}
