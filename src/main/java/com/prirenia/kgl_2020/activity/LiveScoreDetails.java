/*
 * Shows one match's details: an image pager built from a semicolon-separated list of image names,
 * and an expandable list of groups read from match details stored locally under the match id.
 * onCreate sets activity and then calls initViews, which reads the launching intent extras, fills
 * the pager and calls loadScoreboard. loadScoreboard resets the static MatchCache collections and
 * passes the stored JSON to loadMatchDetails, which rebuilds the list. result_Refresh posts the
 * match id to the server, replaces the stored matches and the pager fragments with the response,
 * and then reloads the list the same way. The list adapter and the detail parser share
 * MatchCache.groupLabels and MatchCache.matchesByGroup, so each reload must start with them
 * emptied.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.core.CommonUtils;
import app.core.LabelValueHolder;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;
import app.core.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import data.LoadingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.ExpandableResultAdapter;
import adapter.ImagePagerAdapter;

import scorecard.ImageFragment;

import model.MatchCache;
import model.MatchInfo;

public class LiveScoreDetails extends FragmentActivity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;

    /**
     * Copied from intent extras in initViews; match_id must be a decimal integer string because it
     * goes through Integer.parseInt, and Team1 and Team2 are written into every list row's detail
     * string.
     */
    String match_id;
    String Team1;
    String Team2;

    /**
     * Team image values from the intent; they are appended to each row's detail string and also
     * passed into every MatchInfo saved on refresh.
     */
    String team1_img;
    String team2_img;

    PreferenceStore preferences;

    private Activity activity;
    /**
     * Local store that is read by match id for the details JSON and, on refresh, cleared and
     * refilled with MatchInfo records.
     */
    LoadingHelper matchdb;
    public int screenHeight, screenWidth;
    Typeface regularFont, boldFont;

    /**
     * Top-level keys of the details JSON in case-insensitive order; while loadMatchDetails runs,
     * position i here matches position i in MatchCache.groupLabels.
     */
    public ArrayList groupList = new ArrayList();

    /**
     * MatchInfo records from the latest refresh response; emptied at the start of each refresh.
     */
    ArrayList match_list = new ArrayList();
    /**
     * Fragments behind the image pager, one per semicolon-separated image name; cleared and
     * refilled on refresh.
     */
    private List myFragment = new ArrayList();

    public void initViews() {
        new StatusBarHelper().setStatusBarColor(activity, "#135841");
        matchdb = new LoadingHelper(activity);
        preferences = new PreferenceStore(getApplicationContext());
        screenHeight = preferences.getDeviceHeight();
        screenWidth = preferences.getDeviceWidth();
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

        TextView txtTitle = findViewById(R.id.activity_title);
        txtTitle.setText(getResources().getText(R.string.schedule_results));
        txtTitle.setTypeface(boldFont);
        TextView txt_team_label = findViewById(R.id.txt_team_label);
        txt_team_label.setTypeface(boldFont);


        ImageView imvBack = findViewById(R.id.imv_back);
        // Left padding is 3% of the stored device width, rounded down by integer division; for
        // example, a width of 1080 gives 3240 / 100 = 32 px.
        imvBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The "image" extra must be present, because calling split on a null string throws
        // NullPointerException, and nothing here catches it.
        String image_list = intent.getStringExtra("image");
        match_id = intent.getStringExtra("ID");
        Team1 = intent.getStringExtra("team1");
        Team2 = intent.getStringExtra("team2");

        team1_img = intent.getStringExtra("team1_image");
        team2_img = intent.getStringExtra("team2_image");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        String separator = ";"; // Being split
        // String.split drops trailing empty strings, but an empty input still yields one empty
        // element. So "a;b" gives two fragments, while "" gives one fragment with an empty name.
        String[] array = image_list.split(separator);
        for (int i = 0; i < array.length; i++) {
            myFragment.add(ImageFragment.newInstance(array[i]));
        }

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), myFragment);
        viewPager.setAdapter(pagerAdapter);

        // Runs only after the intent extras are read, because loadScoreboard parses match_id.
        loadScoreboard();


    }

    public void loadScoreboard() {
        ExpandableListView expandList = (ExpandableListView) findViewById(R.id.expand_list);
        expandList.setGroupIndicator(null);

        // Replaces the static collections shared with ExpandableResultAdapter and
        // loadMatchDetails; loadMatchDetails adds a label at index i and then reads it back by
        // index, so these must start empty.
        MatchCache.groupLabels = new ArrayList();
        MatchCache.cachedMatches = new ArrayList();
        MatchCache.matchesByGroup = new HashMap();

        ExpandableResultAdapter listXAdapter = new ExpandableResultAdapter(activity, activity, MatchCache.groupLabels, MatchCache.matchesByGroup);

        // Attached with empty collections, so the list shows no rows until loadMatchDetails
        // installs a filled adapter.
        expandList.setAdapter(listXAdapter);
        for (int i = 0, count = listXAdapter.getGroupCount(); i < count; i++)
            expandList.expandGroup(i);

        // A missing or non-numeric ID makes Integer.parseInt throw NumberFormatException here,
        // before loadMatchDetails is reached.
        String matchDetailsJson = matchdb.getStoredMatchDetails(Integer.parseInt(match_id));

        loadMatchDetails(expandList, matchDetailsJson);
    }

    /**
     * Parses matchDetailsJson only after RequestTask succeeds; the task's own result string is
     * ignored. Each top-level key becomes one group with exactly one child.
     */
    public void loadMatchDetails(final ExpandableListView expandableList, final String matchDetailsJson) {


        // The dialog cannot be cancelled and stays up until the task's success or failure callback
        // dismisses it; clearing FLAG_DIM_BEHIND keeps the screen behind it undimmed.
        final ProgressDialog progressDialog = new ProgressDialog(activity);           //Instantiate the Progress Dialog
        progressDialog.setCancelable(false);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Updating...");                  //Set the massage to be displayed in the Progress
        progressDialog.show();

        // Emptied so that keys from an earlier load are not mixed in with the new ones.
        groupList.clear();

        RequestTask task = new RequestTask(activity);
        task.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String jsonString) {


                try {
                    System.out.println("getJsonResponse" + matchDetailsJson);

                    // Text that is not a JSON object throws here; the catch below only logs it, so
                    // the list keeps whatever adapter it already had.
                    JSONObject json = new JSONObject(matchDetailsJson);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        groupList.add(key);
                        // Sorting after every insert still leaves the final list in
                        // case-insensitive order, and that order becomes the group order; for
                        // example, keys "b", "A", "c" end up as A, b, c.
                        Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                    }
                    int i = 0;
                    for (i = 0; i < groupList.size(); i++) {

                        String key = (String) groupList.get(i);
                        // Each key must map to an object. The title, time, tee and score fields
                        // are optional because optString gives "" when they are absent, but every
                        // participant, rank and history_web_link field uses getString, so one
                        // missing field throws and abandons the whole rebuild.
                        JSONObject playersObject = json.getJSONObject(key);

                        String server_title = playersObject.optString("title");
                        String time = playersObject.optString("time");
                        String tee_box = playersObject.optString("tee");
                        String team_2_score = playersObject.optString("team_2_score");
                        String team_1_score = playersObject.optString("team_1_score");


                        String team_1_participant_1 = playersObject.getString("team_1_participent_1");
                        String team_1_participant_2 = playersObject.getString("team_1_participent_2");

                        String team_2_participant_1 = playersObject.getString("team_2_participent_1");
                        String team_2_participant_2 = playersObject.getString("team_2_participent_2");

                        String team_1_participant_1_rank = playersObject.getString("team_1_participent_1_rank");
                        String team_1_participant_2_rank = playersObject.getString("team_1_participent_2_rank");

                        String team_2_participant_1_rank = playersObject.getString("team_2_participent_1_rank");
                        String team_2_participant_2_rank = playersObject.getString("team_2_participent_2_rank");

                        String team_1_player = team_1_participant_1 + ";" + team_1_participant_2;
                        String team_2_player = team_2_participant_1 + ";" + team_2_participant_2;


                        String history_web_link = playersObject.getString("history_web_link");


                        if (team_1_participant_1_rank.isEmpty()) {
                            team_1_participant_1_rank = "";
                        }

                        if (team_1_participant_2_rank.isEmpty()) {
                            team_1_participant_2_rank = "";
                        }

                        if (team_2_participant_1_rank.isEmpty()) {
                            team_2_participant_1_rank = "";
                        }
                        if (team_2_participant_2_rank.isEmpty()) {
                            team_2_participant_2_rank = "";
                        }

                        // A score that is empty, or is the literal text "null" in any letter case,
                        // is shown as an empty string.
                        if (team_1_score.isEmpty() || team_1_score.equalsIgnoreCase("null")) {
                            team_1_score = "";
                        }
                        if (team_2_score.isEmpty() || team_2_score.equalsIgnoreCase("null")) {
                            team_2_score = "";
                        }


                        if (team_1_player.isEmpty()) {
                            team_1_player = "0;0";
                        }
                        if (team_2_player.isEmpty()) {
                            team_2_player = "0;0";
                        }


                        // Joins 15 positional fields with ';': four participants, two scores, the
                        // two team names, four ranks, the history link and the two team images.
                        // For example, participants A, B, C, D, scores 3 and 2, teams X and Y,
                        // empty ranks, link L and images i1, i2 give
                        // "A;B;C;D;3;2;X;Y;;;;;L;i1;i2". An empty value keeps its slot, and a ';'
                        // inside any value adds an extra field.
                        String strMatchdetails = team_1_player + ";" + team_2_player + ";" + team_1_score + ";" + team_2_score + ";" + Team1 + ";" + Team2 + ";" + team_1_participant_1_rank + ";"

                                + team_1_participant_2_rank + ";" + team_2_participant_1_rank + ";" + team_2_participant_2_rank + ";" + history_web_link + ";" + team1_img + ";" + team2_img;
                        List<MatchCache> matches = new ArrayList<MatchCache>();
                        MatchCache cache = new MatchCache(strMatchdetails);
                        matches.add(cache);

                        LabelValueHolder label = new LabelValueHolder();
                        // The index suffix keeps the map key unique even when titles repeat: two
                        // groups titled "Hole" at positions 0 and 1 get the keys "Hole0" and
                        // "Hole1", while both still display "Hole".
                        label.setValue(server_title + i);
                        label.setLabel(server_title + "");
                        MatchCache.groupLabels.add(label);
                        // Reads back the label just added at index i; this lines up only because
                        // groupLabels was emptied before this load began.
                        MatchCache.matchesByGroup.put(((LabelValueHolder) MatchCache.groupLabels.get(i)).getValue(), matches);

                    }


                    // A new adapter over the now-filled collections replaces the empty one, and
                    // then every group is expanded.
                    ExpandableResultAdapter listXAdapter = new ExpandableResultAdapter(activity, activity, MatchCache.groupLabels, MatchCache.matchesByGroup);
                    expandableList.setAdapter(listXAdapter);
                    progressDialog.dismiss();
                    for (int j = 0, count = listXAdapter.getGroupCount(); j < count; j++)
                        expandableList.expandGroup(j);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Dismissed again so the dialog also closes when parsing threw before the
                // dismissal above; dismissing a dialog that is already closed has no effect.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(String error) {

                // On failure the dialog closes, and the list keeps the empty adapter set by the
                // caller.
                progressDialog.dismiss();
            }
        });

        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_score_details);
        // activity must be set before initViews, because the helpers, fonts and dialogs all use it
        // as their context.
        activity = this;
        initViews();
    }


    /**
     * Reloads the match from the server; the View argument is not used. When offline, only a toast
     * is shown and nothing is reset.
     */
    public void result_Refresh(View v) {
        if (CommonUtils.isNetworkConnected(activity)) {

            ExpandableListView expandList = (ExpandableListView) findViewById(R.id.expand_list);
            expandList.setGroupIndicator(null);

            // Emptied before the request, so the later loadMatchDetails call can index labels from
            // zero.
            MatchCache.groupLabels = new ArrayList();
            MatchCache.cachedMatches = new ArrayList();
            MatchCache.matchesByGroup = new HashMap();

            ExpandableResultAdapter listXAdapter = new ExpandableResultAdapter(activity, activity, MatchCache.groupLabels, MatchCache.matchesByGroup);


            // Cleared before the request is sent, so their contents are rebuilt only from this
            // response.
            match_list.clear();
            myFragment.clear();

            RequestParams params = new RequestParams();
            params.put("the_match_id", match_id);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://golf.example/LNL2024/sync_the_match2.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    String resStr = new String(responseBody);


                    try {
                        String resIdentification = "show_current_match_details";
                        JSONObject resData = new JSONObject(resStr);
                        // The response must hold an array under this key; otherwise a
                        // JSONException skips everything below, and the stored matches stay
                        // untouched because clearMatches has not run yet.
                        JSONArray resJsonArray = resData.getJSONArray(resIdentification);
                        JSONObject resJsonObj = null;


                        // Stored matches are wiped before the loop. If a later entry lacks a
                        // field, getString throws: only the entries before it stay saved, and
                        // neither the pager nor the list is updated.
                        matchdb.clearMatches();
                        String image_list = "";
                        for (int i = 0; i < resJsonArray.length(); i++) {
                            resJsonObj = resJsonArray
                                    .getJSONObject(i);


                            String matchId = resJsonObj.getString("id");
                            String teamsId = resJsonObj.getString("teams");
                            String server_date = resJsonObj.getString("date");
                            String server_time = resJsonObj.getString("time");
                            String server_title = resJsonObj.getString("score_board");
                            String server_winner = resJsonObj.getString("winner_name");
                            String server_images = resJsonObj.getString("results");
                            // Overwritten for every entry, so the pager uses only the last entry's
                            // image names. With an empty array it stays "", and the pager gets one
                            // fragment with an empty name.
                            image_list = resJsonObj.getString("image_name");


                            String image_team1 = resJsonObj.getString("team1");
                            String image_team2 = resJsonObj.getString("team2");
                            String oppo_team_1 = resJsonObj.getString("text1");
                            String oppo_team_2 = resJsonObj.getString("text2");
                            String result_data = resJsonObj.getString("result_data");
                            String live_score_text = resJsonObj.optString("live_score_text");
                            // team1_img and team2_img come from the intent, while image_team1 and
                            // image_team2 come from this entry's team1 and team2 fields.
                            MatchInfo match = new MatchInfo(matchId, teamsId, server_date, server_time, server_title, server_winner, server_images, image_list, team1_img, team2_img, image_team1, image_team2, oppo_team_1, oppo_team_2, result_data, live_score_text);
                            match_list.add(match);
                            matchdb.saveMatch(match);

                        }

                        String separator = ";"; // Being split
                        String[] array = image_list.split(separator);
                        for (int i = 0; i < array.length; i++) {
                            myFragment.add(ImageFragment.newInstance(array[i]));
                        }


                        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), myFragment);
                        viewPager.setAdapter(pagerAdapter);


                        // This adapter wraps the collections emptied above; loadMatchDetails later
                        // replaces it with one built from the refreshed details.
                        listXAdapter.notifyDataSetChanged();
                        expandList.setAdapter(listXAdapter);


                        for (int i = 0, count = listXAdapter.getGroupCount(); i < count; i++)
                            expandList.expandGroup(i);

                        // Reads back the details just saved by saveMatch for this match id and
                        // rebuilds the list from them.
                        String matchDetailsJson = matchdb.getStoredMatchDetails(Integer.parseInt(match_id));

                        loadMatchDetails(expandList, matchDetailsJson);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

}
