/*
 * Shows a match game's points hole by hole for both teams, one page per hole in a ViewPager.
 * onCreate takes the game and match ids from the intent or the stored session, binds the views and
 * posts a points request. parseResponse turns the reply into ScoreItem lists held in CommonUtils
 * and builds a HoleScoreFragment for each hole. Every navigation control (previous/next,
 * front/back nine, the hole picker) moves pages through selectPage. Page changes write the hole
 * index to the session, and the waiting request and each reload read it back. A single progress
 * dialog is shown before each request and dismissed in its callbacks.
 */
package com.prirenia.kgl_2020.activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.prirenia.kgl_2020.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.HolePickerAdapter;
import adapter.ImagePagerAdapter;

import model.ScoreItem;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

import scorecard.HoleScoreFragment;

/**
 * Fields are filled in a set order: onCreate creates the progress dialog, initViews creates the
 * session and finds most views, and only then does bindListeners attach handlers that use them.
 */
public class NewPlayersRoomActivity extends FragmentActivity {
    //--------------- Class Variables -------------------------
    private String gameId, matchId;
    /**
     * Created in initViews. It holds the selected hole index, which the page change listener
     * writes and which iam_waiting and parseResponse read.
     */
    private PreferenceStore session;
    private Activity activity;
    /**
     * Static, so it points to the header view of whichever instance last ran initViews.
     */
    public static TextView headerTitle;
    public ImageView refreshButton;
    /**
     * Device width from the session, used for 3% left padding in bindListeners. With a width of
     * 1080, 1080 * 3 / 100 gives 32 pixels, because integer division drops the fraction.
     */
    private int screenWidth = 0;
    /**
     * Created in onCreate before anything can call showProgress or hideProgress, and reused for
     * every request.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts as an empty array, so tapping the last-update text before any reply opens a dialog
     * with no entries. parseResponse replaces it whenever the reply carries non-empty last-update
     * text.
     */
    private JSONArray scoreUpdateLog = new JSONArray();

    /**
     * One ScoreItem per key of the hole-wise winning status object, in the order keys() yields
     * them. parseResponse reads it by page index.
     */
    public ArrayList winningStatuses;
    /**
     * One ScoreItem per key of the pace-of-play object, read by page index in the same way as
     * winningStatuses.
     */
    public ArrayList paceOfPlayList;


    /**
     * One button per game id, game1 to game5. onCreate highlights the one that matches gameId, and
     * each button opens the score card chart for its own game.
     */
    private TextView gameButton1;
    private TextView gameButton2;
    private TextView gameButton3;
    private TextView gameButton4;
    private TextView gameButton5;

    /**
     * Filled from the three final game result texts on every parse, whatever the process status
     * is.
     */
    private TextView resultText1;
    private TextView resultText2;
    private TextView resultText3;

    /**
     * Visible only while the reply carries non-empty last-update text. Tapping it lists
     * scoreUpdateLog.
     */
    private TextView lastUpdateText;
    public ImageView previousButton;
    public ImageView nextButton;


    /**
     * Page index i shows hole i + 1, so index 0 is hole 1 and index 9 is hole 10.
     */
    private ViewPager viewPager;

    /**
     * tab1 opens the hole picker for holes 1 to 9, and tab2 opens it for holes 10 to 18.
     */
    private ImageView tab1Button;
    private ImageView tab2Button;
    /**
     * The background colours of these two layouts mark which half of the course holds the current
     * page. The accent colour goes on the active half and the other colour on the inactive half.
     */
    private LinearLayout frontNineLayout;
    private LinearLayout backNineLayout;

    /**
     * Fragments handed to the pager adapter. parseResponse clears and rebuilds the list on each
     * reply, so a refresh replaces every page.
     */
    private final List pageItems = new ArrayList();
    /**
     * Only the hole picker sets this label.
     */
    private TextView holeLabel;

    /**
     * Turns each log entry into display text by string concatenation, so entries that are numbers
     * or nested JSON show as their JSON text. Any exception is printed and no dialog appears.
     */
    private void showScoreLogDialog(final JSONArray scoreLogArray) {
        try {
            // collect the log lines as dialog items
            List list = new ArrayList();
            for(int i=0; i<scoreLogArray.length(); i++){
                list.add(scoreLogArray.get(i) + "");
            }
            // An empty log gives an empty item array, so the dialog shows only its Ok button.
            final CharSequence[] dialogList=(CharSequence[])list.toArray(new CharSequence[list.size()]);

            // We have a dropdown list for display.
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            // Set dropdown data list in the dialog.

            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                // Does nothing extra: tapping a list item just closes the dialog.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // The Ok button only closes the dialog.
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            Dialog dialog = builder.create();
            // Being cancelable lets the back key close the dialog as well.
            dialog.setCancelable(true);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Adds the offset with no bounds check. On the last of 18 pages, +1 gives 18, and
     * ViewPager.setCurrentItem clamps that to the last page.
     */
    private int offsetCurrentItem(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * Must run after setContentView and after activity is assigned, because the status bar helper
     * and the listeners use activity. It also creates session, which the rest of onCreate reads.
     */
    public void initViews() {
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStatusBarColor(activity, "#135841");
        session = new PreferenceStore(getApplicationContext());
        screenWidth = session.getDeviceWidth();
        TextView myTapTextLabel = (TextView) findViewById(R.id.selfTapText);
        holeLabel = (TextView) findViewById(R.id.holeLabel);
        TextView tvStatusLabel = (TextView) findViewById(R.id.tvStatusLabel);
        resultText1 = (TextView) findViewById(R.id.resultText1);
        resultText2 = (TextView) findViewById(R.id.resultText2);
        resultText3 = (TextView) findViewById(R.id.resultText3);
        lastUpdateText = (TextView) findViewById(R.id.last_update_text);
        // Shows whatever scoreUpdateLog holds at the moment of the tap, so after a refresh the
        // newest log appears.
        lastUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScoreLogDialog(scoreUpdateLog);
            }
        });
        refreshButton = (ImageView) findViewById(R.id.refresh_button);


        // Created here because parseResponse clears these lists, so initViews has to run before
        // any reply arrives.
        winningStatuses = new ArrayList();
        paceOfPlayList = new ArrayList();
        previousButton = (ImageView) findViewById(R.id.previousButton);
        TextView chartTabButton = (TextView) findViewById(R.id.chart_tab_button);
        // The underline flag is OR-ed into the existing paint flags, so the other text styling is
        // kept.
        chartTabButton.setPaintFlags(chartTabButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        chartTabButton.setVisibility(View.GONE);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        TextView myScoreCardButton = (TextView) findViewById(R.id.myScoreCardButton);
        myScoreCardButton.setPaintFlags(myScoreCardButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        myScoreCardButton.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewPager2);
        tab1Button = findViewById(R.id.tab1_layout);
        tab2Button = findViewById(R.id.tab2_layout);

        frontNineLayout = findViewById(R.id.front_nine_layout);
        backNineLayout = findViewById(R.id.back_nine_layout);

        gameButton1 = findViewById(R.id.game_button1);
        gameButton2 = findViewById(R.id.game_button2);
        gameButton3 = findViewById(R.id.game_button3);
        gameButton4 = findViewById(R.id.game_button4);
        gameButton5 = findViewById(R.id.game_button5);


        // The comparison ignores case, so "Disabled" here and "DISABLED" below match the same
        // stored values.
        if (session.getUserSelectMode().equalsIgnoreCase("Disabled")) {
            myTapTextLabel.setText("Update Score");
        } else {
            myTapTextLabel.setText("Score card");
        }
        // define layout manager (result is not used)
        new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        // Only onPageSelected does any work. It covers swipes as well as selectPage calls.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // remember the selected hole and highlight its half of the course
                session.setSelectedHoleNo(position);
                // Indexes 0 to 8 are holes 1 to 9 and mark the front nine. Index 9 (hole 10) and
                // higher mark the back nine.
                if( position < 9){
                    frontNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
                    backNineLayout.setBackgroundColor(Color.parseColor("#808080"));
                }else{
                    backNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
                    frontNineLayout.setBackgroundColor(Color.parseColor("#808080"));
                }
            }
        });

        if (session.getUserSelectMode().equalsIgnoreCase("DISABLED")) {
            // Text label
            tvStatusLabel.setText("Status");
        }else{
            tvStatusLabel.setText("Score");
        }
    }

    /**
     * Tells the server that this participant is waiting at the current hole. It takes the clicked
     * view but does not use it, and when offline it only shows a toast.
     */
    public void iam_waiting(View view) {
        if (CommonUtils.isNetworkConnected(activity)) {
            showProgress("Updating...");
            Request waitingRequest = new StringRequest(Request.Method.POST,
                    "http://scores.example/league/ws_i_am_waiting_api.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String msg) {
                            try {

                                // Logs the raw reply before parsing, so malformed replies can be
                                // seen.
                                CommonUtils.logDebug("ws_i_am_waiting_api ", "" + msg);
                                JSONObject jObject = new JSONObject(msg);
                                String status = jObject.optString("process_status");
                                // A toast appears only when the status is "yes". Any other status
                                // ends silently.
                                if (status.equalsIgnoreCase("yes")) {
                                    Toast.makeText(activity, jObject.optString("process_msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception Ex) {
                                Ex.printStackTrace();
                            }
                            // Sits outside the try block, so the dialog closes even when the reply
                            // is not valid JSON.
                            hideProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            // error
                            hideProgress();
                        }
                    }) {
                @Override
                protected Map getParams() {
                    Map params = new HashMap();
                    params.put("match_id", matchId);
                    params.put("game", gameId);
                    params.put("logged_in_participant_id", session.getPlayerMemberId());
                    // The session stores a 0-based page index and the server gets a 1-based hole
                    // number. For example, index 0 is sent as "1".
                    params.put("hole", (session.getSelectedHoleNo()+1)+"");
                    params.put("team_id", session.getPlayerTeamId());

                    return params;
                }
            };
            // Adding request to request queue
            CommonUtils.getRequestQueue(activity).add(waitingRequest);
            // A 0 ms initial timeout, one retry and the default backoff multiplier.
            waitingRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            // Shown instead of sending anything when there is no connection.
            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    public void hideProgress() {
        // Closes the shared dialog. Called from the response and error callbacks of both requests.
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Ends this screen directly rather than running the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up any view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_player_room);
        try {

            activity = this;
            // Created before initViews so that the first loadPoints call can show it.
            progressDialog = new ProgressDialog(this);
            initViews();
            // Found here rather than in initViews, and it must exist before bindListeners attaches
            // its click handler.
            nextButton = (ImageView)findViewById(R.id.nextButton);
            // get data from previous intent
            Intent intent = getIntent();
            // With no extras at all, gameId and matchId keep their null defaults.
            if (intent.getExtras() != null) {
                String pageName = intent.getStringExtra("page");
                // "Adapter" as the page extra means the ids come with the intent. Any other value
                // falls back to the ids stored in the session.
                if (pageName.equalsIgnoreCase("Adapter")) {
                    gameId = intent.getStringExtra("game_id");
                    matchId =  intent.getStringExtra("match_id");

                } else {
                    gameId = session.getGameId();
                    matchId = session.getMatchId();

                }

            }
            CommonUtils.logDebug("Dev4410_GAME_ID", "" + gameId);
            CommonUtils.logDebug("Dev4410_MATCH_ID", "" + matchId);
            // The request runs asynchronously. Its reply is handled on the main thread after
            // onCreate returns, so bindListeners runs first.
            loadPoints(matchId, gameId);
            bindListeners();
            // Highlights only the button whose id matches gameId. An unknown id leaves all five
            // buttons unhighlighted.
            if (gameId.equalsIgnoreCase("game1")){
                gameButton1.setBackgroundResource(R.drawable.game_button_drawable);
                gameButton1.setTextColor(Color.WHITE);
            }else if (gameId.equalsIgnoreCase("game2")){
                gameButton2.setBackgroundResource(R.drawable.game_button_drawable);
                gameButton2.setTextColor(Color.WHITE);
            }else if (gameId.equalsIgnoreCase("game3")){
                gameButton3.setBackgroundResource(R.drawable.game_button_drawable);
                gameButton3.setTextColor(Color.WHITE);
            }else if (gameId.equalsIgnoreCase("game4")){
                gameButton4.setBackgroundResource(R.drawable.game_button_drawable);
                gameButton4.setTextColor(Color.WHITE);
            }else if (gameId.equalsIgnoreCase("game5")){
                gameButton5.setBackgroundResource(R.drawable.game_button_drawable);
                gameButton5.setTextColor(Color.WHITE);
            }

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base behaviour, so resuming does not reload points.
        super.onResume();
    }

    /**
     * Attaches every click handler. It relies on initViews having found the views and on gameId
     * already being resolved for the game1 check at the end.
     */
    public void bindListeners() {
        // This is the same view id as refreshButton, so the padding applies to the refresh button.
        ImageView refreshImage = (ImageView) findViewById(R.id.refresh_button);
        refreshImage.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        ImageView myTextNotMyScoreCardButton = (ImageView) findViewById(R.id.myTextNotMyScoreCardButton);
        myTextNotMyScoreCardButton.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        // Tapping this button closes the screen.
        myTextNotMyScoreCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        frontNineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 frontNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
                 backNineLayout.setBackgroundColor(Color.parseColor("#808080"));
                 // Setting the colours here and then moving to page 0 also fires onPageSelected,
                 // which sets the same colours again.
                 selectPage(0);
            }
        });

        backNineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Index 9 is hole 10, the first hole of the back nine.
                 selectPage(9);
                backNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
                 frontNineLayout.setBackgroundColor(Color.parseColor("#808080"));
            }
        });

        tab1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker and also jumps straight to hole 1. A later pick in the picker
                // overrides that page.
                showHolePicker(view, "tab1");
                frontNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
                backNineLayout.setBackgroundColor(Color.parseColor("#808080"));
                selectPage(0);
            }
        });

        tab2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same as tab1, but jumps to index 9 (hole 10) and highlights the back nine.
                showHolePicker(view, "tab2");
                 selectPage(9);
                backNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
                frontNineLayout.setBackgroundColor(Color.parseColor("#808080"));

            }
        });


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads with the same ids. parseResponse then rebuilds every page and returns to
                // the stored hole.
                loadPoints(matchId, gameId);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page. On page 0 it stays at 0 instead of passing -1.
                if (viewPager.getCurrentItem() > 0 ){
                    selectPage(offsetCurrentItem(-1));
                }else{
                    selectPage(0);
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound check here. ViewPager clamps an index past the end to the last
                // page.
                selectPage(offsetCurrentItem(1));
            }
        });

        gameButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each game button builds its link from matchId and its own fixed game id,
                // whatever the current gameId is.
                Intent myIntent = new Intent(activity, ShowChartActivity.class);

                myIntent.putExtra("Web_link", "http://scores.example/league/scorecard/score_card.php?match_id="+matchId+"&game_id=game1");
                startActivity(myIntent);

            }
        });

        gameButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(activity, ShowChartActivity.class);

                myIntent.putExtra("Web_link", "http://scores.example/league/scorecard/score_card.php?match_id="+matchId+"&game_id=game2");
                startActivity(myIntent);

            }
        });

        gameButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(activity, ShowChartActivity.class);

                myIntent.putExtra("Web_link", "http://scores.example/league/scorecard/score_card.php?match_id="+matchId+"&game_id=game3");
                startActivity(myIntent);

            }
        });

        gameButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(activity, ShowChartActivity.class);

                myIntent.putExtra("Web_link", "http://scores.example/league/scorecard/score_card.php?match_id="+matchId+"&game_id=game4");
                startActivity(myIntent);

            }
        });

        gameButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(activity, ShowChartActivity.class);

                myIntent.putExtra("Web_link", "http://scores.example/league/scorecard/score_card.php?match_id="+matchId+"&game_id=game5");
                startActivity(myIntent);

            }
        });

        // For game1 the back-nine layout is hidden and the front nine is marked active.
        if (gameId.equalsIgnoreCase("game1")){
            frontNineLayout.setBackgroundColor(Color.parseColor(CommonUtils.accentColor));
            backNineLayout.setVisibility(View.GONE);
        }




    }

    public void pin_position(View view){
        // Opens the pin position screen; no extras are passed.
        Intent intent = new Intent(activity, PinPositionActivity.class);
        startActivity(intent);
    }

    /**
     * Posts the move to the pager's message queue, so it runs after any pending layout, such as a
     * new adapter. The page then scrolls smoothly.
     */
    public void  selectPage(final int position){
        try {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position, true);
                }
            });
        }catch (Exception e){
            // Runs only if posting itself throws. It then moves to the first page directly.
            viewPager.setCurrentItem(0, true);
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds all score state from a points reply and refreshes the pager. Any exception,
     * including a missing object, a bad key or a list that is too short, ends in the outer catch,
     * which shows the connection error toast.
     */
    public void parseResponse(String msg) {
        try {
            //Clean all data
            CommonUtils.pendingItems.clear();
            CommonUtils.selectedItems.clear();
            CommonUtils.cachedItems.clear();
            CommonUtils.historyItems.clear();
            winningStatuses.clear();
            paceOfPlayList.clear();
            pageItems.clear();

            JSONObject jObject = new JSONObject(msg);
            // optString returns "" and optInt returns 0 for a missing key, so absent fields do not
            // throw here.
            String process_status = jObject.optString("process_status");
            String process_msg = jObject.optString("process_msg");
            int my_current_hole_no = jObject.optInt("my_current_hole_no");
            String myTeamName = jObject.optString("my_team_name");
            String finalResultText = jObject.optString("final_game_result_text1");
            String oppTeamName = jObject.optString("oponent_team_name");
            String oppTeamId = jObject.optString("oponent_team_id");
            String myTeamId = jObject.optString("my_team_id");
            String myTeamWiningStatus = jObject.optString("my_team_winning_status");
            String oppTeamWinningStatus = jObject.optString("opponent_team_winning_status");
            String finalGameResultText1 = jObject.optString("final_game_result_text1");
            String finalGameResultText2 = jObject.optString("final_game_result_text2");
            String finalGameResultText3 = jObject.optString("final_game_result_text3");

            // Set before the status check, so the result texts update even when the status is not
            // "yes".
            resultText1.setText(finalGameResultText1);
            resultText2.setText(finalGameResultText2);
            resultText3.setText(finalGameResultText3);



            // With any status other than "yes", every list stays empty. The loop below then builds
            // no pages and the pager gets an empty adapter.
            if (process_status.equalsIgnoreCase("yes")) {
                JSONObject oppTeamPointsData = jObject.optJSONObject("oponent_team_points_data");
                JSONObject myTeamPointsData = jObject.optJSONObject("my_team_points_data");
                JSONObject holeWiseWinningStatus = jObject.optJSONObject("hole_wise_winning_status");
                JSONObject paceOfPlayDataArr = jObject.optJSONObject("pace_of_play_data_arr");
                // Prefixing "" makes sure this is a String, and matches("") is true only for the
                // empty string.
                String lastUpdateFinalText = ""+jObject.optString("last_update_final_text");
                if (!lastUpdateFinalText.matches("")) {
                    lastUpdateText.setVisibility(View.VISIBLE);
                    lastUpdateText.setText(lastUpdateFinalText);
                    // getJSONArray throws if the log array is missing while the text is non-empty,
                    // and parsing stops in the outer catch.
                    scoreUpdateLog = jObject.getJSONArray("score_update_final_log");
                } else {
                    lastUpdateText.setVisibility(View.INVISIBLE);
                }
                // lets look at myTeamPointsData
                Iterator<String> myKeys = myTeamPointsData.keys();
                ArrayList myTeamPointsDataAllList = new ArrayList();
                while (myKeys.hasNext()) {
                    String key = myKeys.next();
                    if (key.isEmpty() == false) {
                        myTeamPointsDataAllList.add(Integer.parseInt(key));
                    }
                }
                // Sorting the ints rather than the strings keeps "10" after "2".
                Collections.sort(myTeamPointsDataAllList);
                //next oppTeamPointsData
                Iterator<String> oppKeys = oppTeamPointsData.keys();
                ArrayList oppTeamPointsDataAllList = new ArrayList();
                while (oppKeys.hasNext()) {
                    String key = oppKeys.next();
                    if (key.isEmpty() == false) {
                        oppTeamPointsDataAllList.add(Integer.parseInt(key));
                    }
                }
                Collections.sort(oppTeamPointsDataAllList);
                //next holeWiseWinningStatus
                Iterator<String> holeWiseWinningStatusKeys = holeWiseWinningStatus.keys();
                //next paceOfPlayDataArr
                Iterator<String> paceOfPlayDataArrKeys = paceOfPlayDataArr.keys();


                //my team json object parse
                int myParticipantIndex = 0;
                for (int i = 0; i < myTeamPointsDataAllList.size(); i++) {
                    // Looks the participant up again by its key, using the int turned back into a
                    // string.
                    JSONObject myParticipantData = myTeamPointsData.optJSONObject(myTeamPointsDataAllList.get(i).toString());
                    String participantId = myParticipantData.optString("participant_id");
                    String participantName = myParticipantData.optString("participant_name");


                    JSONObject myPointsAgainstHole = myParticipantData.optJSONObject("my_points_against_hole");
                    // Per-hole entries are appended in the order keys() yields them, and the page
                    // order follows that order.
                    Iterator<String> myPointsAgainstHoleKeys = myPointsAgainstHole.keys();
                    while (myPointsAgainstHoleKeys.hasNext()) {
                        String key = myPointsAgainstHoleKeys.next();
                        JSONObject jo = myPointsAgainstHole.optJSONObject(key);
                        String hole = jo.optString("hole");
                        String points = jo.optString("points");
                        String netScore = jo.optString("net_score");
                        String strokeHole = jo.optString("stroke_hole");
                        // The lowest-keyed participant fills pendingItems. All the others fill
                        // selectedItems one after another. With three participants of 18 holes
                        // each, selectedItems holds 36 items, and page i reads index i, which
                        // belongs to the second participant.
                        if (myParticipantIndex == 0) {
                            ScoreItem si = new ScoreItem();
                            si.setTeamName(myTeamName);
                            si.setResultText(finalResultText);
                            si.setOpponentTeamName(oppTeamName);
                            si.setParticipantId(participantId);
                            si.setParticipantName(participantName);
                            si.setPoints(points);
                            si.setNetScore(netScore);
                            si.setStrokeHole(strokeHole);
                            si.setOpponentTeamId(oppTeamId);
                            si.setTeamId(myTeamId);
                            CommonUtils.pendingItems.add(si);
                        } else {
                            ScoreItem si = new ScoreItem();
                            si.setTeamName(myTeamName);
                            si.setResultText(finalResultText);
                            si.setOpponentTeamName(oppTeamName);
                            si.setParticipantId(participantId);
                            si.setParticipantName(participantName);
                            si.setPoints(points);
                            si.setNetScore(netScore);
                            si.setStrokeHole(strokeHole);
                            si.setOpponentTeamId(oppTeamId);
                            si.setTeamId(myTeamId);
                            CommonUtils.selectedItems.add(si);
                        }


                    }
                    myParticipantIndex++;
                }

                //opp team json object parse
                int oppParticipantIndex = 0;
                for (int i = 0; i < oppTeamPointsDataAllList.size(); i++) {
                    JSONObject oppParticipantData = oppTeamPointsData.optJSONObject(oppTeamPointsDataAllList.get(i).toString());
                    String participantId = oppParticipantData.optString("participant_id");
                    String participantName = oppParticipantData.optString("participant_name");


                    JSONObject oppPointsAgainstHole = oppParticipantData.optJSONObject("oponent_points_against_hole");
                    Iterator<String> oppPointsAgainstHoleKeys = oppPointsAgainstHole.keys();
                    while (oppPointsAgainstHoleKeys.hasNext()) {
                        String key = oppPointsAgainstHoleKeys.next();
                        JSONObject jo = oppPointsAgainstHole.optJSONObject(key);
                        String points = jo.optString("points");
                        String netScore = jo.optString("net_score");
                        String strokeHole = jo.optString("stroke_hole");
                        if (oppParticipantIndex == 0) {
                            ScoreItem si = new ScoreItem();
                            // Opponent items carry my team's name and id in their team fields, the
                            // same as my-team items.
                            si.setTeamName(myTeamName);
                            si.setResultText(finalResultText);
                            si.setOpponentTeamName(oppTeamName);
                            si.setParticipantId(participantId);
                            si.setParticipantName(participantName);
                            si.setPoints(points);
                            si.setNetScore(netScore);
                            si.setStrokeHole(strokeHole);
                            si.setOpponentTeamId(oppTeamId);
                            si.setTeamId(myTeamId);
                            CommonUtils.cachedItems.add(si);
                        } else {
                            ScoreItem si = new ScoreItem();
                            si.setTeamName(myTeamName);
                            si.setResultText(finalResultText);
                            si.setOpponentTeamName(oppTeamName);
                            si.setParticipantId(participantId);
                            si.setParticipantName(participantName);
                            si.setPoints(points);
                            si.setNetScore(netScore);
                            si.setStrokeHole(strokeHole);
                            si.setOpponentTeamId(oppTeamId);
                            si.setTeamId(myTeamId);
                            CommonUtils.historyItems.add(si);
                        }


                    }
                    oppParticipantIndex++;
                }

                //hole wise winning status
                while (holeWiseWinningStatusKeys.hasNext()) {
                    String key = holeWiseWinningStatusKeys.next();
                    JSONObject jo = holeWiseWinningStatus.optJSONObject(key);
                    String myTeamWiningStatusResult = jo.optString("my_team_wining_status_result");
                    String oppTeamWiningStatusResult = jo.optString("opponent_team_wining_status_result");
                    ScoreItem si = new ScoreItem();
                    si.setMyWinningStatus(myTeamWiningStatusResult);
                    si.setOppWinningStatus(oppTeamWiningStatusResult);
                    winningStatuses.add(si);
                }
                //pace of play status
                while (paceOfPlayDataArrKeys.hasNext()) {
                    String key = paceOfPlayDataArrKeys.next();
                    JSONObject jo = paceOfPlayDataArr.optJSONObject(key);
                    ScoreItem si = new ScoreItem();
                    si.setPaceOfPlayText(jo.optString("pace_of_play_text"));
                    si.setPar(jo.optString("par"));
                    si.setStroke(jo.optString("stroke"));
                    paceOfPlayList.add(si);
                }
            }

            //---------------------------------------------------
            // one page per hole

            for (int i = 0; i < CommonUtils.pendingItems.size(); i++) {
                HoleScoreFragment factory = new HoleScoreFragment();

                ScoreItem myParticipant1 = (ScoreItem) CommonUtils.pendingItems.get(i);
                ScoreItem myParticipant2 = new ScoreItem();
                // With only one my-team participant, the second slot gets an item whose fields are
                // all empty strings, so the fragment receives "" rather than unset values.
                if(CommonUtils.selectedItems.size() > 0 ) {
                    myParticipant2 = (ScoreItem) CommonUtils.selectedItems.get(i);
                }else{
                    myParticipant2.setTeamName("");
                    myParticipant2.setResultText("");
                    myParticipant2.setOpponentTeamName("");
                    myParticipant2.setParticipantId("");
                    myParticipant2.setParticipantName("");
                    myParticipant2.setPoints("");
                    myParticipant2.setNetScore("");
                    myParticipant2.setStrokeHole("");
                    myParticipant2.setOpponentTeamId("");
                    myParticipant2.setTeamId("");
                }

                ScoreItem oppParticipant1 = (ScoreItem) CommonUtils.cachedItems.get(i);
                ScoreItem oppParticipant2 = new ScoreItem();
                // The same placeholder applies when the opponent has only one participant.
                if(CommonUtils.historyItems.size() > 0 ) {
                    oppParticipant2 = (ScoreItem) CommonUtils.historyItems.get(i);
                }else{
                    oppParticipant2.setTeamName("");
                    oppParticipant2.setResultText("");
                    oppParticipant2.setOpponentTeamName("");
                    oppParticipant2.setParticipantId("");
                    oppParticipant2.setParticipantName("");
                    oppParticipant2.setPoints("");
                    oppParticipant2.setNetScore("");
                    oppParticipant2.setStrokeHole("");
                    oppParticipant2.setOpponentTeamId("");
                    oppParticipant2.setTeamId("");
                }

                ScoreItem holeStatus = (ScoreItem) winningStatuses.get(i);
                ScoreItem paceOfPlay = (ScoreItem) paceOfPlayList.get(i);
                // Each page gets the hole number i + 1, for example 1 for index 0. It also gets
                // the game and match ids and the name, points, net score and stroke-hole values of
                // all four participants.
                pageItems.add(factory.newInstance(myParticipant1.getTeamName(),
                        myParticipant1.getOpponentTeamName(),
                        myParticipant1.getParticipantId(),
                        myParticipant1.getParticipantName(),
                        myParticipant1.getPoints(),
                        myParticipant2.getParticipantId(),
                        myParticipant2.getParticipantName(),
                        myParticipant2.getPoints(),
                        oppParticipant1.getParticipantId(),
                        oppParticipant1.getParticipantName(),
                        oppParticipant1.getPoints(),
                        oppParticipant2.getParticipantId(),
                        oppParticipant2.getParticipantName(),
                        oppParticipant2.getPoints(),
                        Integer.valueOf(i + 1),
                        holeStatus.getMyWinningStatus(),
                        holeStatus.getOppWinningStatus(),
                        myParticipant1.getOpponentTeamId(),
                        myParticipant1.getTeamId(),
                        gameId,
                        matchId,
                        myParticipant1.getResultText(),
                        paceOfPlay.getPaceOfPlayText(),
                        paceOfPlay.getPar(),
                        paceOfPlay.getStroke(),
                        myParticipant1.getNetScore(),
                        myParticipant2.getNetScore(),
                        oppParticipant1.getNetScore(),
                        oppParticipant2.getNetScore(),
                        myParticipant1.getStrokeHole(),
                        myParticipant2.getStrokeHole(),
                        oppParticipant1.getStrokeHole(),
                        oppParticipant2.getStrokeHole()));
            }

            //----------------------------------------------------
            ImagePagerAdapter imagePagerAdapter = new
                    ImagePagerAdapter(getSupportFragmentManager(),pageItems);

            // The new adapter replaces all earlier pages at once.
            viewPager.setAdapter(imagePagerAdapter);
            // The limit equals the page count, so every hole fragment stays alive. With 18 pages
            // the limit is 18.
            viewPager.setOffscreenPageLimit(pageItems.size());

            //---------------------------- Highlighting hole number
            try {
                // Returns to the stored hole so that a refresh keeps the user on the same hole.
                // The page change listener then writes the same index back.
                selectPage(session.getSelectedHoleNo());
            } catch (Exception e) {
                // Falls back to the first hole if reading the stored index throws.
                selectPage(0);
                CommonUtils.logDebug("dev4410_crash", ""+e.toString());
                e.printStackTrace();
            }


        } catch (Exception Ex) {
            Ex.printStackTrace();
            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a full-width popup grid of hole numbers 1 to 9 just below the tapped tab. The tab name
     * decides whether a pick maps to the front nine or the back nine.
     */
    public void showHolePicker(View view, String tabName) {
        int[] location = new int[2];

        // location[0] = x, location[1] = y.
        view.getLocationOnScreen(location);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_selector, null, false);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setTouchable(true);
        // Being focusable and closing on outside touch, the popup closes when the user taps
        // elsewhere.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The same nine labels serve both tabs. Only the offset applied on a pick differs.
        String[] holeString = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};


        GridView holeLabels = popupView.findViewById(R.id.hole_grid_view);
        HolePickerAdapter holeAdapter = new HolePickerAdapter(this, holeString);
        holeLabels.setAdapter(holeAdapter);

        // Placed at the tab's x position and 60 pixels below its top.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + 60);

        holeLabels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // matches("tab1") needs the whole string to equal "tab1". For tab1, grid position
                // p goes to page p and label "Hole p+1". For tab2, picking "3" (position 2) sets
                // "Hole 12" and goes to page 11.
                if(tabName.matches("tab1")){
                    holeLabel.setText("Hole "+(position+1));
                    selectPage(position);
                }else{
                    holeLabel.setText("Hole "+(position+10));
                    selectPage(position+9);
                }

            }
        });

    }



    /**
     * Posts the match and game ids with the player's team id and hands the reply to parseResponse.
     * The progress dialog is dismissed on success and on failure, and a failed request also shows
     * the connection error toast.
     */
    public void loadPoints(final String myMatchId, final String myGameId) {
        if (CommonUtils.isNetworkConnected(activity)) {
            showProgress("Updating...");
            StringRequest pointsRequest = new StringRequest(Request.Method.POST,
                    "http://scores.example/league/ws_get_points_list_against_hole_for_non_score.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String msg) {
                            try {
                                // parseResponse catches its own errors. This extra catch and the
                                // finally block make sure the dialog still closes.
                                parseResponse(msg);
                            } catch (Exception Ex) {
                                Ex.printStackTrace();
                            }finally {
                                hideProgress();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            // error
                            hideProgress();
                            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map getParams() {
                    Map params = new HashMap();
                    params.put("match_id", myMatchId);
                    params.put("game_id", myGameId);
                    params.put("my_team_id", session.getPlayerTeamId());
                    // Always requests score card mode "ENABLED", whatever the stored user select
                    // mode is.
                    params.put("score_card_mode", "ENABLED");
                    return params;
                }
            };
            // Adding request to request queue
            CommonUtils.getRequestQueue(activity).add(pointsRequest);

        } else {
            // Shown instead of sending anything when there is no connection.
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reuses the one dialog created in onCreate and replaces its message. Indeterminate means a
     * spinner with no progress value.
     */
    public void showProgress(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
}
