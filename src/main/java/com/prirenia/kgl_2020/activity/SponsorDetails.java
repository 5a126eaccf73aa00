/*
 * Shows one sponsor: a name, description and company profile read from PreferenceStore, and an
 * image whose URL comes from the "sponsor_image" intent extra. setupViews styles the views, sizes
 * them from the stored screen dimensions, and calls loadSponsorImage, which loads the picture with
 * Glide. open_Website starts SponsorWebsite only when a website is stored and a network is
 * connected, and shows a toast otherwise.
 */
package com.prirenia.kgl_2020.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class SponsorDetails extends FragmentActivity {
    public int screenWidth, screenHeight;
    Typeface regularFont, boldFont;
    PreferenceStore prefs;

    public void setupViews() {
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        prefs = new PreferenceStore(this);
        screenHeight = prefs.getDeviceHeight();
        screenWidth = prefs.getDeviceWidth();
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        TextView home_tv = (TextView) findViewById(R.id.home_tv);
        home_tv.setTypeface(regularFont);
        // A stored value equal to "null" in any case keeps the layout's default text. The getter
        // must not return null itself, or equalsIgnoreCase throws.
        if (!prefs.getSponsor().equalsIgnoreCase("null")) {
            home_tv.setText(prefs.getSponsor());
        }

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

        loadSponsorImage();
        ScrollView sponsor_content_layout = (ScrollView) findViewById(R.id.sponsor_content_layout);
        // Side padding is 5% of the width and top padding is 1%; on a 1080 px screen that is 54 px
        // and 10 px.
        sponsor_content_layout.setPadding(5 * screenWidth / 100, screenWidth / 100, 5 * screenWidth / 100, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5 * screenWidth / 100, 0, 0);
        sponsor_content_layout.setLayoutParams(params);

        TextView description_tv = (TextView) findViewById(R.id.description_tv);
        description_tv.setTypeface(regularFont);
        if (!prefs.getDescription().equalsIgnoreCase("null")) {
            description_tv.setText(prefs.getDescription());
        }

        TextView company_profile_tv = (TextView) findViewById(R.id.company_profile_tv);
        company_profile_tv.setTypeface(regularFont);
        if (!prefs.getCompanyProfile().equalsIgnoreCase("null")) {
            company_profile_tv.setText(prefs.getCompanyProfile());
        }
        Button btn_open_website = (Button) findViewById(R.id.btn_open_website);
        btn_open_website.setTypeface(boldFont);
        btn_open_website.getLayoutParams().width = 70 * screenWidth / 100;
        LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins scale with screen height; at 1920 px that is 96 px above and 38 px below.
        params_btn.setMargins(0, 5 * screenHeight / 100, 0, 2 * screenHeight / 100);
        btn_open_website.setLayoutParams(params_btn);
    }

    public void loadSponsorImage() {
        ImageView sponsor_iv = (ImageView) findViewById(R.id.sponsor_iv);
        // Image height is 18% of screen height, e.g. 1920 * 18 / 100 = 345 px.
        sponsor_iv.getLayoutParams().height = 18 * screenHeight / 100;
        // With both caches bypassed, the image downloads again on every open. The placeholder
        // shows while it loads and also if the load fails.
        Glide.with(getApplicationContext())
                .load(getIntent().getStringExtra("sponsor_image"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.sponsors)
                .error(R.drawable.sponsors)
                .into(sponsor_iv);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_details);
        setupViews();
    }

    public void open_Website(View view) {
        // A null or empty website ends with a toast, before connectivity is checked.
        if (!(prefs.getWebsite() == null) && !(prefs.getWebsite().isEmpty())) {
            if (CommonUtils.isNetworkConnected(this))
                startActivity(new Intent(SponsorDetails.this, SponsorWebsite.class));
            else
                showToast("No Internet Connection");
        } else {
            showToast("Didn't found");
        }
    }
}
