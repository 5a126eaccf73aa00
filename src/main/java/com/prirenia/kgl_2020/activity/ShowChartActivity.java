/*
 * Shows a web page titled "Score Card" whose address comes from the "Web_link" intent extra.
 * onCreate reads the extra and then calls setupWebView, which sets the header and back button and
 * loads the page only when a network is connected, showing a toast otherwise. Links tapped inside
 * the page load in the same WebView through ChartWebClient. The back key closes the screen.
 */
package com.prirenia.kgl_2020.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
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

public class ShowChartActivity extends FragmentActivity {
    public int screenWidth, screenHeight;
    Typeface regularFont, boldFont;
    PreferenceStore prefs;
    String web_link;
    Boolean isLastPage = Boolean.TRUE;

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void setupWebView() {
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        prefs = new PreferenceStore(getApplicationContext());
        screenHeight = prefs.getDeviceHeight();
        screenWidth = prefs.getDeviceWidth();
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        TextView profile_update_tv = (TextView) findViewById(R.id.profile_update_tv);
        profile_update_tv.setText("Score Card");
        profile_update_tv.setTypeface(regularFont);

        ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setPadding(3 * screenWidth / 100, 0, 0, 0);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        if (isNetworkAvailable()) {
            final WebView home_webview = (WebView) findViewById(R.id.home_webview);
            home_webview.setWebViewClient(new ChartWebClient());
            WebSettings settings = home_webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDisplayZoomControls(true);
            home_webview.getSettings().setJavaScriptEnabled(true);
            // History and cache, disk files included, are cleared before the load so no earlier
            // page or cached copy is reused.
            home_webview.clearHistory();
            home_webview.clearCache(true);
            home_webview.loadUrl(web_link);
        } else
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_chart);
        // Any exception during setup is logged and the screen stays as far as it got.
        try {
            Intent intent = getIntent();
            // Without extras `web_link` stays null, and setupWebView still runs with it.
            if (intent.getExtras() != null) {
                web_link = intent.getStringExtra("Web_link");
            }
            setupWebView();
            CommonUtils.logDebug("web_link_54 ", web_link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ChartWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
