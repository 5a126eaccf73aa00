/*
 * Drives the app's home screen: it builds a grid menu whose taps are routed by key to other
 * screens, shows a one-time showcase hint, asks for notification permission on Android 13 and
 * later, and starts a chain of network calls. The chain runs in a fixed order: the version check's
 * reply handler calls sendTrackingLog, whose success and failure handlers both call
 * fetchLiveScore, which fills a ViewPager of current matches and rebuilds its page dots. State
 * shared across these steps lives in fields: the preference store, one progress dialog, the match
 * list behind the pager adapter, and the live stream link. The captain and player rooms reuse
 * stored credentials to log in again through login, which stores the server's member data and
 * opens the screen that fits the role and match status.
 */
package com.prirenia.kgl_2020.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import adapter.MatchPagerAdapter;
import adapter.MenuAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.kgl_2020.GridViewScrollable;
import com.prirenia.kgl_2020.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.core.CommonUtils;
import core.MenuItem;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import data.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MatchInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MainActivity extends FragmentActivity {
    /**
     * Filled in initSettings from sizes kept in the preference store rather than measured here;
     * displayWidth feeds the banner margin percentages.
     */
    public int displayHeight;
    public int displayWidth;
    Typeface typeface;
    /**
     * Copies of the last login reply's status and message, set in login; the locals with the same
     * names inside the response handlers shadow these, so only assignments made through
     * MainActivity.this reach them.
     */
    String processStatus;
    String processMessage;
    ProgressDialog progressDialog;
    ImageView bannerImage;
    TextView statusText;
    LinearLayout showcaseLayout;
    /**
     * Points to this activity once onCreate runs; anonymous listeners, dialogs and helpers use it
     * as their Context, so it must be set before any of them is built.
     */
    Activity currentActivity;
    /**
     * Created in initSettings; every method that reads login flags, credentials or device ids
     * assumes initSettings has already run.
     */
    PreferenceStore preferences;

    RelativeLayout rootLayout;
    TextView noScoreText;
    /**
     * Set by login, from the reply's "playing_today" and the nested participant object's
     * "todays_match"; both must equal YES, in any case, for the player path to open today's match.
     */
    String todaysMatch = "", playingToday = "";
    /**
     * Filled by fetchLiveScore from "live_stream_link"; optString gives an empty string when the
     * key is absent, and openLiveStream treats empty as no ongoing match.
     */
    String liveStreamLink = "";
    /**
     * Fixed profile links used by openSocialDialog for both the app-bound intent and the fallback
     * intent.
     */
    final String facebookUrl = "https://www.facebook.com/profile.php?id=100000000000000";
    final String instagramUrl = "https://instagram.com/example_club";
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    /**
     * Rebuilt on each updateDots call with one view per entry of currentMatches.
     */
    private TextView[] dotViews;
    private MatchPagerAdapter pagerAdapter;
    /**
     * Replaced, not cleared, by setupViewPager and fetchLiveScore; because the adapter keeps the
     * list it was built with, each replacement is paired with a new MatchPagerAdapter.
     */
    private ArrayList<MatchInfo> currentMatches = new ArrayList<>();
    /**
     * Position i in this list is grid position i, so the click listener maps a tap to a key with
     * menuItems.get(i).
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    // Setup the ViewPager and pagination dots
    private void setupViewPager() {
        // Looks up the views that fetchLiveScore later shows, hides and refills; this needs
        // setContentView to have run, which onCreate does first.
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);

        currentMatches = new ArrayList<>();
        // Starts with an empty list, so the pager shows no pages until fetchLiveScore supplies
        // matches.
        pagerAdapter = new MatchPagerAdapter(currentActivity, currentMatches);
        viewPager.setAdapter(pagerAdapter);

        // Only page selection matters here: selecting a page restyles the dots so the one at the
        // new index is highlighted, while the scroll callbacks stay empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                updateDots(i);
            }
        });
    }

    /**
     * Tells whether any installed activity can handle the intent as a default-category match;
     * openSocialDialog uses it to prefer an app-bound intent and fall back to an unbound one.
     */
    private boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // At least one match means startActivity will find a handler for this exact intent.
        return list.size() > 0;
    }

    /**
     * Rebuilds every dot from scratch instead of restyling the old ones, so the dot count always
     * follows the current size of currentMatches.
     */
    private void updateDots(int currentPosition) {
        try {
            // An empty match list yields a zero-length array, so no dots are added and the
            // highlight step below is skipped.
            dotViews = new TextView[currentMatches.size()];
            dotsLayout.removeAllViews();

            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(this);
                dotViews[i].setGravity(Gravity.CENTER);
                // Set inactive dot style
                applyDotStyle(dotViews[i], getResources().getColor(R.color.dot_color), Color.WHITE, "solid");
                // Set dot margins
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
                // Sizes are raw pixels, not dp: each dot is 18 by 18 with 2 pixels on each side,
                // so n dots take 22 times n pixels of width, and five matches need 110.
                layoutParams.setMargins(2, 0, 2, 0);
                dotViews[i].setLayoutParams(layoutParams);
                dotsLayout.addView(dotViews[i]);
            }

            // The highlight replaces the inactive style on one dot; with "non_solid",
            // applyDotStyle draws zero stroke width and the red fill. A position at or beyond the
            // array length throws, the catch logs it, and every dot stays inactive.
            if (dotViews.length > 0) {
                applyDotStyle(dotViews[currentPosition], getResources().getColor(R.color.red_color), Color.WHITE, "non_solid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only whether the system has an active network entry; it does not test that the
     * server can be reached, so requests may still end in their error listeners.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }

    /**
     * Routes a grid tap by its key, compared without case; an unknown key does nothing. With no
     * network, every key stops here and the shared connection alert shows, even for targets that
     * make no network check of their own.
     */
    private void openMenuItem(String key) {
        try {
            if (isNetworkAvailable()) {
                // The target methods ignore their View argument, which is why null is passed; the
                // grid built in onCreate supplies nine of the keys tested below.
                if (key.equalsIgnoreCase("About")) {
                    openAbout(null);
                } else if (key.equalsIgnoreCase("Copd")) {
                    openCOPD(null);
                } else if (key.equalsIgnoreCase("Committee")) {
                    openCommittee(null);
                } else if (key.equalsIgnoreCase("Sponsors")) {
                    openSponsors(null);
                } else if (key.equalsIgnoreCase("OwnersAndTeams")) {
                    openTeam(null);
                } else if (key.equalsIgnoreCase("LeaderBoard")) {
                    openLeaderBoard(null);
                } else if (key.equalsIgnoreCase("Statistics")) {
                    openAnalytics(null);
                } else if (key.equalsIgnoreCase("Notifications")) {
                    openNotification(null);
                } else if (key.equalsIgnoreCase("RefereeAndMarshall")) {
                    marshal_and_referee(null);
                } else if (key.equalsIgnoreCase("PlayAlong")) {
                    play_along(null);
                } else if (key.equalsIgnoreCase("AppVersion")) {
                    openPlayStore(null);
                } else if (key.equalsIgnoreCase("Social")) {
                    openSocialDialog();
                } else if (key.equalsIgnoreCase("ReservePlayers")) {
                    openPoolPlayers();
                }
            } else {
                // Offline, a single alert from CommonUtils replaces the navigation.
                CommonUtils.showAlertDialog(currentActivity, CommonUtils.connectionErrorMessage, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its View argument and opens the referee and marshal screen without a network check
     * of its own; openMenuItem checks the network before calling it.
     */
    public void marshal_and_referee(View v) {
        Intent intent = new Intent(currentActivity, MarshalAndRefreeActivity.class);
        startActivity(intent);
    }

    /**
     * Asks before leaving; onBackPressed calls this instead of the default back behaviour, so back
     * never closes the home screen directly.
     */
    public void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int arg1) {
                    // finishAffinity closes this activity and the ones beneath it in the task that
                    // share its affinity, not only this screen.
                    MainActivity.this.finishAffinity();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int arg1) { }
            });
            Dialog alertDialog = builder.create();
            // Cancelable, so back or a tap outside dismisses it just as No does.
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints a flat oval background on a dot: both gradient stops use the same colour, so the
     * gradient shows no blend.
     */
    public void applyDotStyle(TextView view, int bgColor, int strokeColor, String type) {
        try {
            int strokeWidth = 0;
            // Only the type "solid", in any case, gets a 2-pixel stroke; any other string, such as
            // "non_solid", gives width 0 and a borderless dot.
            if (type.equalsIgnoreCase("solid")) {
                strokeWidth = 2;
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {bgColor, bgColor});
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is routed to the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Set-up order matters: initSettings creates the preference store and looks up the status
     * views that the showcase check and the request chain started by fetchAppVersion rely on, and
     * setupViewPager must have found the pager and dots before fetchLiveScore fills them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        try {
            // Assigned first because the progress dialog, the helpers and the listeners below take
            // it as their Context.
            currentActivity = this;
            progressDialog = new ProgressDialog(this);
            initSettings();
            setupViewPager();
            // Runs asynchronously. Its reply handler continues with sendTrackingLog, which then
            // calls fetchLiveScore, so this one call drives all home-screen loading; offline, only
            // an alert shows, and on a request error only a toast shows and the later steps do not
            // start.
            fetchAppVersion();

            // The stored flag is a string: only "true", in any case, shows the hint, and it is set
            // to "false" right after the sequence starts, so later launches skip it.
            if (preferences.getFirstVisitHomePage().equalsIgnoreCase("true")) {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500L);

                MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(this);
                showcaseSequence.setConfig(config);
                showcaseSequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                        .setTarget(showcaseLayout)
                        .setDismissText("GOT IT").withRectangleShape()
                        .setContentText("Welcome to " + getResources().getString(R.string.app_name) + ". Stay updated on live screen").build());
                showcaseSequence.start();
                preferences.setFirstVisitHomePage("false");
            }
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); earlier
            // versions show no prompt for it, so the request is skipped there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {

                    // The request is asynchronous; onCreate carries on without waiting for the
                    // user's answer.
                    requestPermissions(
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                            1100   // any request code
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Built in finally, so the menu grid appears even when anything above throws. The add
            // order below sets each item's grid position and therefore which key a tap resolves
            // to.
            menuItems = new ArrayList<>();

            // About
            MenuItem about = new MenuItem();
            about.setKey("About");
            about.setIcon(R.drawable.about);
            about.setLabel("About");
            menuItems.add(about);
            // COPD
            MenuItem copd = new MenuItem();
            copd.setKey("Copd");
            copd.setIcon(R.drawable.fact);
            copd.setLabel("Copd");
            menuItems.add(copd);
            // Committee
            MenuItem committee = new MenuItem();
            committee.setKey("Committee");
            committee.setIcon(R.drawable.committee);
            committee.setLabel("Committee");
            menuItems.add(committee);
            // Sponsors
            MenuItem sponsors = new MenuItem();
            sponsors.setKey("Sponsors");
            sponsors.setIcon(R.drawable.handshake);
            sponsors.setLabel("Sponsors");
            menuItems.add(sponsors);
            // Owners and Teams
            MenuItem ownersAndTeams = new MenuItem();
            ownersAndTeams.setKey("OwnersAndTeams");
            ownersAndTeams.setIcon(R.drawable.golf_cart);
            ownersAndTeams.setLabel("Owners \n And Teams");
            menuItems.add(ownersAndTeams);
            // Notifications
            MenuItem notification = new MenuItem();
            notification.setKey("Notifications");
            notification.setIcon(R.drawable.not);
            notification.setLabel("Notifications");
            menuItems.add(notification);
            // Referee and Marshall
            MenuItem refereeAndMarshall = new MenuItem();
            refereeAndMarshall.setKey("RefereeAndMarshall");
            refereeAndMarshall.setIcon(R.drawable.rmrp);
            refereeAndMarshall.setLabel("Referee And \n Marshall");
            menuItems.add(refereeAndMarshall);
            //  Pool Players
            MenuItem reservePlayers = new MenuItem();
            reservePlayers.setKey("ReservePlayers");
            reservePlayers.setIcon(R.drawable.reserve);
            reservePlayers.setLabel("Pool Players");
            menuItems.add(reservePlayers);
            // App Version
            MenuItem app_version = new MenuItem();
            app_version.setKey("AppVersion");
            app_version.setIcon(R.drawable.version);
            // This label and the "1.04" parsed in fetchAppVersion both state the current version;
            // changing one without the other makes the menu text and the update check disagree.
            app_version.setLabel("Version 1.04");
            menuItems.add(app_version);

            GridViewScrollable menuGrid = (GridViewScrollable) findViewById(R.id.main_menu_grid_view);
            menuGrid.setAdapter(new MenuAdapter(this, menuItems));
            menuGrid.setExpanded(true);
            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                    // The click position indexes straight into menuItems, which holds the same
                    // items, in the same order, as the list given to the adapter.
                    openMenuItem(menuItems.get(i).getKey());
                }
            });
        }
    }

    /**
     * Adds nothing to the default resume; the live score is refreshed only through the fetch chain
     * or refresh_live_score, not on returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the about screen with no network check of its own.
     */
    public void openAbout(View view) {
        startActivity(new Intent(currentActivity, AboutActivity.class));
    }

    /**
     * @Method Open Statics Screen
     */
    public void openAnalytics(View view) {
        // Hands the short-event page to WebViewActivity through the static CommonUtils fields, the
        // URL in lastResponse and the label in lastRequest; they must be set before startActivity,
        // since no extras carry them.
        if (isNetworkAvailable()) {
            CommonUtils.lastResponse = "http://scores.example/app/event/shortevent.html";
            CommonUtils.lastRequest = "SHORT EVENTS";
            startActivity(new Intent(currentActivity, WebViewActivity.class));
        } else {
            Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Method Open COPD PDF
     */
    public void openCOPD(View view) {
        // Checks with CommonUtils.isNetworkConnected rather than isNetworkAvailable, sets the same
        // two static fields as openAnalytics, and adds a "pdf" extra to the Intent.
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            CommonUtils.lastRequest = "Conditions of Play";
            CommonUtils.lastResponse = "http://scores.example/app/copd/copd.php";
            Intent intent = new Intent(currentActivity, WebViewActivity.class);
            intent.putExtra("pdf", "pdf");
            startActivity(intent);
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    /**
     * @Method Open Captain Room Screen
     */
    public void openCaptainRoom(View view) {
        // Either stored login flag, player or captain, triggers a fresh login with the stored
        // phone number and OTP, passing "captain" so login opens the owners' room or shows the
        // access message; with neither flag set, the captain login screen opens instead.
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            if (preferences.getLoginFlagPlayer().equalsIgnoreCase("true")) {
                login(preferences.getPlayerPhoneNo(), preferences.getPlayerOtp(), "captain");
            } else if (preferences.getLoginFlag().equalsIgnoreCase("true")) {
                login(preferences.getPlayerPhoneNo(), preferences.getPlayerOtp(), "captain");
            } else {
                startActivity(new Intent(currentActivity, CaptainLoginActivity.class));
            }
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    /**
     * @Method Open Committee Screen
     */
    public void openCommittee(View view) {
        // Opens the committee screen with no network check of its own.
        startActivity(new Intent(currentActivity, CommitteeActivityNew.class));
    }

    /**
     * @Method Open Leader Board Screen
     */
    public void openLeaderBoard(View view) {
        // Opens the leaderboard only when isNetworkAvailable reports a network; otherwise a short
        // toast shows.
        if (isNetworkAvailable()) {
            startActivity(new Intent(currentActivity, LeaderBoardActivityNew.class));
        } else {
            Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Method Open Live Streaming Screen
     */
    public void openLiveStream(View view) {
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            // An empty link means fetchLiveScore has not yet returned one, or returned none, so a
            // toast takes the place of the web view.
            if(!liveStreamLink.isEmpty()) {
            CommonUtils.lastRequest = "Live Stream";
            CommonUtils.lastResponse = "" + liveStreamLink;
            startActivity(new Intent(currentActivity, WebViewActivity.class));
            } else {
                Toast.makeText(currentActivity,"No ongoing matches",Toast.LENGTH_SHORT).show();
            }
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    /**
     * Confirms first; Yes clears every stored identity field and both login flags, and No only
     * dismisses.
     */
    public void openLogout(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage("Do you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(currentActivity, "Logout successfully", Toast.LENGTH_SHORT).show();
                        preferences.setPlayerPhoneNo("");
                        preferences.setPlayerOtp("");
                        preferences.setPlayerTeamId("");
                        preferences.setPlayerTeamName("");
                        preferences.setOtp("");
                        preferences.setCaptainTeamId("");
                        preferences.setCaptainTeamName("");
                        preferences.setTeamImage("");
                        preferences.setPlayerTeamImage("");
                        preferences.setPlayerMemberName("");
                        preferences.setPlayerMemberId("");
                        preferences.setLoginFlag("false");
                        preferences.setLoginFlagPlayer("false");
                        preferences.setPlayerTeamId("");
                        // Refreshes the status after logout: fetchLiveScore now posts the cleared
                        // stored phone number, so the request carries an empty username; offline,
                        // the status text falls back to the app name.
                        if (MainActivity.this.isNetworkAvailable()) {
                            fetchLiveScore();
                        } else {
                            statusText.setText(getResources().getString(R.string.app_name));
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public void openNotification(View view) {
        // The notification list is opened only when CommonUtils.isNetworkConnected reports a
        // connection.
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            startActivity(new Intent(currentActivity, NotificationList.class));
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    /**
     * Opens this app's store page by package name; if no app can handle the view intent, the
     * thrown exception is logged and nothing else happens.
     */
    public void openPlayStore(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Method Open Player Room Screen
     */
    public void openPlayerRoom(View view) {
        // Same credential reuse as openCaptainRoom, but passes "player", so a successful login
        // always ends on MatchInfoActivity; with neither login flag set, the player login screen
        // opens.
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            if (preferences.getLoginFlagPlayer().equalsIgnoreCase("true")) {
                login(preferences.getPlayerPhoneNo(), preferences.getPlayerOtp(), "player");
            } else if (preferences.getLoginFlag().equalsIgnoreCase("true")) {
                login(preferences.getPlayerPhoneNo(), preferences.getPlayerOtp(), "player");
            } else {
                startActivity(new Intent(currentActivity, PlayerloginActivity.class));
            }
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    public void openResult(View view) {
        // Opens the results screen only with a connection; otherwise a short toast shows.
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            startActivity(new Intent(currentActivity, ResultActivityNew.class));
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    public void openSchedule(View view) {
        // Opens the schedule screen only with a connection; otherwise a short toast shows.
        if (CommonUtils.isNetworkConnected(currentActivity)) {
            startActivity(new Intent(currentActivity, ScheduleActivityNew.class));
        } else {
            showMessage(CommonUtils.connectionErrorMessage);
        }
    }

    public void openSponsors(View view) {
        // Opens the sponsors screen with no network check of its own.
        startActivity(new Intent(currentActivity, SponsorsActivity.class));
    }

    /**
     * @Method Open Team Screen
     */
    public void openTeam(View view) {
        // Opens the owners and teams screen with no network check of its own.
        startActivity(new Intent(currentActivity, TeamActivityNew.class));
    }

    /**
     * @Method Fetch App Version
     */
    public void fetchAppVersion() {
        // Posts device_type to the version endpoint and compares the reply's current_app_version
        // with 1.04 as floats. The progress dialog shows before queueing and is dismissed in both
        // listeners.
        try {
            if (isNetworkAvailable()) {
                progressDialog.show();
                StringRequest postRequest = new StringRequest(
                        Request.Method.POST,
                        "http://scores.example/app/show_app_version.php",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((String) response);
                            }

                            public void handleResponse(String response) {
                                CommonUtils.logDebug("App_version", "App_version from server >>> " + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String processStatus = object.optString("process_status");
                                    String processMessage = object.optString("process_message");
                                    String latestVersion = object.optString("current_app_version");
                                    String mandatory = object.optString("mandatory");
                                    // Parsing is numeric, so "1.05" and "1.1" both exceed 1.04 and
                                    // raise a dialog, while "1.04" or "1.040" do not. A missing or
                                    // non-numeric value throws NumberFormatException, which the
                                    // catch logs, and finally still continues the chain.
                                    float latestAppVersion = Float.parseFloat("" + latestVersion);
                                    float currentAppVersion = Float.parseFloat("1.04");
                                    if (latestAppVersion > currentAppVersion) {
                                        // Only "No", in any case, makes the update optional; every
                                        // other value, including an empty one, takes the mandatory
                                        // branch.
                                        if (mandatory.equalsIgnoreCase("No")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                            builder.setMessage("Update is available. Do you want to update?")
                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                                                // After sending the user to the store, the
                                                                // activities sharing this affinity are closed.
                                                                finishAffinity();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            Dialog alertDialog = builder.create();
                                            alertDialog.setCancelable(true);
                                            alertDialog.show();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                            builder.setMessage("Update is available. Please update the app.")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                                                finishAffinity();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                            Dialog alertDialog = builder.create();
                                            // Neither back nor a tap outside closes this dialog,
                                            // so the only way out is Ok, which opens the store and
                                            // closes the app's activities.
                                            alertDialog.setCancelable(false);
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs whether parsing succeeded, failed or showed a dialog:
                                    // the spinner is hidden and the next step, sendTrackingLog,
                                    // starts, which itself ends in fetchLiveScore.
                                    progressDialog.dismiss();
                                    sendTrackingLog();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a transport or HTTP error the chain stops here: no tracking
                                // log and no live score request are sent.
                                Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                            }
                        }
                ) {
                    @Override
                    protected Map getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("device_type", "ANDROID");
                        return params;
                    }
                };
                // A new Volley request queue is created for this single request instead of the
                // shared queue that login uses.
                Volley.newRequestQueue(currentActivity).add(postRequest);
            } else {
                CommonUtils.showAlertDialog(currentActivity, CommonUtils.connectionErrorMessage, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPoolPlayers() {
        if (isNetworkAvailable()) {
            CommonUtils.lastResponse = "http://scores.example/app/about_details/available_pool_players.php";
            CommonUtils.lastRequest = "Pool Players";
            startActivity(new Intent(currentActivity, WebViewActivity.class));
        } else {
            Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Method Open Play Along Screen
     */
    public void play_along(View view) {
        // Opens the play-along screen only when isNetworkAvailable reports a network.
        if (isNetworkAvailable()) {
            startActivity(new Intent(currentActivity, PlayAlongActivity.class));
        } else {
            Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Method Fetch Live Score
     */
    public void fetchLiveScore() {
        // Posts the stored phone number as username. When process_status is YES, it updates the
        // status text, switches between the no-score view and the match pager, stores each match
        // through LoadingHelper and loads the leaderboard image; any other status leaves the
        // screen as it was, apart from liveStreamLink.
        if (isNetworkAvailable()) {
            progressDialog.show();
            StringRequest postRequest = new StringRequest(
                    Request.Method.POST,
                    "http://scores.example/app/ws_live_score_status.php",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            try {
                                CommonUtils.logDebug("get_live_score_status ", "" + response);
                                JSONObject object = new JSONObject(response);
                                String processStatus = object.optString("process_status");
                                // Read before the status check, so even a non-YES reply overwrites
                                // the previous link, possibly with an empty string.
                                liveStreamLink = object.optString("live_stream_link");
                                if (processStatus.equalsIgnoreCase("YES")) {
                                    String usernameExistStatus = object.optString("username_exist_status");
                                    String liveScoreStatus = object.optString("live_score_status");
                                    statusText.setText("" + usernameExistStatus);
                                    // Only the value "NO" hides the pager; any other value,
                                    // including an empty one, counts as live and expects the match
                                    // array.
                                    if (liveScoreStatus.equalsIgnoreCase("NO")) {
                                        viewPager.setVisibility(View.GONE);
                                        dotsLayout.setVisibility(View.GONE);
                                        noScoreText.setVisibility(View.VISIBLE);
                                        rootLayout.setBackgroundResource(R.drawable.no_score_bg);
                                    } else {
                                        viewPager.setVisibility(View.VISIBLE);
                                        dotsLayout.setVisibility(View.VISIBLE);
                                        noScoreText.setVisibility(View.GONE);
                                        rootLayout.setBackgroundResource(R.drawable.live_score_bg);
                                        // getJSONArray throws when the key is missing or not an
                                        // array; the catch then skips the rest, leaving the pager
                                        // visible with its previous adapter and the leaderboard
                                        // image untouched.
                                        JSONArray array = object.getJSONArray("show_current_match_details");
                                        // A fresh list, not a cleared one, because the current
                                        // adapter still holds the previous list; the new adapter
                                        // below is built on this one.
                                        currentMatches = new ArrayList<>();
                                        // The helper is opened once before the loop and closed
                                        // after the adapter swap.
                                        LoadingHelper loadingHelper = new LoadingHelper(currentActivity);
                                        loadingHelper.open();
                                        for (int i = 0; i < array.length(); i++) {
                                            // optJSONObject returns null for a non-object entry;
                                            // the next line then throws, and the whole parse ends
                                            // in the catch.
                                            JSONObject curObject = array.optJSONObject(i);
                                            String playId = curObject.optString("id");
                                            String teams = curObject.optString("teams");
                                            String playDate = curObject.optString("date");
                                            String playTime = curObject.optString("time");
                                            String scoreBoard = curObject.optString("score_board");
                                            String winnerName = curObject.optString("winner_name");
                                            String results = curObject.optString("results");
                                            String imageName = curObject.optString("image_name");
                                            String team1ImgUrl = curObject.optString("team1_image_url");
                                            String team2ImgUrl = curObject.optString("team2_image_url");
                                            String team1 = curObject.optString("team1");
                                            String team2 = curObject.optString("team2");
                                            String text1 = curObject.optString("text1");
                                            String text2 = curObject.optString("text2");
                                            String liveScoreText = curObject.optString("live_score_text");
                                            String resultData = curObject.optString("result_data");
                                            String matchStatusText = curObject.optString("match_status_text");

                                            MatchInfo item = new MatchInfo();
                                            item.setId(playId);
                                            item.setTeams(teams);
                                            item.setDate(playDate);
                                            item.setTime(playTime);
                                            item.setScoreBoard(scoreBoard);
                                            item.setWinnerName(winnerName);
                                            item.setResults(results);
                                            item.setImageName(imageName);
                                            item.setTeam1(team1);
                                            item.setTeam2(team2);
                                            item.setTeam1ImageUrl(team1ImgUrl);
                                            item.setTeam2ImageUrl(team2ImgUrl);
                                            item.setText1(text1);
                                            item.setText2(text2);
                                            item.setLiveScoreText(liveScoreText);
                                            item.setResultData(resultData);
                                            item.setMatchStatusText(matchStatusText);

                                            currentMatches.add(item);
                                            // Each match is also written through LoadingHelper as
                                            // it is added, so the stored copies follow the array
                                            // order.
                                            loadingHelper.insertMatch(item);
                                        }

                                        // Dots are rebuilt from the new list before the adapter
                                        // swap, with the first dot highlighted; an empty array
                                        // gives no dots.
                                        updateDots(0);
                                        pagerAdapter = new MatchPagerAdapter(currentActivity, currentMatches);
                                        viewPager.setAdapter(pagerAdapter);
                                        loadingHelper.close();
                                    }
                                    ImageView sponsorsImage = (ImageView) findViewById(R.id.sponsors_icon);
                                    CommonUtils.logDebug("leaderboard_image_555 ", object.optString("leaderboard_image") + " ");
                                    // An empty or missing leaderboard_image hides the image view;
                                    // otherwise Glide loads it, with a placeholder while loading
                                    // and on error.
                                    if (object.optString("leaderboard_image").isEmpty()) {
                                        sponsorsImage.setVisibility(View.GONE);
                                    } else {
                                        Glide.with(currentActivity)
                                                .load(object.optString("leaderboard_image"))
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .placeholder(R.drawable.placeholder_photo)
                                                .error(R.drawable.placeholder_photo)
                                                .into(sponsorsImage);
                                        sponsorsImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Always hides the spinner, including after a parse error.
                                progressDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map getParams() {
                    Map<String, String> params = new HashMap<>();
                    // After logout this is an empty string, and the request still goes out with
                    // it.
                    params.put("username", preferences.getPlayerPhoneNo());
                    System.out.println("Result >>>" + params);
                    return params;
                }
            };
            // A new queue per call, as in fetchAppVersion.
            Volley.newRequestQueue(currentActivity).add(postRequest);
        } else {
            Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the username with device identifiers and handles the reply by role: "captain" for the
     * owners' room, anything else for the player path. On process_status YES the member data is
     * stored and the matching screen opens; any other status opens the login screen for the role.
     * Offline, the method does nothing.
     */
    public void login(String username, String password, String user) {
        if (isNetworkAvailable()) {
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://scores.example/app/ws_main_login_v3.php",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String processStatus = jsonObject.optString("process_status");
                                String processMessage = jsonObject.optString("process_message");
                                String memberType = jsonObject.optString("member_type");
                                String adminStatus = jsonObject.optString("admin_status");
                                playingToday = jsonObject.optString("playing_today");
                                String accessibleMessage = jsonObject.optString("accessible_message");

                                preferences.setFlag(jsonObject.optString("member_type"));
                                preferences.setIsAdmin(jsonObject.optString("admin_status"));
                                // Stored on the activity fields as well as in the shadowing
                                // locals; the branch below tests the field.
                                MainActivity.this.processStatus = jsonObject.optString("process_status");
                                MainActivity.this.processMessage = jsonObject.optString("process_message");
                                preferences.setAccessableMsg(accessibleMessage);
                                String bothTeamParticipantSet = jsonObject.optString("both_team_participant_set");

                                if (MainActivity.this.processStatus.equalsIgnoreCase("YES")) {
                                    String participantData = "";
                                    // Admins of member type O or M read captain_data; everyone
                                    // else, including O or M without admin status Y, reads
                                    // participant_data. The chosen value is a JSON string parsed
                                    // again below, so an empty or malformed one throws and the
                                    // catch ends the handler without navigating.
                                    if (memberType.equalsIgnoreCase("O") && adminStatus.equalsIgnoreCase("Y")) {
                                        participantData = jsonObject.optString("captain_data");
                                    } else if (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y")) {
                                        participantData = jsonObject.optString("captain_data");
                                    } else {
                                        participantData = jsonObject.optString("participant_data");
                                    }
                                    JSONObject participant_data = new JSONObject(participantData);
                                    todaysMatch = participant_data.optString("todays_match");
                                    preferences.setPlayerMemberName(participant_data.optString("member_name"));
                                    preferences.setPlayerMemberId(participant_data.optString("member_id"));
                                    preferences.setGameId(participant_data.optString("game_id"));
                                    preferences.setMatchId(participant_data.optString("match_id"));
                                    // Team id and team name are written to both the player and the
                                    // captain keys, so either room reads the same team.
                                    preferences.setPlayerTeamId(participant_data.optString("team_id"));
                                    preferences.setTeamImage(participant_data.optString("team_image"));
                                    preferences.setCaptainTeamId(participant_data.optString("team_id"));
                                    preferences.setCaptainTeamName(participant_data.optString("team_name"));
                                    preferences.setPlayerTeamName(participant_data.optString("team_name"));
                                    // Captain access: member type O is enough whatever the admin
                                    // status, while M also needs admin status Y; anyone else stays
                                    // here and sees the server's accessible_message.
                                    if (user.equalsIgnoreCase("captain")) {
                                        if (memberType.equalsIgnoreCase("O")) {
                                            preferences.setLoginFlag("true");
                                            Intent intent = new Intent(currentActivity, OwnersRoomActivity.class);
                                            startActivity(intent);
                                        } else if (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y")) {
                                            preferences.setLoginFlag("true");
                                            Intent intent = new Intent(currentActivity, OwnersRoomActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(currentActivity, accessibleMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // The player path always opens MatchInfoActivity.
                                        // today_match_status is true only when playing_today and
                                        // todays_match are both YES, and only then is the player
                                        // login flag set, the selection mode set to DISABLED and
                                        // networkChecked raised; playing_today YES with
                                        // todays_match NO passes false and leaves those values as
                                        // they were.
                                        if (playingToday.equalsIgnoreCase("YES")) {
                                            if (todaysMatch.equalsIgnoreCase("YES")) {
                                                preferences.setLoginFlagPlayer("true");
                                                preferences.setUserSelectMode("DISABLED");
                                                CommonUtils.networkChecked = true;
                                                Intent intent = new Intent(currentActivity, MatchInfoActivity.class);
                                                intent.putExtra("today_match_status", true);
                                                intent.putExtra("both_team_participant_set", bothTeamParticipantSet);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(currentActivity, MatchInfoActivity.class);
                                                intent.putExtra("today_match_status", false);
                                                intent.putExtra("both_team_participant_set", bothTeamParticipantSet);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(currentActivity, MatchInfoActivity.class);
                                            intent.putExtra("today_match_status", false);
                                            intent.putExtra("both_team_participant_set", bothTeamParticipantSet);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    // A failed login sends the user to the login screen of the
                                    // requested role.
                                    if (user.equalsIgnoreCase("captain")) {
                                        Intent intent = new Intent(currentActivity, CaptainLoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(currentActivity, PlayerloginActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    // first_time_login is fixed to NO for every call.
                    params.put("first_time_login", "NO");
                    params.put("device_id", preferences.getDeviceId());
                    params.put("reg_id", preferences.getRegistrationId());
                    params.put("device_type", "ANDROID");
                    return params;
                }
            };
            // Uses the shared queue from CommonUtils, unlike the per-call queues of the other
            // requests.
            CommonUtils.getRequestQueue(currentActivity).add(postRequest);

            // The spinner is set up after queueing: if none is showing, a new dialog with a wait
            // message replaces the field, and the response listeners dismiss whichever dialog the
            // field holds when they run.
            if (!progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(currentActivity);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();
            }
        }
    }

    /**
     * @param view
     * @Method refresh live score for today match
     */
    public void refresh_live_score(View view) {
        // Reruns the whole chain from the version check, so the live score updates only after the
        // version and tracking requests have answered.
        fetchAppVersion();
    }

    public void openCurrentGame(View v) {

    }

    /**
     * @Method Initialize global items
     */
    public void initSettings() {
        // Must run after setContentView, since it looks up views, and before anything that reads
        // preferences; any failure is logged and leaves the fields after it unset.
        try {
            new StatusBarHelper().setStatusBarColor(currentActivity, "#135841");
            preferences = new PreferenceStore(getApplicationContext());
            displayHeight = preferences.getDeviceHeight();
            displayWidth = preferences.getDeviceWidth();
            // Loads the font asset at fonts/regular.ttf; if loading throws, the catch skips every
            // view lookup after it.
            typeface = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/regular.ttf");
            LinearLayout.LayoutParams banner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are integer percentages of the stored width, truncated: a width of 1080
            // gives 75 on the left and 64 on the right.
            banner_params.setMargins((displayWidth * 7) / 100, 0, (displayWidth * 6) / 100, 0);
            bannerImage = (ImageView) findViewById(R.id.banner_image);
            statusText = (TextView) findViewById(R.id.status_text);
            showcaseLayout = (LinearLayout) findViewById(R.id.container_instructions);
            noScoreText = (TextView) findViewById(R.id.no_score_textview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the start-up chain: it stores the device id from CommonUtils, posts it with
     * the registration id under two pairs of parameter names, loads the returned banner image, and
     * in every outcome hands over to fetchLiveScore.
     */
    public void sendTrackingLog() {
        progressDialog.show();
        // The device id is saved first because the parameters below read it back from the
        // preferences.
        preferences.setDeviceId(CommonUtils.getOrCreateDeviceId(currentActivity));
        final RequestParams params = new RequestParams();
        params.put("devicetype", "ANDROID");
        params.put("registrationid", preferences.getRegistrationId());
        params.put("deviceid", preferences.getDeviceId());
        params.put("reg_id", preferences.getRegistrationId());
        params.put("device_id", preferences.getDeviceId());

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://scores.example/app/sql_tracking_log.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                String res = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String bannerImageUrl = jsonObject.optString("banner_image");
                    CommonUtils.logDebug("banner_image ", "http://scores.example/app/sql_tracking_log.php");
                    CommonUtils.logDebug("banner_image_1270 ", "" + res);
                    // Glide loads the banner URL into bannerImage, showing the placeholder while
                    // loading and on error.
                    Glide.with(currentActivity)
                            .load(bannerImageUrl)
                            .placeholder(R.drawable.placeholder_photo)
                            .error(R.drawable.placeholder_photo)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(bannerImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success or after a JSON error, so the live score request always
                    // follows a reply.
                    progressDialog.dismiss();
                    fetchLiveScore();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed tracking request still continues to the live score, so the chain's last
                // step runs whenever the version check got a reply.
                progressDialog.dismiss();
                fetchLiveScore();
            }
        });
    }

    public void showMessage(String msg) {
        // Shows the message as a short toast on this screen.
        Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @Method Open Social Dialog
     */
    public void openSocialDialog() {
        // The tap handler compares the tapped label with these strings, so renaming an item here
        // needs the same change in the comparisons below.
        CharSequence[] items = {"Facebook", "Instagram"};
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        TextView title = new TextView(currentActivity);
        title.setText("Social");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.black_one_color));
        title.setTextSize(14);
        title.setBackgroundColor(getResources().getColor(R.color.white_color));
        title.setPadding(0, 30, 0, 30);
        builder.setCustomTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    if (items[item].equals("Facebook")) {
                        Uri uri = Uri.parse(facebookUrl);
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Binding the intent to the app's package opens the page in that app when
                        // it is installed; canResolveIntent decides, and otherwise the same URL
                        // goes to any handler, such as a browser.
                        appIntent.setPackage("com.facebook.katana");

                        if (canResolveIntent(currentActivity, appIntent)) {
                            startActivity(appIntent);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
                        }
                    } else if (items[item].equals("Instagram")) {
                        Uri uri = Uri.parse(instagramUrl);
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                        appIntent.setPackage("com.instagram.android");

                        if (canResolveIntent(currentActivity, appIntent)) {
                            startActivity(appIntent);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel is set as the positive button, but it only dismisses the dialog.
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
}
