/*
 * Shows teams and their participants as tabs over a ViewPager. onCreate sets the layout and calls
 * setupViews, which assigns settings, searchIcon and tabLayout, wires the navigation and search
 * box, and calls loadTeams when the device is online. Only after that does onCreate run a one-time
 * showcase over searchIcon and tabLayout, which relies on those fields already being set.
 * loadTeams fetches JSON and caches the raw text. For each team key it collects the name and the
 * participant array into two parallel lists. It then builds one TeamFragment per array through
 * fragmentsFor and createFragments and binds them, with the names as tab titles, to the pager and
 * tab strip.
 */
package com.prirenia.kgl_2020.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.PlayedPagerAdapter;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;
import app.core.StatusBarHelper;

import data.LoadingHelper;

import scorecard.TeamFragment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class TeamActivityNew extends androidx.appcompat.app.AppCompatActivity {


    private LoadingHelper loadingHelper;
    Typeface regularFont, boldFont;
    TabLayout tabLayout;
    PreferenceStore settings;
    public int screenHeight, screenWidth;

    /**
     * Holds the participant array of the team key read most recently in loadTeams.
     */
    JSONArray currentParticipants;

    /**
     * Incremented once for each team key read in loadTeams.
     */
    int teamCount = 0;

    /**
     * Parallel lists: the name at index i is the tab title for the fragment built from the array
     * at index i.
     */
    ArrayList teamNames = new ArrayList();
    ArrayList teamArrays = new ArrayList();

    PlayedPagerAdapter pagerAdapter;

    ImageView searchIcon;
    /**
     * Builds one fragment per array, in list order, each tagged "Fragment " plus its index; an
     * empty list gives no fragments.
     */
    private List createFragments(ArrayList arrays) {
        List fragments = new ArrayList();
        for(int i = 0; i < arrays.size(); i++){
            fragments.add(TeamFragment.newInstance("Fragment " + i,(JSONArray) arrays.get(i)));
        }
        return fragments;
    }


    public void setupViews() {
        new StatusBarHelper().setStatusBarColor(TeamActivityNew.this, "#135841");

        loadingHelper = new LoadingHelper(TeamActivityNew.this);
        settings = new PreferenceStore(getApplicationContext());
        screenHeight = settings.getDeviceHeight();
        screenWidth = settings.getDeviceWidth();

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText("Owners and Teams");
        navTitle.setTypeface(regularFont);

        final ImageView navBack = (ImageView) findViewById(R.id.nav_back);
        navBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Shown as the search icon and kept in a field because the first-visit showcase targets
        // it.
        searchIcon = (ImageView) findViewById(R.id.nav_right);
        searchIcon.setVisibility(View.VISIBLE);



        tabLayout = findViewById(R.id.tabs);

        CardView cardView = findViewById(R.id.card_view);
        cardView.setVisibility(View.VISIBLE);

        RelativeLayout searchView = findViewById(R.id.search_list);

        EditText searchBox = findViewById(R.id.search_players);

        // Tapping the box opens SearchMemberActivity rather than filtering inside this screen.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamActivityNew.this,SearchMemberActivity.class);
                startActivity(intent);
            }
        });



        // When offline, an alert is shown instead and the pager stays without an adapter.
        if (CommonUtils.isNetworkConnected(TeamActivityNew.this)) {
            loadTeams();
        } else {

            CommonUtils.showAlertDialog(TeamActivityNew.this, CommonUtils.connectionErrorMessage, true);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_view_pager);

        setupViews();

        // The flag is stored as a string and compared without case; it is set to "false" right
        // after the sequence starts, so the tour runs once.
        if (settings.getFirstVisitTeamPage().equalsIgnoreCase("true")) {
            ShowcaseConfig showcaseConfig = new ShowcaseConfig();
            // 500 ms delay before each showcase item appears.
            showcaseConfig.setDelay(500L);

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(TeamActivityNew.this);

            sequence.setConfig(showcaseConfig);


            // The search icon is highlighted first, then the tab strip with a rectangular
            // highlight.
            sequence.addSequenceItem(searchIcon,"Search for players", "GOT IT");
            sequence.addSequenceItem(
                    new MaterialShowcaseView.Builder(TeamActivityNew.this)
                            .setTarget(tabLayout)
                            .setDismissText("GOT IT")
                            .withRectangleShape()
                            .setContentText("List of all teams and players")
                            .build()
            );

            sequence.start();

            settings.setFirstVisitTeamPage("false");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after super has written to it, so a recreated activity gets none of
        // the saved view or fragment state.
        outState.clear();
    }


    public void loadTeams() {

        final ProgressDialog pd = new ProgressDialog(TeamActivityNew.this);
        pd.setCancelable(false);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        pd.setMessage("Updating...");
        pd.show();

        RequestTask task = new RequestTask(TeamActivityNew.this, "http://app.example/LNL2024/show_team_and_participants_details.php");
        task.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String response) {

                // The raw response is cached before parsing, even when it later proves invalid.
                settings.setValueTeam(response);

                try {
                    JSONObject root = new JSONObject(response);

                    // The status is compared without case, so "yes", "YES" and "Yes" all count as
                    // success.
                    if (root.optString("process_sts").equalsIgnoreCase("yes")) {

                        JSONObject teamsRow = root.getJSONObject("team_and_participants_details");

                        // Tab order follows the order in which this JSONObject yields its keys.
                        Iterator<String> iter = teamsRow.keys();



                        // Cleared so that a second load does not add duplicate tabs.
                        teamNames.clear();
                        teamArrays.clear();

                        while (iter.hasNext()) {
                            teamCount += 1;

                            String key = iter.next();

                            teamNames.add(key);

                            // Throws if a team's value is not an array; the catch below then shows
                            // "There is no result" and the dialog is still dismissed.
                            currentParticipants = teamsRow.getJSONArray(key);

                            teamArrays.add(currentParticipants);

                        }

                        List fragments = fragmentsFor(TeamActivityNew.this, teamArrays);
                        // Each load creates a new adapter from the freshly built fragments and
                        // names.
                        pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, teamNames);

                        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
                        viewPager.setAdapter(pagerAdapter);

                        // Creates the tabs from the pager's adapter and keeps the tabs and pages
                        // in step.
                        tabLayout.setupWithViewPager(viewPager);


                        // The version is marked as seen only after the pager is bound, so a failed
                        // parse leaves it as it was.
                        settings.setTeamOldVersion(settings.getTeamNewVersion());


                    } else {
                        Toast.makeText(TeamActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();
                    }

                } catch (
                        JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeamActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();

                } finally {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure the dialog is closed and no message is shown.
                pd.dismiss();
            }
        });

        task.execute();
    }

    /**
     * Static entry point that the request callback uses to reach the instance method
     * createFragments.
     */
    static List fragmentsFor(TeamActivityNew activity, ArrayList teamArrays) {
        return activity.createFragments(teamArrays);
    }


}
