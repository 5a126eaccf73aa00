/*
 * Shows one web page in a WebView under a title bar. The title and the address come from pageTitle
 * and pageUrl, which by default read static fields of CommonUtils that must be set before this
 * activity starts. The page loads only if a network connection is present when the activity is
 * created; otherwise a toast is shown and the WebView stays empty. Links the user follows keep
 * loading inside the same WebView.
 */
package com.prirenia.kgl_2020.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class WebViewActivity extends FragmentActivity {

    /**
     * Protected so a subclass can supply its own title and address without changing onCreate.
     */
    protected String pageTitle() {
        return CommonUtils.lastRequest;
    }

    protected String pageUrl() {
        return CommonUtils.lastResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        PreferenceStore session = new PreferenceStore(getApplicationContext());

        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText(pageTitle());
        screenTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/regular.ttf"));
        ImageView backArrow = findViewById(R.id.back_arrow);
        // Same 3% of device width left padding as the results screen.
        backArrow.setPadding((session.getDeviceWidth() * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Connectivity is checked once, at creation; nothing retries later.
        if (CommonUtils.isNetworkConnected(this)) {
            WebView webView = findViewById(R.id.webview);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDisplayZoomControls(true);
            webView.loadUrl(pageUrl());
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, even when the WebView has pages in its history.
        finish();
    }
}
