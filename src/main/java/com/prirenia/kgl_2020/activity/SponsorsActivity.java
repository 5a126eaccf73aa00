/*
 * Shows the sponsor list in a grid, filled from a remote JSON endpoint. onCreate sets the layout
 * and calls setupViews, which looks up the views and fonts, wires the back and refresh buttons,
 * and in its finally block starts a fetch through loadListData and then loadSponsors. loadSponsors
 * empties the shared sponsorList, shows a progress dialog and runs a RequestTask. The task's
 * callback turns each JSON row into a Sponsor, binds a new SponsorsAdapter to the grid and always
 * dismisses the dialog. The refresh button runs the same fetch again.
 */
package com.prirenia.kgl_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.SponsorsAdapter;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;
import app.core.StatusBarHelper;

import model.Sponsor;

public class SponsorsActivity extends FragmentActivity {


    Typeface regularFont, boldFont;

    GridView sponsorsGrid;

    /**
     * Raw list shared by loadSponsors and the adapter: it is cleared at the start of each fetch
     * and refilled from the response.
     */
    ArrayList sponsorList = new ArrayList();
    /**
     * Created in setupViews and read inside the request callback, so setupViews must run before
     * any fetch.
     */
    PreferenceStore settings;

    /**
     * Device size read from preferences, used to pad the navigation icons by 3% of the width.
     */
    public int screenHeight, screenWidth;

    public void loadSponsors() {


        // When offline, only a toast is shown and the grid keeps whatever it already had.
        if (CommonUtils.isNetworkConnected(this)) {

            final ProgressDialog pd = new ProgressDialog(this);
            // Not cancelable, so it stays up until one of the request callbacks dismisses it.
            pd.setCancelable(false);
            pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            pd.setMessage("Updating...");
            pd.show();

            // Sets a StrictMode policy on the current thread that permits every operation, so
            // nothing it would otherwise detect is flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            // Cleared before the request so that a refresh does not append a second copy of every
            // sponsor.
            sponsorList.clear();

            RequestTask task = new RequestTask(SponsorsActivity.this, "http://app.example/LNL2024/show_sponsors_details.php");
            task.setResultListener(new RequestTask.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    try {

                        // The stored version is copied before parsing, so even a "NO" or
                        // unparsable response marks the new version as seen.
                        settings.setSponsorOldVersion(settings.getSponsorNewVersion());

                        JSONObject root = new JSONObject(response);
                        // Exact, case-sensitive match on "YES"; any other status shows the
                        // server's process_msg instead.
                        if (root.optString("process_sts").equals("YES")) {

                            JSONArray array = root.getJSONArray("sponsors_details");

                            for (int i = 0; i < array.length(); i++) {
                                // A JSONException in one row is printed and only that row is
                                // skipped; the other rows are still added.
                                try {
                                    JSONObject row = array.getJSONObject(i);

                                    int sponsorID = Integer.parseInt(row.optString("id"));
                                    String orderBy = row.optString("ordering");
                                    String sponsorName = row.optString("sponsor");
                                    String imageName = row.optString("image");
                                    String thumbImage = row.optString("thumbnail");
                                    String sponsorSite = row.optString("website");
                                    // optString yields an empty string for a missing key, so these
                                    // fields are never null.
                                    String contactNo = row.optString("contact_no") + "";
                                    String description = row.optString("description") + "";

                                    String contactName = row.optString("contact_name");
                                    String contactPhone = row.optString("contact_no");
                                    String desc = row.optString("description") + "";
                                    String compProfile = row.optString("company_profile");
                                    String compPhone = row.optString("phone");
                                    String companyProfileText = row.optString("company_profile");
                                    String compDesignation = row.optString("designation");

                                    // contact_no, description and company_profile are each passed
                                    // twice, and the argument order must match the Sponsor
                                    // constructor.
                                    Sponsor sponsor = new Sponsor(sponsorID, orderBy, sponsorName, imageName, thumbImage, sponsorSite, contactNo, description, contactName, contactPhone, desc, compProfile, compPhone, companyProfileText, compDesignation);
                                    sponsorList.add(sponsor);



                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // A fresh adapter on every successful load replaces the previous one;
                            // an empty array leaves the grid showing emptyElement.
                            SponsorsAdapter adapter = new SponsorsAdapter(SponsorsActivity.this, sponsorList);
                            sponsorsGrid.setAdapter(adapter);

                        } else {
                            showToast(root.optString("process_msg"));
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the dialog cannot stay on
                        // screen after a response.
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // On failure the dialog is closed and no message is shown.
                    pd.dismiss();
                }
            });
            task.execute();

        } else {

            showToast("No Internet Connection");
        }
    }



    public void setupViews() {
        try {
            new StatusBarHelper().setStatusBarColor(SponsorsActivity.this, "#135841");

            settings = new PreferenceStore(getApplicationContext());
            screenHeight = settings.getDeviceHeight();
            screenWidth = settings.getDeviceWidth();


            sponsorsGrid = findViewById(R.id.sponsors_grid);
            // The grid shows emptyElement whenever its adapter has no items, including before the
            // first load finishes.
            sponsorsGrid.setEmptyView(findViewById(R.id.emptyElement));


            regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

            TextView navTitle = (TextView) findViewById(R.id.nav_title);
            navTitle.setText("Sponsors & Partners");
            navTitle.setTypeface(regularFont);

            final ImageView navBack = (ImageView) findViewById(R.id.nav_back);
            // Integer percentage of the width: with 1080 px it is 3240 / 100 = 32 px of left
            // padding.
            navBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
            navBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // The generic nav_add slot is turned into a refresh button with its own icon.
            final ImageView refresh = (ImageView) findViewById(R.id.nav_add);
            refresh.setPadding(0, 0, (screenWidth * 3) / 100, 0);
            refresh.setImageResource(R.drawable.ic_refresh_white_24dp);
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSponsors();
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // In finally, so a fetch is attempted even when part of the view setup threw.
            loadListData(null);
        }
    }



    public void showToast(String message) {
        Toast.makeText(SponsorsActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Forwards to loadSponsors; setupViews calls it with null.
     */
    public void loadListData(View view) {

        loadSponsors();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up its views by id.
        setContentView(R.layout.dashboard_sponsors);


        setupViews();

    }
}
