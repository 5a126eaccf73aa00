/*
 * Shows referee and marshal data as tabs, one tab per key of a marshal_details JSON object, each
 * tab holding a ResultsFragment over that key's JSON array. The JSON is cached in PreferenceStore
 * together with a version. When online, initViews fetches a comma-separated version reply and
 * calls loadMarshalDetails to download fresh details only when the eighth field differs from the
 * stored old version; otherwise it rebuilds the tabs from the cache. When offline, it goes
 * straight to the cache. The old version advances only after a downloaded reply parses with
 * process_sts "yes", so a failed or empty download is attempted again on the next visit.
 */
package com.prirenia.kgl_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;

import com.google.android.material.tabs.TabLayout;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;
import app.core.StatusBarHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.PlayedPagerAdapter;

import scorecard.ResultsFragment;

public class MarshalAndRefreeActivity extends AppCompatActivity {

    PreferenceStore preferences;
    Typeface regularFont,boldFont;

    public int screenHeight,screenWidth;

    PlayedPagerAdapter pagerAdapter;

    /**
     * The last array read; it is also the value appended to JSONfeeds.
     */
    JSONArray mnames;
    /**
     * Counts the tab keys as they are read.
     */
    int numMarshal=0;
    /**
     * Parallel lists: marshalname[i] is the tab title for the fragment built from JSONfeeds[i].
     * Nothing clears them, so each parse appends to what is already there.
     */
    ArrayList marshalname = new ArrayList();
    ArrayList JSONfeeds = new ArrayList();

    /**
     * Builds one ResultsFragment per array, in order, named "Fragment 0", "Fragment 1" and so on,
     * so the fragment order matches the tab titles. Every element must be a JSONArray, or the cast
     * throws ClassCastException.
     */
    private List getFragments(ArrayList arrayList) {
        List fList = new ArrayList();

        for (int i = 0; i < arrayList.size(); i++) {

            fList.add(ResultsFragment.newInstance("Fragment " + i, (JSONArray) arrayList.get(i)

            ));
        }

        return fList;
    }

    public void initViews() {

        new StatusBarHelper().setStatusBarColor(MarshalAndRefreeActivity.this, "#135841");

        preferences = new PreferenceStore(getApplicationContext());
        screenHeight = preferences.getDeviceHeight();
        screenWidth = preferences.getDeviceWidth();

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        TextView txtTitle = findViewById(R.id.activity_title);
        txtTitle.setText("Referee and Marshall");
        txtTitle.setTypeface(regularFont);


        ImageView imvBack = findViewById(R.id.imv_back);
        // Left padding is 3% of the stored width, rounded down by integer division.
        imvBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });


        // A missing old version becomes "", so the comparison below never runs on null, and any
        // non-empty server version differs from it and triggers a download.
        if (preferences.getMarshalOldVersion() == null) {
            preferences.setMarshalOldVersion("");
        }

        if (CommonUtils.isNetworkConnected(this)) {

            RequestTask versionRequest = new RequestTask(MarshalAndRefreeActivity.this, "http://golf.example/LNL2024/sql_data_version_update.php");
            versionRequest.setResultListener(new RequestTask.ResultCallback() {
                @Override
                public void onSuccess(String response) {

                    try {

                        // The version reply is a comma-separated list, and the marshal version is
                        // its eighth field (index 7). A reply with fewer than eight fields throws
                        // ArrayIndexOutOfBoundsException, which the outer catch only logs, so no
                        // tabs appear.
                        String[] arrMsgs = response.split(",");

                        String marshalVersionValue = arrMsgs[7];

                        preferences.setMarshalNewVersion(marshalVersionValue);


                        // A changed version empties the cached JSON before downloading, so the
                        // previous details are not reused once the server reports a different
                        // version.
                        if (!preferences.getMarshalOldVersion().equals(preferences.getMarshalNewVersion())) {
                            preferences.setValueMarshal("");
                            loadMarshalDetails();
                        } else {
                            try {
                                // The cached text must be a JSON object whose process_sts equals
                                // "yes" in any letter case. Anything that does not parse goes to
                                // the catch below and shows a toast.
                                JSONObject obj = new JSONObject(preferences.getValueMarshal());
                                String status = obj.optString("process_sts");
                                if (status.equalsIgnoreCase("yes")) {

                                    JSONObject details = obj.getJSONObject("marshal_details");


                                    // Tabs follow the order in which the iterator yields the keys
                                    // of marshal_details.
                                    Iterator<String> iterator = details.keys();

                                    while (iterator.hasNext()) {

                                        numMarshal++;

                                        String key = iterator.next();

                                        marshalname.add(key);
                                        mnames = details.getJSONArray(key);
                                        JSONfeeds.add(mnames);


                                    }


                                    List fragments = getFragments(JSONfeeds);
                                    pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, marshalname);
                                    ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
                                    pager.setAdapter(pagerAdapter);

                                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                                    // Links the tab strip to the pager so that each page gets a
                                    // tab.
                                    tabLayout.setupWithViewPager(pager);


                                } else {
                                    Toast.makeText(MarshalAndRefreeActivity.this, "There is no result", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MarshalAndRefreeActivity.this, "There is no marshal result", Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String error) {
                    // A failed version check shows only the shared connection error text; no
                    // cached tabs are shown in that case.
                    Toast.makeText(MarshalAndRefreeActivity.this, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                }

            });
            versionRequest.execute();

        } else {
            // The offline path repeats the cached branch above, so tabs appear only if a reply
            // that parses with status "yes" was cached earlier.
            try {
                JSONObject obj = new JSONObject(preferences.getValueMarshal());
                String status = obj.optString("process_sts");
                if (status.equalsIgnoreCase("yes")) {

                    JSONObject details = obj.getJSONObject("marshal_details");


                    Iterator<String> iterator = details.keys();

                    while (iterator.hasNext()) {

                        numMarshal++;

                        String key = iterator.next();

                        marshalname.add(key);
                        mnames = details.getJSONArray(key);
                        JSONfeeds.add(mnames);


                    }


                    List fragments = getFragments(JSONfeeds);
                    pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, marshalname);
                    ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
                    pager.setAdapter(pagerAdapter);

                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                    tabLayout.setupWithViewPager(pager);


                } else {
                    Toast.makeText(MarshalAndRefreeActivity.this, "There is no result", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MarshalAndRefreeActivity.this, "There is no marshal result", Toast.LENGTH_LONG).show();
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marshal_and_refree);
        initViews();
    }

    public void loadMarshalDetails() {
        // Blocks interaction with a non-cancelable, undimmed dialog until the request finishes.
        final ProgressDialog progressDialog = new ProgressDialog(this);           //Instantiate the Progress Dialog
        progressDialog.setCancelable(false);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Updating...");                  //Set the massage to be displayed in the Progress
        progressDialog.show();

        RequestTask marshalRequest = new RequestTask(MarshalAndRefreeActivity.this, "http://golf.example/LNL2024/show_marshal_details.php");
        marshalRequest.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String response) {

                // The raw reply is cached before parsing, so it is stored even when it fails to
                // parse or reports a status other than "yes".
                preferences.setValueMarshal(response);

                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("process_sts");
                    if (status.equalsIgnoreCase("yes")) {

                        JSONObject details = obj.getJSONObject("marshal_details");


                        Iterator<String> iterator = details.keys();

                        while (iterator.hasNext()) {

                            numMarshal++;

                            String key = iterator.next();

                            marshalname.add(key);
                            mnames = details.getJSONArray(key);
                            JSONfeeds.add(mnames);


                        }


                        List fragments = getFragments(JSONfeeds);
                        pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, marshalname);
                        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
                        pager.setAdapter(pagerAdapter);

                        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                        tabLayout.setupWithViewPager(pager);

                        // The old version advances only here, after a successful parse, so any
                        // other outcome leaves the two versions different and the next visit
                        // downloads again.
                        preferences.setMarshalOldVersion(preferences.getMarshalNewVersion());


                    } else {
                        Toast.makeText(MarshalAndRefreeActivity.this, "There is no result", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MarshalAndRefreeActivity.this, "There is no marshal result", Toast.LENGTH_LONG).show();
                } finally {
                    // The finally block closes the dialog after either parse outcome, including
                    // the JSONException path.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            }

            @Override
            public void onFailure(String error) {
                // On failure the dialog closes with no message and no tabs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        marshalRequest.execute();

    }


}
