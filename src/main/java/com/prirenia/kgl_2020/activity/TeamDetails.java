/*
 * Shows one team's members, upcoming schedule and results in three tab panels, keyed by a team id
 * and name passed as intent extras. onCreate reads the extras, may show a full-screen popup image
 * that closes itself after four seconds, sets the layout and calls initViews. initViews sizes
 * views from stored screen dimensions, wires the tabs and loads members first. Each tab click
 * recolours the tabs and underlines, switches the visible panel and calls a load method that
 * checks connectivity and then posts to one shared endpoint. Each fetch reads a different array
 * from the JSON reply into its own list and installs a new adapter, and the search field filters
 * only the members adapter.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.kgl_2020.R;
import adapter.MemberAdapter;
import adapter.ResultAdapter;
import adapter.ScheduleAdapter;
import model.MemberInfo;
import model.ResultInfo;
import model.ScheduleInfo;
import data.LoadingHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in onCreate and initViews, then read by the tab listeners, the network
 * callbacks and the search watcher.
 */
public class TeamDetails extends FragmentActivity {

    /**
     * Created in initViews; supplies the stored screen size and the team's played count shown in
     * the header.
     */
    PreferenceStore preferences;
    public TextView homeHeadingLabel;
    EditText searchField;
    /**
     * The three lists are reused for the activity's lifetime; each fetch clears its list before
     * refilling it, so repeated tab clicks do not add duplicate rows.
     */
    ArrayList members = new ArrayList();
    ArrayList schedules = new ArrayList();
    ArrayList results = new ArrayList();
    /**
     * Used as percentage bases for sizing, e.g. a height of 2000 gives a 160 px height fixer at 8
     * percent.
     */
    public int screenHeight, screenWidth;
    Typeface regularFont, boldFont;
    /**
     * Set to this at the very start of onCreate, because dialogs, toasts, fonts and adapters all
     * take it as their context.
     */
    Activity activity;
    /**
     * Stays null until a member fetch parses successfully, which is why the search watcher checks
     * it before filtering.
     */
    MemberAdapter memberAdapter;
    /**
     * popupImageLink starts as "" so onCreate's matches check always has a non-null string.
     */
    String teamId, teamName, popupImageLink = "";
    /**
     * Created in initViews; fetchResults calls clearCache on it and then cacheResult for each
     * parsed result.
     */
    private LoadingHelper resultDatabase;

    /**
     * Must run after setContentView, since every view comes from findViewById, and after activity
     * and teamName are set in onCreate.
     */
    public void initViews() {
        (new StatusBarHelper()).setStatusBarColor(activity, "#135841");

        preferences = new PreferenceStore(getApplicationContext());
        screenHeight = preferences.getDeviceHeight();
        screenWidth = preferences.getDeviceWidth();

        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

        resultDatabase = new LoadingHelper(activity);

        final LinearLayout membersPanel = (LinearLayout) findViewById(R.id.membersPanel);
        final LinearLayout schedulesPanel = (LinearLayout) findViewById(R.id.schedulesPanel);
        final LinearLayout resultsPanel = (LinearLayout) findViewById(R.id.resultsPanel);

        LinearLayout heightFixer = (LinearLayout) findViewById(R.id.heightFixer);
        // Multiplying before dividing keeps integer precision: with height 2000, 8 * 2000 / 100 =
        // 160 px.
        heightFixer.getLayoutParams().height = (8 * screenHeight) / 100;

        final LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
        // The footer takes 10 percent of the height and is shown only while the members tab is
        // active.
        footer.getLayoutParams().height = (10 * screenHeight) / 100;

        TextView homeTitle = (TextView) findViewById(R.id.homeTitle);
        homeTitle.setText(teamName);
        homeTitle.setTypeface(regularFont);

        final TextView membersTab = (TextView) findViewById(R.id.membersTab);
        membersTab.setTypeface(regularFont);
        final TextView schedulesTab = (TextView) findViewById(R.id.schedulesTab);
        schedulesTab.setTypeface(regularFont);
        final TextView resultsTab = (TextView) findViewById(R.id.resultsTab);
        resultsTab.setTypeface(regularFont);

        TextView labelMatch = (TextView) findViewById(R.id.labelMatch);
        labelMatch.setTypeface(regularFont);
        homeHeadingLabel = (TextView) findViewById(R.id.homeHeadingLabel);
        homeHeadingLabel.setTypeface(regularFont);
        // Html.fromHtml turns the sup tag into a superscript asterisk after the H.
        homeHeadingLabel.setText(Html.fromHtml("H<sup>*</sup>"));
        TextView matchesPlayedLabel = (TextView) findViewById(R.id.matchesPlayedLabel);
        matchesPlayedLabel.setTypeface(regularFont);

        // Width and height use the same 6.5 percent of screen width, so the label is square; with
        // width 1080 this gives 70.2, cast down to 70 px.
        matchesPlayedLabel.getLayoutParams().width = (int)((6.5 * screenWidth) / 100);
        matchesPlayedLabel.getLayoutParams().height = (int)((6.5 * screenWidth) / 100);
        // Shows the team's stored played count, so a count of 12 displays as M(12) with a
        // superscript asterisk.
        matchesPlayedLabel.setText(Html.fromHtml("M"+"("+preferences.getTotalPlayedByTheTeam()+")<sup>*</sup>"));

        searchField = (EditText) findViewById(R.id.searchField);
        // searchWatcher is a field initializer, so it already exists when this runs inside
        // onCreate.
        searchField.addTextChangedListener(searchWatcher);

        ImageView backIconImage = (ImageView) findViewById(R.id.backIconImage);
        backIconImage.setPadding((3 * screenWidth)/100, 0, 0, 0);
        backIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // These starting colours and underlines match the members tab being selected, the tab that
        // loads at the end of initViews.
        membersTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
        schedulesTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));

        final View membersLine = findViewById(R.id.membersLine);
        membersLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
        final View schedulesLine = findViewById(R.id.schedulesLine);
        schedulesLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
        final View resultsLine = findViewById(R.id.resultsLine);
        resultsLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));

        // Each tab listener sets all three tab colours, all three underlines and all three panel
        // visibilities, so the screen ends in the same state whichever tab was active before; each
        // click also fetches again from the network.
        membersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                membersTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
                schedulesTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));
                resultsTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));
                membersLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
                schedulesLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
                resultsLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
                membersPanel.setVisibility(View.VISIBLE);
                schedulesPanel.setVisibility(View.GONE);
                resultsPanel.setVisibility(View.GONE);
                // The footer belongs to the members panel, so only this listener shows it and the
                // other two hide it.
                footer.setVisibility(View.VISIBLE);
                loadMembers();
            }
        });

        schedulesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                membersTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));
                schedulesTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
                resultsTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));
                membersLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
                schedulesLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
                resultsLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
                membersPanel.setVisibility(View.GONE);
                schedulesPanel.setVisibility(View.VISIBLE);
                resultsPanel.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                loadSchedule();
            }
        });

        resultsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                membersTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));
                schedulesTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_100));
                resultsTab.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
                membersLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
                schedulesLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.grey_1000));
                resultsLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green_200));
                membersPanel.setVisibility(View.GONE);
                schedulesPanel.setVisibility(View.GONE);
                resultsPanel.setVisibility(View.VISIBLE);
                footer.setVisibility(View.GONE);
                loadResults();
            }
        });

        // Members is the default tab, so its data loads as soon as the views are wired.
        loadMembers();
    }

    /**
     * Each load method checks connectivity first; when offline it shows a toast and leaves the
     * list and adapter as they were.
     */
    public void loadMembers() {
        if(CommonUtils.isNetworkConnected(activity)) {
            fetchMembers();
        }
        else {
            showToast("No Internet Connection");
        }
    }

    public void loadResults() {
        if(CommonUtils.isNetworkConnected(activity)) {
            fetchResults();
        }
        else {
            showToast("No Internet Connection");
        }
    }

    public void loadSchedule() {
        if(CommonUtils.isNetworkConnected(activity)) {
            fetchSchedule();
        }
        else {
            showToast("No Internet Connection");
        }
    }

    /**
     * Shows a non-cancelable progress dialog with the dimmed background removed, posts the team id
     * and name, and on success builds one MemberInfo per element of member_data and binds a new
     * adapter.
     */
    public void fetchMembers() {

        final ListView memberList = (ListView) findViewById(R.id.memberList);

        final ProgressDialog loader = new ProgressDialog(activity);
        loader.setCancelable(false);
        loader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loader.setMessage("Updating...");
        loader.show();

        RequestParams rp = new RequestParams();
        rp.put("team_id", teamId);
        rp.put("team_name", teamName);
        AsyncHttpClient client = new AsyncHttpClient();
        // All three fetches post the same parameters to this endpoint; the reply is read for
        // member_data here, schedule_data in fetchSchedule and final_result_data in fetchResults.
        client.post("http://api.league.example/LNL2024/sql_team_member_and_schedule.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes with the platform's default charset.
                String response = new String(responseBody);
                try {
                    // Clearing first keeps a reload from appending to old rows; if parsing throws
                    // partway, the list keeps the entries added so far but the adapter is not
                    // replaced.
                    members.clear();
                    JSONObject root = new JSONObject(response);
                    JSONArray member = root.getJSONArray("member_data");
                    for(int memberIndex = 0; memberIndex < member.length(); memberIndex++) {
                        JSONObject memberObject = member.getJSONObject(memberIndex);
                        String id = memberObject.getString("member_id");
                        String name = memberObject.getString("member_name");
                        String handicap = memberObject.getString("handicap");
                        String totalPlayed = memberObject.getString("total_played");
                        String playerType = memberObject.getString("player_type");
                        String colourCode = memberObject.getString("colour_code");
                        String memberTeam = memberObject.getString("team_name");
                        // Empty strings fill the MemberInfo slots that this reply does not supply.
                        MemberInfo memberInfo = new MemberInfo(memberTeam, handicap, totalPlayed, "", "", id, playerType, colourCode, name, "", "", "");
                        members.add(memberInfo);
                    }
                    memberAdapter = new MemberAdapter(activity, members);
                    memberList.setAdapter(memberAdapter);

                    // A ListView keeps its footer views across setAdapter calls, so the
                    // footer-count check adds the blank spacer only on the first successful load.
                    View footer = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blank_space, null);
                    if (memberList.getFooterViewsCount() == 0) {
                        memberList.addFooterView(footer);
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                    showToast(CommonUtils.connectionErrorMessage);
                }
                finally {
                    loader.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                loader.dismiss();
                showToast(CommonUtils.connectionErrorMessage);
            }
        });
    }

    /**
     * Same request as fetchMembers, but reads schedule_data into ScheduleInfo rows; an empty array
     * leads to a toast and the empty-state view.
     */
    public void fetchSchedule() {

        final ProgressDialog loader = new ProgressDialog(activity);
        loader.setCancelable(false);
        loader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loader.setMessage("Updating...");
        loader.show();

        final ListView scheduleList = (ListView) findViewById(R.id.scheduleList);

        RequestParams rp = new RequestParams();
        rp.put("team_id", teamId);
        rp.put("team_name", teamName);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.league.example/LNL2024/sql_team_member_and_schedule.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    schedules.clear();
                    JSONObject root = new JSONObject(response);
                    JSONArray schedule = root.getJSONArray("schedule_data");

                    if(schedule.length() > 0) {
                        for (int scheduleIndex = 0; scheduleIndex < schedule.length(); scheduleIndex++) {
                            JSONObject scheduleObject = schedule.getJSONObject(scheduleIndex);
                            String id = scheduleObject.getString("id");
                            String date = scheduleObject.getString("date");
                            String time = scheduleObject.getString("time");
                            String teams = scheduleObject.getString("teams");
                            String imageName = scheduleObject.getString("image_name");
                            String team1 = scheduleObject.getString("team1");
                            String team2 = scheduleObject.getString("team2");
                            String team1TeamId = scheduleObject.getString("team1_id");
                            String team2TeamId = scheduleObject.getString("team2_id");
                            String text1 = scheduleObject.getString("text1");
                            String text2 = scheduleObject.getString("text2");
                            // optString returns "" when a key is absent, so the image URLs and
                            // show_participants_name are optional while every getString field is
                            // required.
                            String team1ImageUrl = scheduleObject.optString("team1_image_url");
                            String team2ImageUrl = scheduleObject.optString("team2_image_url");
                            String group = scheduleObject.getString("group");

                            String button_status = scheduleObject.getString("button_status");
                            // result_data must be a JSON object; it is turned back into text
                            // before being passed to ScheduleInfo.
                            String result_data = scheduleObject.getJSONObject("result_data").toString();
                            // Inside this loop the local String results hides the results list
                            // field and holds only this entry's results text.
                            String results = scheduleObject.getString("results");

                            String show_participants_name = scheduleObject.optString("show_participants_name");

                            ScheduleInfo scheduleInfo = new ScheduleInfo(id, date, time, teams, imageName, team1, team2, text1, text2, group, button_status, result_data, results, team1TeamId, team2TeamId, team1ImageUrl, team2ImageUrl, show_participants_name);
                            schedules.add(scheduleInfo);
                        }
                        ScheduleAdapter scheduleAdapter = new ScheduleAdapter(activity, schedules);
                        scheduleList.setAdapter(scheduleAdapter);
                    }
                    else {
                        // The toast appears only when the array is present but empty; parse errors
                        // show no toast.
                        showToast("No upcoming matches");
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                finally {
                    loader.dismiss();
                    // schedules is empty both for an empty array and for a failure before the
                    // first row was added, so either case shows the empty-state view with schedule
                    // text.
                    if(schedules.size() == 0) {
                        View emptyViewContainer = findViewById(R.id.emptyViewContainer);
                        emptyViewContainer.setVisibility(View.VISIBLE);

                        ImageView emptyViewImage = (ImageView) emptyViewContainer.findViewById(R.id.emptyViewImage);
                        emptyViewImage.setImageResource(R.drawable.schedule_expand);

                        TextView emptyViewTitle = (TextView) emptyViewContainer.findViewById(R.id.emptyViewTitle);
                        emptyViewTitle.setText("Schedule to be updated !!");

                        TextView emptyViewSubTitle = (TextView) emptyViewContainer.findViewById(R.id.emptyViewSubTitle);
                        emptyViewSubTitle.setText("Lookout for this space for upcoming matches");

                        TextView emptyViewHomeLink = (TextView) emptyViewContainer.findViewById(R.id.emptyViewHomeLink);
                        // The empty view's home link closes this activity.
                        emptyViewHomeLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                loader.dismiss();
            }
        });
    }

    /**
     * Parses final_result_data into ResultInfo rows, clearing the list and resultDatabase first
     * and passing each row to cacheResult as it is added.
     */
    public void fetchResults() {

        final ProgressDialog loader = new ProgressDialog(activity);
        loader.setCancelable(false);
        loader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loader.setMessage("Updating...");
        loader.show();

        final ListView resultsList = (ListView) findViewById(R.id.resultsList);

        RequestParams rp = new RequestParams();
        rp.put("team_id", teamId);
        rp.put("team_name", teamName);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.league.example/LNL2024/sql_team_member_and_schedule.php", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    results.clear();
                    // The cache is cleared before the reply is parsed, so a reply that fails to
                    // parse leaves it with only the rows cached before the error.
                    resultDatabase.clearCache();
                    JSONObject root = new JSONObject(response);
                    JSONArray result = root.getJSONArray("final_result_data");
                    if(result.length() > 0) {
                        for (int resultIndex = 0; resultIndex < result.length(); resultIndex++) {
                            JSONObject resultObject = result.getJSONObject(resultIndex);
                            String resultId = resultObject.getString("id");
                            String resultTeams = resultObject.getString("teams");
                            String date = resultObject.getString("date");
                            String time = resultObject.getString("time");
                            String scoreBoard = resultObject.getString("score_board");
                            String winnerName = resultObject.getString("winner_name");
                            String resultsText = resultObject.getString("results");
                            String imageName = resultObject.getString("image_name");
                            String team1 = resultObject.getString("team1");
                            String team2 = resultObject.getString("team2");
                            String text1 = resultObject.getString("text1");
                            String text2 = resultObject.getString("text2");
                            // Unlike fetchSchedule, result_data is read with getString here, so it
                            // is required and reaches ResultInfo as text.
                            String resultData = resultObject.getString("result_data");
                            String team1ImageUrl = resultObject.optString("team1_image_url");
                            String team2ImageUrl = resultObject.optString("team2_image_url");
                            // group is optional for results, while fetchSchedule requires it.
                            String group = resultObject.optString("group");
                            ResultInfo resultInfo = new ResultInfo(resultId, resultTeams, date, time, scoreBoard, winnerName, resultsText, imageName, team1, team2, text1, text2, group, resultData, team1ImageUrl, team2ImageUrl);
                            results.add(resultInfo);
                            // Each row is cached right after it joins the list, so list and cache
                            // hold the same rows in the same order, up to any error.
                            resultDatabase.cacheResult(resultInfo);
                        }
                        ResultAdapter resultAdapter = new ResultAdapter(activity, results);
                        resultsList.setAdapter(resultAdapter);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                finally {
                    loader.dismiss();
                    // Same empty-state handling as fetchSchedule, using the results container,
                    // image and wording.
                    if(results.size() == 0) {
                        View emptyViewContainer = findViewById(R.id.emptyResultViewContainer);
                        emptyViewContainer.setVisibility(View.VISIBLE);

                        ImageView emptyViewImage = (ImageView) emptyViewContainer.findViewById(R.id.emptyViewImage);
                        emptyViewImage.setImageResource(R.drawable.match_yet_to_play);

                        TextView emptyViewTitle = (TextView) emptyViewContainer.findViewById(R.id.emptyViewTitle);
                        emptyViewTitle.setText("Results yet to posted !!");

                        TextView emptyViewSubTitle = (TextView) emptyViewContainer.findViewById(R.id.emptyViewSubTitle);
                        emptyViewSubTitle.setText("Lookout for this space for result details");

                        TextView emptyViewHomeLink = (TextView) emptyViewContainer.findViewById(R.id.emptyViewHomeLink);
                        emptyViewHomeLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                loader.dismiss();
            }
        });
    }

    /**
     * Short toast shown against the activity context; used for offline and connection error
     * messages.
     */
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        Bundle extras = getIntent().getExtras();
        // Without extras, teamId and teamName are null, so the title gets null and the requests
        // send those values.
        if(extras == null) {
            teamId = null;
            teamName = null;
            popupImageLink = "";
        }
        else {
            teamId = extras.getString("team_id");
            teamName = extras.getString("team_name");
            // The default "" is used when the key is missing or holds null, so popupImageLink is
            // never null.
            popupImageLink = extras.getString("team_popup_image_link", "");
        }

        // matches("") is true only for the empty string, so the popup appears for any non-empty
        // link.
        if(!popupImageLink.matches("")) {
            final Dialog imageDialog = new Dialog(activity, R.style.PauseDialog);
            imageDialog.setContentView(R.layout.image_popup);

            ImageView imageView = (ImageView) imageDialog.findViewById(R.id.imageView);
            // Glide loads the link into the dialog's image, using the loader drawable both while
            // loading and if loading fails.
            Glide.with(activity).load(popupImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().placeholder(R.drawable.loader).error(R.drawable.loader).into(imageView);
            imageDialog.show();
            // The window is set to fill the screen after show(), so the popup covers the whole
            // display.
            imageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // java.util.Timer runs the task once after 4000 ms on its own background thread; it
            // closes the dialog if it is still showing and then cancels the timer so the thread
            // ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    if (imageDialog.isShowing())
                    {
                        imageDialog.dismiss();
                    }
                    timer.cancel();
                }
            }, 4000);
        }

        // The popup dialog has its own window, so showing it before the activity layout is set
        // does not affect the layout.
        setContentView(R.layout.activity_teams);

        initViews();
    }

    /**
     * Lowercases the typed text and then uppercases its first character before filtering, e.g.
     * jOHN becomes john and then John; how MemberAdapter matches that text is decided by its
     * filter.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String filterText = s.toString().toLowerCase();
            // The length check is needed because substring(0, 1) on an empty string throws; empty
            // input passes "" to the filter.
            if(s.length() > 0) {
                filterText = filterText.substring(0, 1).toUpperCase() + filterText.substring(1);
            }
            else {
                filterText = "";
            }
            // Before the first successful member fetch there is no adapter, so typing has no
            // effect.
            if (memberAdapter != null) {
                memberAdapter.getFilter().filter(filterText);
            }
        }

        // beforeTextChanged and afterTextChanged are empty because only onTextChanged is needed;
        // the interface requires all three.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
        }
    };
}
