package com.jz.hsdk.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jz.hsdk.ui.base.KuBaseActivity;

/**
 * A web page inside the SDK, such as the web payment of an order: loads the "load_url" extra.
 */
public class HgWebCommonActivity extends KuBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("load_url"));
    }
}
