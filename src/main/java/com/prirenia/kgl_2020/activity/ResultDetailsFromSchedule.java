/*
 * Shows one match result: a header with the match date and time, a pager of match images, the
 * result text, and an expandable list of sub-match groups. onCreate reads everything from the
 * launching intent, sizes views as percentages of the screen size stored in PreferenceStore, and
 * ends by calling setupList, which binds an empty adapter and loads the intent's group JSON
 * through loadResultData. loadResultData rebuilds the static MatchCache collections and rebinds
 * the list, then stores the current result version as the old one. result_Refresh compares the
 * server's version with that stored one and, when they differ, loadMatchDetails posts the result
 * id, updates the image, date and result from the reply, and passes the reply's group JSON back
 * into loadResultData.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

import adapter.ExpandableResultAdapter;
import adapter.ImagePagerAdapter;

import app.core.CommonUtils;
import app.core.LabelValueHolder;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;

import data.LoadingHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import scorecard.ImageFragment;

import model.MatchCache;

public class ResultDetailsFromSchedule extends FragmentActivity {
    Activity activity;
    PreferenceStore prefs;
    ExpandableListView resultList;
    Typeface regularFont, boldFont;
    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    ImageView matchImage;
    /**
     * Only the value "Yes", in any case, lets list groups open; the default and any other value of
     * the optional extra keep them shut (see setupList).
     */
    String showParticipantsName="No";
    public int screenHeight, screenWidth;
    /**
     * Keys of the current group JSON in case-insensitive order; every loadResultData call clears
     * and refills it, and groups are built by index into it.
     */
    public ArrayList groupKeys = new ArrayList();

    /**
     * resultId is posted by loadMatchDetails, resultData holds the intent's group JSON for the
     * first load, and the two team names are copied into every list entry.
     */
    String resultId, group, resultData, team1Name, team2Name, matchResult;
    String team1ImageUrl = "";
    String team2ImageUrl = "";

    // Image pages shown in the view pager
    private List imagePages = new ArrayList<>();

    LoadingHelper imageHelper;

    /**
     * Refreshes the screen from the server for resultId. Does nothing but show a toast when
     * offline. The reply's last details entry sets the image, result and date, and its result_data
     * string becomes the new group JSON.
     */
    public void loadMatchDetails() {

        if (CommonUtils.isNetworkConnected(activity)) {
            groupKeys.clear();
            // The shared static collections are replaced with empty ones before the request, so
            // the groups built later start from an empty list.
            MatchCache.groups = new ArrayList();
            MatchCache.items = new ArrayList();
            MatchCache.matchMap = new HashMap();
            new ExpandableResultAdapter(activity, activity, MatchCache.groups, MatchCache.matchMap);
            String url = "http://scores.example/league/sync_the_result2.php";

            RequestParams resultRequestParams = new RequestParams();
            resultRequestParams.put("the_result_id", resultId);

            AsyncHttpClient resultClient = new AsyncHttpClient();
            resultClient.post(url, resultRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int resultStatusCode, Header[] resultHeaders, byte[] resultResponseBody) {

                    String resultResponseData = new String(resultResponseBody);
                    // Each field starts empty. With an empty details array, resultData stays "",
                    // and loadResultData later fails to parse it and shows its no-result toast.
                    String resultId = "", resultTeam = "", resultDate = "", resultTime = "", resultResult = "", resultData = "", img = "";
                    try {

                        JSONObject resultObject = new JSONObject(resultResponseData);

                        JSONArray detailsArray = resultObject.getJSONArray("show_current_match_details");
                        // With several entries, each pass overwrites the locals, so only the last
                        // entry's values are used.
                        for (int r1 = 0; r1 < detailsArray.length(); r1++) {
                            JSONObject details = detailsArray.getJSONObject(r1);
                            resultId = details.optString("id");
                            resultTeam = details.optString("teams");
                            resultDate = details.optString("date");
                            resultTime = details.optString("time");
                            resultResult = details.optString("results");
                            img = details.optString("image_name");
                            resultData = details.optString("result_data");
                        }

                        // A half-size thumbnail loads first; the no-item drawable is shown if the
                        // load fails.
                        RequestBuilder<Drawable> imageRequest = Glide.with(activity).load(img).thumbnail(0.5f).error(R.drawable.no_item_available);
                        imageRequest.placeholder(android.R.drawable.progress_indeterminate_horizontal).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(matchImage);

                        TextView txtDateTime = findViewById(R.id.text_time);
                        TextView textResult = findViewById(R.id.text_result);
                        // Whether the server's result text is shown depends on the intent's
                        // matchResult and not on the reply. The literal string "null" means there
                        // is no result.
                        if (!matchResult.equalsIgnoreCase("null")) {
                            textResult.setText(resultResult);
                        }
                        // The date must have the form year-month-day, for example "2019-07-04".
                        // That gives day "04", the month name for 7, and year "2019". With fewer
                        // than three parts, or a month that is not a number, the time line is left
                        // as it was.
                        try {
                            String[] arrSplit = resultDate.split("-");
                            String year = arrSplit[0];
                            String month = arrSplit[1];
                            String day = arrSplit[2];
                            String monthName = CommonUtils.getMonthAbbreviation(Integer.parseInt(month));
                            String realdate = day + ' ' + monthName + ' ' + year + " - " + resultTime;
                            txtDateTime.setText(realdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This is the local resultData from the reply, which shadows the field, so
                        // the groups come from the server and not from the intent.
                        loadResultData(resultData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the reply is not a JSON object or lacks the details array,
                        // before any view has changed.
                        showToast(CommonUtils.connectionErrorMessage);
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

    /**
     * Resets the static MatchCache collections, attaches an adapter over them, and then fills the
     * list from the intent's group JSON.
     */
    public void setupList() {

        MatchCache.groups = new ArrayList();
        MatchCache.items = new ArrayList();
        MatchCache.matchMap = new HashMap();

        ExpandableResultAdapter adapter = new ExpandableResultAdapter(activity, activity, MatchCache.groups, MatchCache.matchMap);
        resultList.setAdapter(adapter);
        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list does not expand the group.
                // Returning false lets the list expand or collapse it as usual.
                if (showParticipantsName.equalsIgnoreCase("Yes")) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        loadResultData(resultData);
    }

    public void loadResultData(String json) {

        // Keys from an earlier call must be dropped, or they would be looked up again in the new
        // JSON.
        groupKeys.clear();

        // The dialog cannot be cancelled, and dimming is turned off. Both callbacks dismiss it, so
        // it stays up until the request ends.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setMessage("Updating...");
        dialog.show();

        // The task gets no URL here, and its result string is never read. Its success only starts
        // the parsing of json, and its failure leaves the list as it was.
        RequestTask requestTask = new RequestTask(activity);
        requestTask.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Groups are parsed from the json parameter, captured before the request
                    // runs.
                    JSONObject object = new JSONObject(json);

                    // Keys are sorted case-insensitively, so {"b","A","c"} gives the groups A, b,
                    // c. Sorting after each insertion ends in the same order as one sort after the
                    // loop.
                    Iterator<?> keyIterator = object.keys();
                    while (keyIterator.hasNext()) {
                        String groupKey = (String) keyIterator.next();

                        groupKeys.add(groupKey);
                        Collections.sort(groupKeys, String.CASE_INSENSITIVE_ORDER);
                    }

                    // Loop through each key (group heading)
                    int i = 0, j = 0;
                    while (i < groupKeys.size()) {

                        // getJSONObject throws if a key's value is not an object. That stops the
                        // loop, skips the rebinding, and shows the no-result toast, while groups
                        // added before it stay in MatchCache.
                        JSONObject arrayData = object.getJSONObject(groupKeys.get(i).toString());
                        String title = arrayData.optString("title");
                        String time = arrayData.optString("time");
                        String tee = arrayData.optString("tee");
                        String team_2_score = arrayData.optString("team_2_score");
                        String team_1_score = arrayData.optString("team_1_score");
                        String team_1_participent_1 = arrayData.optString("team_1_participent_1");
                        String team_1_participent_2 = arrayData.optString("team_1_participent_2");
                        String team_2_participent_1 = arrayData.optString("team_2_participent_1");
                        String team_2_participent_2 = arrayData.optString("team_2_participent_2");
                        String team_1_participent_1_rank = arrayData.optString("team_1_participent_1_rank");
                        String team_1_participent_2_rank = arrayData.optString("team_1_participent_2_rank");
                        String team_2_participent_1_rank = arrayData.optString("team_2_participent_1_rank");
                        String team_2_participent_2_rank = arrayData.optString("team_2_participent_2_rank");
                        String history_web_link = arrayData.optString("history_web_link");
                        String team1Players = team_1_participent_1 + ";" + team_1_participent_2;
                        String team2Players = team_2_participent_1 + ";" + team_2_participent_2;

                        // The adapter reads the entry fields from one ';'-joined string
                        ArrayList data = new ArrayList();
                        // The adapter splits this string on ';' and reads fields by position, so
                        // the order here must match the adapter. The player pairs hold two ';'-joined
                        // participants each, so the entry carries fifteen fields. A ';' inside
                        // any value shifts every later field.
                        data.add(new MatchCache(team1Players + ";" + team2Players + ";" + team_1_score + ";" + team_2_score + ";" + team1Name + ";" + team2Name + ";" + team_1_participent_1_rank + ";" + team_1_participent_2_rank + ";" + team_2_participent_1_rank + ";" + team_2_participent_2_rank + ";" + history_web_link + ";" + team1ImageUrl + ";" + team2ImageUrl));
                        LabelValueHolder group = new LabelValueHolder();
                        // The index keeps the map keys distinct. Two groups titled "Match" get the
                        // values "Match0" and "Match1" but show the same label.
                        group.setValue(title + i);
                        group.setLabel(title);
                        MatchCache.groups.add(group);
                        // j advances with i, so it points at the group just added, and that
                        // group's value keys its one-entry list.
                        MatchCache.matchMap.put(((LabelValueHolder) MatchCache.groups.get(j)).getValue(), data);
                        j++;
                        i++;
                    }

                    // A fresh adapter over the rebuilt collections replaces the one bound earlier.
                    ExpandableResultAdapter adapter = new ExpandableResultAdapter(activity, activity, MatchCache.groups, MatchCache.matchMap);
                    resultList.setAdapter(adapter);
                    // Marks the shown data as current. result_Refresh then finds both versions
                    // equal and skips reloading until the server reports a newer version.
                    prefs.setResultOldVersion(prefs.getResultNewVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("There is no result");
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the dialog is closed; the list and the stored versions are left
                // unchanged.
                dialog.dismiss();
            }
        });
        requestTask.execute();
    }

    public void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorecard_viewpager_demo);
        String img = "";
        String time = "";
        String date = "";

        try {

            activity = ResultDetailsFromSchedule.this;
            imageHelper = new LoadingHelper(activity);
            prefs = new PreferenceStore(this.getApplicationContext());
            // These stored dimensions drive every percentage-based height and padding below.
            screenHeight = prefs.getDeviceHeight();
            screenWidth = prefs.getDeviceWidth();

            img = getIntent().getStringExtra("image");
            time = getIntent().getStringExtra("time");
            date = getIntent().getStringExtra("date");

            if (getIntent().hasExtra("show_participants_name")) {
                showParticipantsName = getIntent().getStringExtra("show_participants_name");
            }

            matchResult = getIntent().getStringExtra("result");
            team1Name = getIntent().getStringExtra("team1");
            team2Name = getIntent().getStringExtra("team2");
            String text1 = getIntent().getStringExtra("text1");
            String text2 = getIntent().getStringExtra("text2");
            String winnerName = getIntent().getStringExtra("winner_name");
            resultId = getIntent().getStringExtra("ID");
            group = getIntent().getStringExtra("group");
            resultData = getIntent().getStringExtra("result_data");
            team1ImageUrl = getIntent().getStringExtra("team1_image_url");
            team2ImageUrl = getIntent().getStringExtra("team2_image_url");


            regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
            boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

            RelativeLayout headerLayout = findViewById(R.id.hhh);
            // The header is 8% of the screen height, with integer division: a height of 1920 gives
            // 15360 / 100 = 153 pixels.
            headerLayout.getLayoutParams().height = (screenHeight * 8) / 100;
            TextView textTitle = findViewById(R.id.title);
            textTitle.setText(getResources().getText(R.string.result));
            textTitle.setTypeface(regularFont);

            ImageView return_back = findViewById(R.id.return_back_stack);
            return_back.setPadding((screenWidth * 3) / 100, 0, 0, 0);
            return_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Calling finish after onBackPressed makes sure this screen closes.
                    onBackPressed();
                    finish();
                }
            });

            TextView txtDateTime = findViewById(R.id.text_time);

            // The date extra must have three '-' parts with a numeric month. Otherwise, or if it
            // is missing, the exception escapes to the outer catch, and the image pager, result
            // and list are never set up.
            String[] arrSplit = date.split("-");
            String year = arrSplit[0];
            String month = arrSplit[1];
            String day = arrSplit[2];
            String monthName = CommonUtils.getMonthAbbreviation(Integer.parseInt(month));
            try {
                // A missing time extra throws here and is caught, which leaves the date line
                // empty. An empty time gives the same text as the other branch, such as "04 Jul
                // 2019 - ".
                if (!time.isEmpty()) {
                    String realdate = day + ' ' + monthName + ' ' + year + " - " + time;
                    txtDateTime.setText(realdate);
                } else {
                    String realdate = day + ' ' + monthName + ' ' + year + " - " + "";
                    txtDateTime.setText(realdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            txtDateTime.setTypeface(boldFont);
            txtDateTime.setPadding((screenWidth * 2) / 100, (screenWidth * 2) / 100, 0, 0);


            matchImage = findViewById(R.id.background_picture);
            // The match image and the pager container each take 30% of the screen height.
            matchImage.getLayoutParams().height = (screenHeight * 30) / 100;

            RelativeLayout pagerLayout = findViewById(R.id.viewPager);
            pagerLayout.getLayoutParams().height = (screenHeight * 30) / 100;
            viewPager = findViewById(R.id.view_pager);

            // The image extra may hold several ';'-separated URLs, one pager page each:
            // "a.jpg;b.jpg" gives two pages.
            String[] urls = img.split(";");
            for (int i = 0; i < urls.length; i++) {
                imagePages.add(ImageFragment.newInstance(urls[i]));
            }

            // Create an adapter for the ViewPager
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imagePages);
            viewPager.setAdapter(pagerAdapter);

            TextView textScoreCard = findViewById(R.id.text1_score_details);
            textScoreCard.setText("Score Sheet");
            textScoreCard.setTypeface(boldFont);
            textScoreCard.setPadding((screenWidth * 2) / 100, 0, 0, (screenWidth) / 100);

            TextView textTime = findViewById(R.id.text2_time);
            textTime.setTypeface(boldFont);
            textTime.setPadding((screenWidth * 2) / 100, 0, 0, (screenWidth) / 100);

            TextView textResult = findViewById(R.id.text_result);
            // matchResult must be present. The literal "null" leaves the result text empty, and a
            // missing extra throws, which skips the list setup.
            if (!matchResult.equalsIgnoreCase("null")) {
                textResult.setText(matchResult);
            }
            textResult.setTypeface(boldFont);
            textResult.setPadding((screenWidth * 2) / 100, 0, 0, 0);


            resultList = findViewById(R.id.list_score_details);

            // Only the exact, case-sensitive text "Upcoming Match" shows "VS". Any other result
            // hides that line.
            if (matchResult.equals("Upcoming Match")) {
                textTime.setText("VS");
            } else {
                textTime.setVisibility(View.GONE);
            }

            // Runs last because it needs resultList and the intent's resultData to be set.
            setupList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the server's data version and reloads only when it differs from the version saved by
     * the last successful loadResultData. Shows a toast when offline.
     */
    public void result_Refresh(View v) {


        if (CommonUtils.isNetworkConnected(activity)) {
            String checkdataVersionUrl2 = "http://scores.example/league/sql_data_version_update.php";

            RequestTask requestVersion = new RequestTask(activity, checkdataVersionUrl2);
            requestVersion.setResultListener(new RequestTask.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    // The reply is comma-separated, and its seventh field is the result version,
                    // so "a,b,c,d,e,f,12" stores "12". A reply with fewer than seven fields throws
                    // here.
                    String[] arrSplit = result.split(",");
                    String resultNVersion = arrSplit[6];
                    prefs.setResultNewVersion(resultNVersion);
                    // Once loadMatchDetails and its loadResultData succeed, the old version is set
                    // to this new one, so the next refresh shows the latest-result toast.
                    if (!prefs.getResultOldVersion().equals(prefs.getResultNewVersion())) {
                        loadMatchDetails();
                    } else {
                        showToast("Showing Latest Result");
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
            requestVersion.execute();
        } else {
            showToast("No Internet Connection");
        }
    }
}
