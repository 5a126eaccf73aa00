/*
 * Shows an about screen with a title bar, a back arrow and a version label, and loads a remote
 * page into an embedded WebView when a network connection is active; with no connection it shows a
 * toast and leaves the WebView empty. onCreate inflates the layout before calling initViews,
 * because every findViewById in initViews needs those views to exist. Links followed inside the
 * page are loaded into the same WebView by the nested client instead of being handed to another
 * app.
 */
package com.prirenia.kgl_2020.activity;

import android.content.Context;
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

import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class AboutActivity extends FragmentActivity {
    PreferenceStore session;
    Boolean enabled = true;
    Typeface regularFont;
    Typeface boldFont;
    public int screenWidth, screenHeight;

    /**
     * Returns true only when the connectivity service reports an active network and that network
     * says it is connected. A null active network counts as offline.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    public void initViews() {
        new StatusBarHelper().setStatusBarColor(AboutActivity.this, "#135841");
        session = new PreferenceStore(getApplicationContext());
        // Screen size is read from values stored in PreferenceStore, not measured here.
        // screenWidth is used for the back-arrow padding below.
        screenHeight = session.getDeviceHeight();
        screenWidth = session.getDeviceWidth();
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText(getResources().getText(R.string.title_activity_about));
        screenTitle.setTypeface(regularFont);
        ImageView backArrow = (ImageView) findViewById(R.id.back_arrow);
        // Left padding is 3% of the stored screen width, using integer math. For example, a width
        // of 1080 gives 1080*3/100 = 32 pixels, and a stored width of 0 gives no padding.
        backArrow.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The connection is checked once, when the views are built. If the network comes back
        // later, the page is not loaded until the activity is created again.
        if (hasInternetConnection())
        {
            WebView webView = (WebView) findViewById(R.id.production_webview);
            webView.setWebViewClient( new UrlWebViewClient() );
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // History and cache are cleared before loading, and clearCache(true) also drops disk
            // files, so the page is fetched again instead of coming from an earlier copy.
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("http://league.example/LNL2024/about_details/about.html");
        }
        else
        {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("Version " + "1.04");
        tvVersion.setTypeface(regularFont);
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    //webclient class to override url loading defaults
    private class UrlWebViewClient extends WebViewClient {
        /**
         * Loads every requested URL into this same view and returns true, so the system does not
         * pass the navigation to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
