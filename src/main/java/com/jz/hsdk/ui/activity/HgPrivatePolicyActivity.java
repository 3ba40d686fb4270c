package com.jz.hsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.ui.base.KuBaseActivity;

/**
 * The privacy policy (type 1) or the terms of service (type 2) from the settings; back reopens the screen
 * named by the "activityName" extra.
 */
public class HgPrivatePolicyActivity extends KuBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int type = getIntent().getIntExtra("type", 1);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(KuConfigManager.getInstance().getConfigParam(type == 2 ? "ku_terms_url" : "ku_privacy_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reopenCaller();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** activityName is the caller's local class name: relative to this package, or whole when outside it. */
    private void reopenCaller() {
        String activityName = getIntent().getStringExtra("activityName");
        String className = getPackageName() + "." + activityName;
        try {
            Class.forName(activityName);
            className = activityName;
        } catch (ClassNotFoundException e) {
            // relative to the package
        }
        Intent intent = new Intent();
        intent.setClassName(this, className);
        startActivity(intent);
        finish();
    }
}
