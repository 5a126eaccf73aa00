/*
 * Shows one member's profile (team, name, handicap, avatar, tee-off colour and a tab of matches
 * played) by posting the member's identity to a server when the screen is created and filling the
 * views from the JSON reply. Tapping the rank or tee-off colour label opens a choice dialog, and
 * the choice is posted back to the server. The local rank or colour changes only when the reply's
 * process_status is YES. When started with the captain_room redirect, the screen also shows an
 * edit button and the tee-off container, and it fetches the member's mobile number and OTP, which
 * a tap on the mobile label then displays. The fields rank, colour, mobile and otp are shared
 * between the dialogs and the network callbacks. One progress dialog is shared across every
 * request through a counter of requests still in flight.
 */
package com.prirenia.kgl_2020.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.PlayedPagerAdapter;

import app.core.PreferenceStore;
import app.core.StatusBarHelper;
import app.core.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.kgl_2020.R;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import scorecard.PlayedFragmentFactory;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Each server call builds its own Volley request whose callbacks write back into the fields below,
 * so those fields are the only link between a reply and the dialogs that read it later.
 */
public class MemberDetailsActivity extends FragmentActivity {

    /**
     * A single dialog is reused for every request; it is created lazily the first time one is
     * shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Counts requests that have shown the dialog but not yet finished, so overlapping requests do
     * not dismiss it early.
     */
    private int pendingRequests = 0;
    /**
     * Set in onCreate before initViews runs, because initViews passes it to the status bar helper,
     * the font loading and every dialog builder.
     */
    Activity activityContext;

    TabLayout tabLayout;
    RecyclerView playedList;

    ConnectivityManager connectivityManager;
    NetworkInfo wifiInfo, mobileInfo;

    Typeface regularFont, boldFont;
    PlayedPagerAdapter pagerAdapter;

    private String memberId = "";
    /**
     * Rank uses single-letter codes, "C" for captain and "M" otherwise, and both values are
     * replaced by the server reply once the details load.
     */
    String rank = "M", colour = "White";
    /**
     * Mobile and otp stay empty until fetchUserCredentials succeeds, and the mobile label's tap
     * handler uses an empty mobile as the sign that they are not loaded yet.
     */
    String memberName, teamName, mobile = "", otp = "";

    /**
     * Parallel lists: entry i of pageTitles is the tab title for the played-match array at entry i
     * of playedData.
     */
    ArrayList pageTitles = new ArrayList();
    ArrayList playedData = new ArrayList();

    private TextView teamNameText;
    TextView rankText, colourLabelText, colourText, mobileOtpText, nameText;
    CircleImageView avatarImage;
    private String loadingMessage = "Updating...";
    PreferenceStore session;

    public int screenHeight, screenWidth;
    /**
     * Kept in a field, not a local, so the dialog's item listener indexes the same array that was
     * shown when the dialog opened.
     */
    CharSequence[] captainOptions;
    CharSequence[] colourOptions;

    /**
     * True only when the launching intent carries redirect equal to captain_room, which unlocks
     * the edit button and the credential fetch.
     */
    boolean redirectToCaptainRoom = false;

    /**
     * Looks up the views, loads the fonts and screen size, and wires the back, rank, mobile/OTP
     * and tee-off colour tap handlers, which read the shared fields only when tapped.
     */
    public void initViews() {

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        teamNameText = findViewById(R.id.text_team_name);
        avatarImage = (CircleImageView) findViewById(R.id.image_avatar);

        colourText = (TextView) findViewById(R.id.text_colour);
        nameText = (TextView) findViewById(R.id.text_moninee_name);
        playedList = (RecyclerView) findViewById(R.id.list);

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStatusBarColor(activityContext, "#135841");

        // The session is created here, and onCreate depends on it both for the fallback member
        // identity and for the first-visit flag, so initViews must run before either is read.
        session = new PreferenceStore(getApplicationContext());
        screenHeight = session.getDeviceHeight();
        screenWidth = session.getDeviceWidth();

        regularFont = Typeface.createFromAsset(activityContext.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activityContext.getAssets(), "fonts/bold.ttf");
        TextView pageTitle = (TextView) findViewById(R.id.text_display_name);
        pageTitle.setText("Member Details");
        pageTitle.setTypeface(regularFont);

        ImageView back = (ImageView) findViewById(R.id.button_back);
        // Left padding is 3 percent of the stored device width using integer division, e.g. a
        // width of 1080 gives 3240 / 100 = 32 pixels.
        back.setPadding((screenWidth * 3) / 100, 0, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        rankText = (TextView) findViewById(R.id.text_member_rank);
        rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The current rank is shown in bold
                    if(rank.matches("C")) {
                        captainOptions = new CharSequence[]{(Html.fromHtml("<b>Captain</b>")), "Player"};
                    }
                    else {
                        captainOptions = new CharSequence[]{("Captain"), Html.fromHtml("<b>Player</b>")};
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setTitle("");
                    builder.setItems(captainOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String captainRank = "M";

                            // Html.fromHtml drops the tags in toString(), so the bold "Captain"
                            // still compares equal to "Captain". Any other item, including the
                            // bold "Player", sends "M".
                            if(captainOptions[which].toString().equals("Captain")){
                                captainRank = "C";
                            }

                            // The rank field is not touched here; updateRank changes it only after
                            // the server confirms.
                            updateRank(captainRank);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        colourLabelText = (TextView) findViewById(R.id.text_teeoff_colour);

        mobileOtpText = findViewById(R.id.text_mobile_otp);

        mobileOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // String.matches("") is a whole-string regex match, so it is true only for an
                    // empty mobile, meaning the credentials have not been loaded yet.
                    if(!mobile.matches("")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                        builder.setTitle("Mobile - " + mobile);
                        builder.setMessage("OTP - " + otp);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }
                    else {
                        // With no credentials yet, a tap starts a fresh fetch, and the user must
                        // tap again after it returns to see the dialog.
                        if(isOnline()) {
                            Toast.makeText(activityContext, "Try again...", Toast.LENGTH_SHORT).show();
                            fetchUserCredentials();
                        }
                        else {
                            Toast.makeText(activityContext, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        colourLabelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The comparison ignores case, so both the server's colour string and the
                    // upper-cased value stored after an update select the bold entry. Any other
                    // value, such as GRAY, gets a list with nothing in bold.
                    if(colour.equalsIgnoreCase("WHITE")){
                        colourOptions = new CharSequence[]{"Red", Html.fromHtml("<b>White</b>"), "Yellow"};
                    }
                    else if(colour.equalsIgnoreCase("RED")){
                        colourOptions = new CharSequence[]{Html.fromHtml("<b>Red</b>"), "White", "Yellow"};
                    }
                    else if(colour.equalsIgnoreCase("YELLOW")){
                        colourOptions = new CharSequence[]{("Red"), ("White"), (Html.fromHtml("<b>Yellow"))};
                    }
                    else {
                        colourOptions = new CharSequence[]{("Red"), ("White"), ("Yellow")};
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setTitle("");
                    builder.setItems(colourOptions, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen label is upper-cased before sending, e.g. "White" becomes
                            // "WHITE", which is the form updateColourBackground and the later
                            // dialog comparisons accept.
                            updateTeeOffType(colourOptions[which].toString().toUpperCase());
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts the member id to the credentials endpoint and, on a YES status, stores the returned
     * mobile and otp for the mobile label's dialog. Nothing is shown to the user on success or
     * failure, apart from the progress dialog.
     */
    public void fetchUserCredentials(){
        try {
            if (isOnline()) {

                showProgressDialog(loadingMessage);

                String url = "https://api.example/LNL2024/ws_show_user_credentials.php";

                StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        String responseString = (String) response;

                        JSONObject responseObject;

                        try {

                            responseObject = new JSONObject(responseString);

                            // On any other status, mobile and otp keep their earlier values, so an
                            // empty mobile leaves the tap handler in its retry path.
                            if(responseObject.optString("process_status").equalsIgnoreCase("YES")){
                                mobile = responseObject.optString("mobile");
                                otp = responseObject.optString("otp");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            // Placed in finally so the pending-request counter is decremented even
                            // when the reply is not valid JSON.
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The request is still counted down here; the user only sees that the
                        // mobile label keeps asking them to try again.
                        hideProgressDialog();

                    }
                }) {
                    @Override
                    protected Map getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("the_player_id", memberId);

                        return params;
                    }
                };

                Volley.newRequestQueue(activityContext).add(postRequest);

            } else {
                Toast.makeText(activityContext, "No internet", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new rank code ("C" or "M") for memberId. The parameter shadows the field of the
     * same name, which holds the currently confirmed rank.
     */
    public void updateRank(final String rank) {
        try {
            if (isOnline()) {

                showProgressDialog(loadingMessage);

                String url = "http://api.example/LNL2024/ws_update_participant_rank.php";

                StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        String responseString = (String) response;

                        JSONObject responseObject;

                        try {

                            responseObject = new JSONObject(responseString);

                            // The server's message is shown whatever the status, so the user sees
                            // the reason when an update is refused.
                            Toast.makeText(activityContext, responseObject.optString("process_message"), Toast.LENGTH_SHORT).show();

                            if(responseObject.optString("process_status").equalsIgnoreCase("YES")){
                                // The qualified name reaches the field. A bare rank here would be
                                // the parameter, and the next dialog would keep bolding the old
                                // rank.
                                MemberDetailsActivity.this.rank = rank;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        hideProgressDialog();
                        Toast.makeText(activityContext, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();

                    }
                }) {
                    @Override
                    protected Map getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("member_id", memberId);
                        params.put("member_rank", rank);

                        return params;
                    }
                };

                Volley.newRequestQueue(activityContext).add(postRequest);

            } else {
                Toast.makeText(activityContext, "No internet", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the upper-cased colour for memberId and, on a YES status, repaints the colour label
     * and stores the colour that the colour dialog will bold next time.
     */
    public void updateTeeOffType(final String teeoffType) {
        try {
            if (isOnline()) {

                showProgressDialog(loadingMessage);

                String url = "http://api.example/LNL2024/ws_update_participant_tee_off.php";

                StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        String responseString = (String) response;

                        JSONObject responseObject;

                        try {

                            responseObject = new JSONObject(responseString);

                            Toast.makeText(activityContext, responseObject.optString("process_message"), Toast.LENGTH_SHORT).show();

                            if(responseObject.optString("process_status").equalsIgnoreCase("YES")){
                                // The background is updated from the parameter before the field,
                                // so the view matches what the server accepted.
                                updateColourBackground(teeoffType);
                                MemberDetailsActivity.this.colour = teeoffType;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        hideProgressDialog();
                        Toast.makeText(activityContext, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();

                    }
                }) {
                    @Override
                    protected Map getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("member_id", memberId);
                        params.put("teeoff_type", teeoffType);

                        return params;
                    }
                };

                Volley.newRequestQueue(activityContext).add(postRequest);

            } else {
                Toast.makeText(activityContext, "No internet", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen; nothing is saved or sent on the way out.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);
        // Must come before initViews, which uses activityContext throughout.
        activityContext = MemberDetailsActivity.this;

        try {
            // Runs first so that session exists for the else branch below and the views exist for
            // the reply handler.
            initViews();
            Bundle extras = getIntent().getExtras();

            if (extras != null) {

                memberName = extras.getString("member_name");
                teamName = extras.getString("team_name");
                memberId = extras.getString("member_id");

                // Checking hasExtra first avoids calling matches on a null string. matches is a
                // whole-string regex test, so the value must be exactly captain_room.
                if(getIntent().hasExtra("redirect")) {
                    if(getIntent().getStringExtra("redirect").matches("captain_room")) {
                        redirectToCaptainRoom = true;
                    }
                }
            }
            else {
                // Without extras the screen shows the signed-in player taken from the stored
                // session, and redirectToCaptainRoom stays false.
                memberName = session.getPlayerMemberName();
                memberId = session.getPlayerMemberId();
                teamName = session.getPlayerTeamName();
            }

            // One-time walkthrough of the tee-off colour and the match tabs
            if(session.getFirstVisitMemberDetailsPage().equalsIgnoreCase("true")) {

                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500);

                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);
                sequence.setConfig(config);

                sequence.addSequenceItem(colourText, "Tee off colours", "GOT IT");

                MaterialShowcaseView secondShowCase = new MaterialShowcaseView.Builder(this)
                        .setTarget(tabLayout)
                        .setDismissText("GOT IT")
                        .withRectangleShape()
                        .setContentText("Details of matches played")
                        .build();

                sequence.addSequenceItem(secondShowCase);

                sequence.start();

                // The flag is stored as a string and set to false right after the sequence starts,
                // so the walkthrough appears at most once even if the user leaves part-way.
                session.setFirstVisitMemberDetailsPage("false");
            }

            teamNameText.setText(teamName);

            if (isOnline()) {

                showProgressDialog(loadingMessage);

                String url = "http://api.example/LNL2024/sql_show_member_details.php";

                StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        String responseString = (String) response;

                        JSONObject responseObject;

                        try {

                            responseObject = new JSONObject(responseString);
                            // getString throws when a key is missing, so a reply lacking any of
                            // these fields skips the tabs, avatar and text below and shows the
                            // connection error toast.
                            String process_status = responseObject.getString("process_status");
                            String process_message = responseObject.getString("process_message");

                            String participantName = responseObject.getString("the_participant_name");
                            String handicap = responseObject.getString("the_handicap");
                            colour = responseObject.getString("colour");
                            rank = responseObject.getString("member_rank");
                            String colourCode = responseObject.getString("colour_code");
                            String image = responseObject.getString("participant_image");

                            JSONArray currentYearPlayedArray = responseObject.getJSONArray("played_data");
                            JSONArray previousYearPlayedArray = responseObject.getJSONArray("previous_year_played_data");

                            // Only the current-year array is added, so the pager always gets
                            // exactly one tab at index 0.
                            pageTitles.add("Current Year");
                            playedData.add(currentYearPlayedArray);

                            // The fragment list is built in the same order as pageTitles, and the
                            // adapter relies on the two lists lining up.
                            List pages = buildPlayedFragments(playedData);
                            pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), pages, pageTitles);

                            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
                            viewPager.setAdapter(pagerAdapter);

                            // Looked up again before being bound, so the tabs follow the pager's
                            // single page.
                            tabLayout = (TabLayout) findViewById(R.id.tabs);
                            tabLayout.setupWithViewPager(viewPager);

                            // Uses the colour just read from the reply, so the label background
                            // matches the server's value on first display.
                            updateColourBackground(colour);

                            Glide.with(activityContext)
                                    .load(image)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .dontAnimate()
                                    .into(avatarImage);

                            // The colour label shows the handicap text, while its background
                            // carries the tee-off colour.
                            colourText.setText(handicap);
                            nameText.setText(participantName);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activityContext, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                        }
                        finally {
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        hideProgressDialog();
                        Toast.makeText(activityContext, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();

                    }
                }) {
                    @Override
                    protected Map getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("member_name", memberName);
                        params.put("team_name", teamName);
                        params.put("member_id", memberId);

                        return params;
                    }
                };

                Volley.newRequestQueue(activityContext).add(postRequest);

            } else {
                Toast.makeText(activityContext, "No internet", Toast.LENGTH_LONG).show();
            }

            // Hidden and made unclickable by default, and turned on only for the captain_room
            // redirect.
            ImageView editButton = (ImageView) findViewById(R.id.button_edit);
            editButton.setVisibility(View.INVISIBLE);
            editButton.setClickable(false);

            if(redirectToCaptainRoom) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setClickable(true);
                findViewById(R.id.button_edit_label).setVisibility(View.VISIBLE);

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-fetches the credentials so an edit after a failed first fetch can
                        // still load the mobile and OTP.
                        fetchUserCredentials();
                    }
                });

                // Starts at the same time as the details request, so the counter goes to 2. The
                // first reply brings it to 1 and the dialog stays up; the second brings it to 0
                // and dismisses it.
                fetchUserCredentials();

                LinearLayout teeOffContainer = (LinearLayout) findViewById(R.id.container_teeoff);
                teeOffContainer.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes one fragment per played-data entry and passes it its index and array, so index i lines
     * up with the tab title at i.
     */
    private List buildPlayedFragments(ArrayList playedData) {

        List fragments = new ArrayList();

        for (int i=0 ; i<playedData.size() ; i++) {

            JSONArray playedList = (JSONArray) playedData.get(i);
            fragments.add(PlayedFragmentFactory.newInstance("Member Details", i, playedList));
        }

        return fragments;
    }

    /**
     * Maps a colour name, ignoring case, to a background drawable. GRAY and any unrecognised
     * value, such as an empty string, both get the gray background.
     */
    private void updateColourBackground(String colour) {

        try {

            if(colour.equalsIgnoreCase("WHITE")){
                colourText.setBackgroundResource(R.drawable.bg_teeoff_white);
            }
            else if(colour.equalsIgnoreCase("GRAY")){
                colourText.setBackgroundResource(R.drawable.bg_teeoff_gray);
            }
            else if(colour.equalsIgnoreCase("RED")){
                colourText.setBackgroundResource(R.drawable.bg_teeoff_red);
            }
            else if(colour.equalsIgnoreCase("YELLOW")){
                colourText.setBackgroundResource(R.drawable.bg_teeoff_yellow);
            }
            else {
                colourText.setBackgroundResource(R.drawable.bg_teeoff_gray);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, so that case counts as
     * offline without a null dereference.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Each call adds one to the counter, and each call must be matched by exactly one
     * hideProgressDialog call from that request's success, error or finally path.
     */
    private void showProgressDialog(String message) {

        pendingRequests++;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activityContext);
            // The message is set only when the dialog is first created, so later calls with
            // another message keep the first one.
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * The dialog is dismissed only when the last pending request finishes. For example, with two
     * requests pending, the first call leaves one and the dialog stays visible.
     */
    private void hideProgressDialog() {

        pendingRequests--;
        if (pendingRequests == 0 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
