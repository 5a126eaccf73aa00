/*
 * Shows the full result of one match: date, result text, a swipeable pager of images and an
 * expandable list with one group per game. The screen is first filled from the launching Intent
 * and from a JSON string read from the local LoadingHelper store; the "result sent from"
 * preference decides which stored table is used. Rows are parsed into the static MatchCache label
 * list and map, and ExpandableResultAdapter reads those. A refresh asks the server for its current
 * data version and fetches fresh details only when that version differs from the stored one. Fresh
 * data goes through the same populateExpandableList path, which records the new version once it
 * succeeds.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.LoadingHelper;
import adapter.ExpandableResultAdapter;
import adapter.ImagePagerAdapter;

import app.core.CommonUtils;
import app.core.LabelValueHolder;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;
import app.core.StatusBarHelper;

import scorecard.ImageFragment;

import model.MatchCache;

/**
 * onCreate calls initViews, which calls loadLocalResults. That order is required because
 * preferences, resultDatabase, resultList and resultId are all assigned in initViews before
 * loadLocalResults reads them.
 */
public class ResultDetails extends FragmentActivity {
    Activity activity;
    Typeface regularFont, boldFont;
    public int screenWidth, screenHeight;
    ViewPager imagePager;
    ImagePagerAdapter imageAdapter;
    /**
     * Holds one ImageFragment for each ';'-separated path in the "image" extra. The pager adapter
     * is built over this list.
     */
    private List imagePages = new ArrayList<>();
    /**
     * The team names and image URLs are copied into every row string built in
     * populateExpandableList. resultId goes through Integer.parseInt in loadLocalResults, so it
     * must be numeric.
     */
    String resultId, team1Name, team2Name, group, team1ImageUrl = "", team2ImageUrl = "";
    ExpandableListView resultList;
    PreferenceStore preferences;
    LoadingHelper resultDatabase;
    /**
     * Holds the keys of the result JSON object in display order. It is cleared at the start of
     * every populate and fetch, so keys from an earlier load do not pile up.
     */
    public ArrayList sortedKeys = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ResultDetails.this;
        setContentView(R.layout.result_details);
        initViews();
    }

    public void initViews() {
        new StatusBarHelper().setStatusBarColor(activity, "#135841");
        resultDatabase = new LoadingHelper(activity);


        preferences = new PreferenceStore(getApplicationContext());
        // The stored screen size drives all padding as integer percentages. For example, a width
        // of 1080 gives 1080 * 3 / 100 = 32 px on the back button and 21 px for the two-percent
        // paddings.
        screenHeight = preferences.getDeviceHeight();
        screenWidth = preferences.getDeviceWidth();

        String imagePaths = getIntent().getStringExtra("image");
        String time = getIntent().getStringExtra("time");
        String date = getIntent().getStringExtra("date");
        String result = getIntent().getStringExtra("result");
        team1Name = getIntent().getStringExtra("team1");
        team2Name = getIntent().getStringExtra("team2");
        String text1 = getIntent().getStringExtra("text1");
        String text2 = getIntent().getStringExtra("text2");
        String winner_name = getIntent().getStringExtra("winner_name");
        resultId = getIntent().getStringExtra("ID");
        group = getIntent().getStringExtra("group");

        team1ImageUrl = getIntent().getStringExtra("team1_image_url");
        team2ImageUrl = getIntent().getStringExtra("team2_image_url");


        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
        TextView matchSchedule = (TextView) findViewById(R.id.list_title);
        matchSchedule.setText(getResources().getText(R.string.match_results));
        matchSchedule.setTypeface(regularFont);

        ImageView backButton = findViewById(R.id.back);
        backButton.setPadding(screenWidth * 3 / 100, 0, 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        TextView matchDate = (TextView) findViewById(R.id.match_date_time);
        // The date must have at least three dash-separated parts and a numeric month, because this
        // split sits outside the try below. For example, "2020-03-07" gives year "2020", month 3
        // (turned into its abbreviation) and day "07", shown as "07 <abbr> 2020 - <time>".
        String[] parts = date.split("-");
        String year = parts[0];
        String month = parts[1];
        String day = parts[2];
        String monthName = CommonUtils.getMonthAbbreviation(Integer.parseInt(month));

        try {
            // Only the setText lines are guarded. A null time throws from isEmpty and is caught,
            // which leaves the date view with its layout text.
            if (!time.isEmpty()) {
                matchDate.setText(day + " " + monthName + " " + year + " - " + time);
            } else {
                matchDate.setText(day + " " + monthName + " " + year + " - ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        matchDate.setTypeface(boldFont);
        matchDate.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, 0, 0);

        imagePager = (ViewPager) findViewById(R.id.image_pager);
        // Each path becomes one page, so "a.jpg;b.jpg" gives two pages and a value with no ';'
        // gives one.
        String[] array = imagePaths.split(";");
        for (int i = 0; i < array.length; i++) {
            imagePages.add(ImageFragment.newInstance(array[i]));
        }
        imageAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imagePages);
        imagePager.setAdapter(imageAdapter);

        TextView score = (TextView) findViewById(R.id.all_scores);
        score.setText("Score Sheet");
        score.setTypeface(boldFont);
        score.setPadding(screenWidth * 2 / 100, 0, 0, screenWidth / 100);

        TextView vs = (TextView) findViewById(R.id.all_result);
        vs.setTypeface(boldFont);
        vs.setPadding(screenWidth * 2 / 100, 0, 0, screenWidth / 100);

        TextView matchResult = (TextView) findViewById(R.id.detail_result);
        matchResult.setText(result);
        matchResult.setTypeface(boldFont);
        matchResult.setPadding(screenWidth * 2 / 100, 0, 0, 0);


        resultList = (ExpandableListView) findViewById(R.id.expandable_list);

        // Only the exact text "Upcoming Match" shows the "VS" label; any other result text removes
        // the label from the layout.
        if (result.equals("Upcoming Match")) {
            vs.setText("VS");
        } else {
            vs.setVisibility(View.GONE);
        }

        loadLocalResults();
    }

    /**
     * Fresh static MatchCache collections are created so rows from a match shown earlier do not
     * leak in. An adapter over those still-empty collections is attached, and the stored JSON is
     * handed to populateExpandableList.
     */
    public void loadLocalResults() {
        MatchCache.labelItems = new ArrayList();
        MatchCache.cachedList = new ArrayList();
        MatchCache.cachedMap = new HashMap();
        ExpandableResultAdapter adapter = new ExpandableResultAdapter(activity, activity, MatchCache.labelItems, MatchCache.cachedMap);
        resultList.setAdapter(adapter);
        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false keeps the default behaviour, so tapping a group header still
                // expands or collapses it.
                return false;
            }
        });

        // At this point the adapter was built over empty collections, so the loop expands nothing.
        // Groups are expanded again after parsing.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            resultList.expandGroup(i);

        // "Challenge" reads the challenge table and "FinalRound" reads the final-round table. Any
        // other value, including an unset one, falls through to the regular match table. All three
        // are keyed by the numeric result id.
        if (preferences.getResultSendFrom().equals("Challenge")) {
            String json = resultDatabase.getChallengeResult(Integer.parseInt(resultId));
            populateExpandableList(resultList, json);
        } else if (preferences.getResultSendFrom().equals("FinalRound")) {
            String json = resultDatabase.getFinalRoundResult(Integer.parseInt(resultId));
            populateExpandableList(resultList, json);
        } else {
            String json = resultDatabase.getMatchResult(Integer.parseInt(resultId));
            populateExpandableList(resultList, json);
        }
    }

    /**
     * A modal "Updating..." dialog is shown, then a RequestTask runs with no arguments. Its
     * success callback parses the json parameter; the response string it receives is not read. A
     * failure only dismisses the dialog, and the finally block also dismisses it after a
     * JSONException.
     */
    public void populateExpandableList(final ExpandableListView listView, final String json) {
        sortedKeys.clear();
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setMessage("Updating...");
        dialog.show();
        RequestTask rt = new RequestTask(activity);
        rt.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(json);

                    Iterator itr = object.keys();

                    // Each key is appended and the list is re-sorted case-insensitively. The order
                    // is lexicographic, not numeric: "game2", "Game1" and "game10" end up as
                    // "Game1", "game10", "game2".
                    while (itr.hasNext()) {
                        String keyValue = (String) itr.next();
                        sortedKeys.add(keyValue);

                        Collections.sort(sortedKeys, String.CASE_INSENSITIVE_ORDER);
                    }

                    // k follows the index of the label just added, so it always equals i when it
                    // is used below.
                    int k = 0;

                    for (int i = 0; i < sortedKeys.size(); i++) {

                        // The title and time use optString and default to "". Every other field
                        // uses getString, so one missing key throws JSONException. That stops the
                        // loop, leaving earlier rows in MatchCache, and skips the adapter rebuild
                        // and the version update.
                        JSONObject dataObject = object.getJSONObject((String) sortedKeys.get(i));
                        String title = dataObject.optString("title");
                        dataObject.optString("time");
                        String team2Score = dataObject.getString("team_2_score");
                        String team1Score = dataObject.getString("team_1_score");
                        String team1Player1 = dataObject.getString("team_1_participent_1");
                        String team1Player2 = dataObject.getString("team_1_participent_2");
                        String team2Player1 = dataObject.getString("team_2_participent_1");
                        String team2Player2 = dataObject.getString("team_2_participent_2");
                        String team1Player1Rank = dataObject.getString("team_1_participent_1_rank");
                        String team1Player2Rank = dataObject.getString("team_1_participent_2_rank");
                        String team2Player1Rank = dataObject.getString("team_2_participent_1_rank");
                        String team2Player2Rank = dataObject.getString("team_2_participent_2_rank");
                        String historyWebLink = dataObject.getString("history_web_link");

                        // Each side's two players are joined with ';' so the row reader can split
                        // them apart again. With "A" and "B", participant1 becomes "A;B".
                        String participant1 = team1Player1 + ";" + team1Player2;
                        String participant2 = team2Player1 + ";" + team2Player2;

                        System.out.println("team_1_participent_1_rank" + team1Player1Rank);

                        if (team1Player1Rank.isEmpty()) {
                            team1Player1Rank = "";
                        }

                        if (team1Player2Rank.isEmpty()) {
                            team1Player2Rank = "";
                        }

                        if (team2Player1Rank.isEmpty()) {
                            team2Player1Rank = "";
                        }

                        if (team2Player2Rank.isEmpty()) {
                            team2Player2Rank = "";
                        }

                        if (team1Score.isEmpty()) {
                            team1Score = "";
                        }

                        if (team2Score.isEmpty()) {
                            team2Score = "";
                        }

                        if (participant1.isEmpty()) {
                            participant1 = "0;0";
                        }

                        if (participant2.isEmpty()) {
                            participant2 = "0;0";
                        }

                        // Each group gets its own one-element list holding the packed row string.
                        List<MatchCache> list = new ArrayList<>();
                        char[] chars = participant1.toCharArray();
                        int semiColonCount = 0;
                        for (char aChar : chars) {
                            if (aChar == ';') {
                                semiColonCount++;
                            }
                        }

                        // Appending ";0" when no separator is present keeps the row at its fixed
                        // field positions.
                        if (semiColonCount == 0) {
                            participant1 = participant1 + ";" + "0";
                        }

                        chars = participant2.toCharArray();
                        semiColonCount = 0;

                        for (char aChar : chars) {
                            if (aChar == ';') {
                                semiColonCount++;
                            }
                        }
                        if (semiColonCount == 0) {
                            participant2 = participant2 + ";" + "0";
                        }
                        // Packs one row as a ';'-joined string of 15 fields in fixed order: team1
                        // player1, team1 player2, team2 player1, team2 player2, both scores, both
                        // team names, the four ranks, the history link and both team image URLs.
                        // The reader splits by position, so any value containing ';' shifts every
                        // later field, and reordering here requires the same change there.
                        list.add(new MatchCache(participant1 + ";" + participant2 + ";" + team1Score + ";" + team2Score + ";" + team1Name + ";" + team2Name + ";" + team1Player1Rank + ";" + team1Player2Rank + ";" + team2Player1Rank + ";" + team2Player2Rank + ";" + historyWebLink + ";" + team1ImageUrl + ";" + team2ImageUrl));

                        // The value is the title plus the loop index, so two games titled "Round"
                        // at indexes 0 and 2 get the keys "Round0" and "Round2" and do not
                        // overwrite each other in the map. The visible label stays the plain
                        // title.
                        LabelValueHolder labelHolder = new LabelValueHolder();
                        labelHolder.setValue(title + i);
                        labelHolder.setLabel(title);
                        MatchCache.labelItems.add(labelHolder);
                        MatchCache.cachedMap.put(((LabelValueHolder) MatchCache.labelItems.get(k++)).getValue(), list);
                    }

                    // A new adapter is built after the loop so it sees the filled collections, and
                    // every group is expanded so all rows are visible at once.
                    ExpandableResultAdapter adapter = new ExpandableResultAdapter(activity, activity, MatchCache.labelItems, MatchCache.cachedMap);
                    listView.setAdapter(adapter);
                    for (int i = 0; i < adapter.getGroupCount(); i++)
                        listView.expandGroup(i);

                    // Copying the new version into the old one marks the local data as current.
                    // The next refresh then shows "Showing Latest Result" instead of fetching
                    // again, unless the server version changes.
                    preferences.setResultOldVersion(preferences.getResultNewVersion());

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                dialog.dismiss();
            }
        });
        rt.execute(new String[0]);
    }

    /**
     * Used for the refresh and connectivity messages.
     */
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The public void method taking a View fits a layout android:onClick binding. When offline,
     * only a toast is shown and no request is made.
     */
    public void result_Refresh(View v) {
        if (CommonUtils.isNetworkConnected(activity)) {
            RequestTask rt = new RequestTask(activity, "http://golf.league.example/LNL2024/sql_data_version_update.php");
            rt.setResultListener(new RequestTask.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // If the response has fewer than seven comma-separated fields, the index
                        // below throws. The catch logs it, so nothing is shown and no fetch
                        // happens.
                        String[] responses = response.split(",");

                        // The seventh field holds the latest result data version
                        preferences.setResultNewVersion(responses[6]);

                        // Any difference between the stored and server versions triggers a full
                        // fetch, whether the server version is newer or older.
                        if (!preferences.getResultOldVersion().equals(preferences.getResultNewVersion())) {
                            fetchMatchDetails();
                        } else {
                            showToast("Showing Latest Result");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed version check is silent: no toast and no retry.
                @Override
                public void onFailure(String msg) {
                }
            });
            rt.execute(new String[0]);
        } else {
            showToast("No Internet Connection");
        }
    }

    /**
     * The id is posted as the form field "the_result_id". The server's "result_data" string is
     * then handed to populateExpandableList, which parses and renders it the same way as locally
     * stored data. The static caches and sortedKeys are reset first so the new rows replace the
     * old ones.
     */
    public void fetchMatchDetails() {
        if (CommonUtils.isNetworkConnected(activity)) {
            sortedKeys.clear();
            ExpandableListView expandableListView;
            ExpandableResultAdapter expandableResultAdapter;
            expandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
            expandableListView.setGroupIndicator(null);
            MatchCache.labelItems = new ArrayList();
            MatchCache.cachedList = new ArrayList();
            MatchCache.cachedMap = new HashMap();
            expandableResultAdapter = new ExpandableResultAdapter(activity, activity, MatchCache.labelItems, MatchCache.cachedMap);
            RequestParams params = new RequestParams();
            params.put("the_result_id", resultId);
            AsyncHttpClient client = new AsyncHttpClient();
            // The callback runs after the network call returns, so the list and the date view are
            // only updated once the server answers.
            client.post("http://golf.league.example/LNL2024/sync_the_result2.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The body is decoded with the platform default charset before JSON parsing.
                    String response = new String(bytes);
                    try {
                        JSONObject object = new JSONObject(response);
                        String matchDate = "";
                        String time = "";
                        String result = "";
                        JSONArray array = object.getJSONArray("show_current_match_details");

                        String result_data = "";
                        // When several records come back, only the last one's values are kept;
                        // with an empty array, or a date without two dashes, the date line is left
                        // as it was.
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            // The id, teams and image_name values are not used, but getString
                            // still throws if any of them is missing. That aborts the whole
                            // update, including the date and result text.
                            jsonObject.getString("id");
                            jsonObject.getString("teams");
                            matchDate = jsonObject.getString("date");
                            time = jsonObject.getString("time");
                            result = jsonObject.getString("results");
                            jsonObject.getString("image_name");
                            result_data = jsonObject.getString("result_data");
                        }
                        TextView matchDateText = (TextView) findViewById(R.id.match_date_time);

                        TextView detailResult = (TextView) findViewById(R.id.detail_result);
                        // With an empty array, result stays "", so the result line is cleared.
                        detailResult.setText(result);

                        try {
                            String[] parts = matchDate.split("-");
                            String year = parts[0];
                            String month = parts[1];
                            String day = parts[2];
                            String monthName = CommonUtils.getMonthAbbreviation(Integer.parseInt(month));
                            matchDateText.setText(day + " " + monthName + " " + year + " - " + time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The local adapter's group count is zero here, so this loop expands
                        // nothing. Expansion happens inside populateExpandableList.
                        for (int i1 = 0; i1 < expandableResultAdapter.getGroupCount(); i1++)
                            expandableListView.expandGroup(i1);

                        // This runs the same progress-dialog and parse path as local loading. On
                        // success it also records the new version as current.
                        populateExpandableList(expandableListView, result_data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } else {
            // The connectivity check is repeated here because fetchMatchDetails is public and can
            // be called on its own, outside result_Refresh.
            showToast("No Internet Connection");
        }
    }

}
