/*
 * Shows the sponsor's website, loading the address stored in PreferenceStore into a WebView under
 * the stored sponsor name. setupWebView configures the view, starts the load and calls
 * showLoadingDialog, whose non-cancelable progress dialog a Handler closes after five seconds
 * however far the page has loaded. Links tapped in the page load in the same WebView. onDestroy
 * also closes the dialog.
 */
package com.prirenia.kgl_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class SponsorWebsite extends FragmentActivity {
    public int screenWidth, screenHeight;
    PreferenceStore prefs;
    Typeface regularFont, boldFont;
    boolean loaded = true;
    boolean errored = false;
    ProgressDialog loadingDialog;

    public void setupWebView() {
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        prefs = new PreferenceStore(this);
        screenHeight = prefs.getDeviceHeight();
        screenWidth = prefs.getDeviceWidth();
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        TextView home_tv = (TextView) findViewById(R.id.home_tv);
        home_tv.setText(prefs.getSponsor());
        home_tv.setTypeface(regularFont);

        //back_layout
        ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setPadding(3 * screenWidth / 100, 0, 0, 0);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        final WebView simpleWebView = (WebView) findViewById(R.id.sponsor_webview);
        simpleWebView.getSettings().setJavaScriptEnabled(false);
        // Cached content is used whenever present, even if stale; the network is used only when
        // nothing is cached.
        simpleWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        simpleWebView.loadUrl(prefs.getWebsite());
        simpleWebView.getSettings().setJavaScriptEnabled(true);
        simpleWebView.clearHistory();
        simpleWebView.clearCache(true);
        simpleWebView.getSettings().setSupportZoom(true);
        simpleWebView.getSettings().setBuiltInZoomControls(true);
        // The dialog's duration is fixed and is not tied to page loading events.
        showLoadingDialog();
        simpleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                simpleWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }

    /**
     * Each call replaces the `loadingDialog` field; the delayed Runnable reads the field when it
     * runs, not when it is posted.
     */
    public void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Updating..");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Called on the main thread, this Handler uses the main looper, so the dismiss runs on the
        // UI thread after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_website);
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        // Closed with its screen, so the delayed dismiss finds it closed already.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
