/*
 * Shows a grid menu whose entries depend on the stored member type and admin flag, and sends each
 * tap to another screen or to one of three server calls. loadMemberData, makeMyPair and
 * openTieBreaker each post the same login form to the same endpoint and show a shared progress
 * dialog while waiting. The reply handler or the error listener then dismisses that dialog. The
 * three calls differ in how they use the reply: loadMemberData refreshes session values and
 * rebuilds the menu, makeMyPair opens pair selection for today's match, and openTieBreaker fills
 * the static fields and opens the tie screen. The three team screens go through openTeamScreen,
 * which stores the team's played count before starting the screen, and onResume reloads member
 * data only while CommonUtils.dialogShowing is set.
 */
package com.prirenia.kgl_2020.activity;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import core.MenuItem;
import app.core.PreferenceStore;
import app.core.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import adapter.MenuAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Instance fields hold the views and session access for one screen. The public static strings
 * belong to the class, so whatever openTieBreaker writes into them stays set after the request and
 * after this activity finishes.
 */
public class OwnersRoomActivity extends FragmentActivity {
    /**
     * Created in onCreate. Its values are read for the menu choice, the header, the logo and every
     * request's form parameters, and loadMemberData and openTieBreaker write the member type and
     * admin flag back into it.
     */
    private PreferenceStore sessionManager;
    private GridView gridView;
    private MenuAdapter adapter;
    /**
     * Created in onCreate so the request methods can call isShowing on it straight away. Each
     * request method replaces it only when it is not showing, and the reply's finally block or the
     * error listener dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to this in onCreate and used as the Context for dialogs, intents, toasts, Glide and each
     * Volley queue, including inside anonymous listeners.
     */
    private Activity activity;
    /**
     * Starts empty, and openTieBreaker overwrites it from the reply's team_id. makeMyPair declares
     * a local teamId that hides this field.
     */
    public static String teamId="";
    /**
     * In this class only openTieBreaker assigns these, from the chosen data object of its reply.
     */
    public static String   teamName,todaysMatch,scheduleId,participantsList,editableFieldStatus,editableFieldStatusMsg;
    public static  String  editTieBreakerStatus;
    /**
     * The defaults apply only until onCreate reads the stored device size. The width is then used
     * to size the back button's left padding.
     */
    private int screenHeight = 500, screenWidth = 200;
    /**
     * The labels double as keys. populateMenu picks icons, and the click handler picks actions, by
     * comparing these exact texts case-insensitively, so renaming a label here needs the same
     * change in both chains.
     */
    private String[] fullMenuItems = {"My team", "Schedule", "Results","Make my pair","Assign admin","Play Off pair"};
    /**
     * Used for an owner without admin rights: four entries, with neither pairing entry.
     */
    private String[] ownerMenuItems = {"My team", "Schedule", "Results","Assign admin"};
    /**
     * Used for every flag other than owner: five entries, without Assign admin.
     */
    private String[] memberMenuItems = {"My team", "Schedule", "Results","Make my pair","Play Off pair"};
    /**
     * Assigned from match_id by openTieBreaker. makeMyPair uses a local matchId instead.
     */
    public static String matchId;
    /**
     * A raw list of MenuItem objects that is reused across rebuilds and cleared at the start of
     * populateMenu.
     */
    private ArrayList items = new ArrayList();
   public static  String matchDate;
    /**
     * Holds the raw tie-breaker participant text from openTieBreaker's reply. It is assigned
     * before that text is parsed, so it keeps the value even when parsing fails.
     */
    public static String selectedTieBreakerParticipants;
    public static  String isMatchTie;
    /**
     * Overwritten from playing_today by each of the three request methods.
     */
    private String playingToday="";


    /**
     * Refetches member data only when CommonUtils.dialogShowing is true. The flag is cleared after
     * the request is queued, so later resumes do nothing until something sets it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.dialogShowing){
            loadMemberData();
            CommonUtils.dialogShowing = false;
        }
    }

    @Override
    public void onBackPressed(){
        // Closes this activity with finish.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owners_room);

        // All setup runs in one try. An exception at any step is printed and skips the steps after
        // it, and the activity stays open with whatever was set up.
        try{
            activity = this;
            progressDialog = new ProgressDialog(activity);
            sessionManager = new PreferenceStore(getApplicationContext());
            // The stored height and width replace the field defaults. With a width of 1080, the
            // back button's left padding becomes 1080*3/100 = 32 pixels after integer division.
            screenHeight = sessionManager.getDeviceHeight();
            screenWidth = sessionManager.getDeviceWidth();

            TextView txTitle = findViewById(R.id.txTitle);
            // The title is set only here. loadMemberData stores a new captain team name but
            // rebuilds just the menu, so the header keeps the name read at creation.
            txTitle.setText(sessionManager.getCaptainTeamName());

            ImageView btnBack = (ImageView)findViewById(R.id.btnBack);
            btnBack.setPadding(screenWidth*3/100,0,0,0);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OwnersRoomActivity.this.onBackPressed();
                }
            });

            ImageView imgLogo = (ImageView)findViewById(R.id.imgLogo);
            // Loads the stored team image into the logo. A half-size thumbnail comes first, the
            // platform's indeterminate progress drawable shows while loading, and the app logo
            // drawable shows if loading fails.
            Glide.with(activity)
                    .load(sessionManager.getTeamImage())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .thumbnail(0.5f)
                    .error(R.drawable.kicl_add_logo)
                    .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgLogo);

            // gridView must be assigned before setupMenu, because populateMenu sets its adapter
            // and click listener.
            gridView = (GridView) findViewById(R.id.gridView);
            setupMenu();
            // onResume runs right after onCreate, so clearing the flag here stops a fetch on first
            // display.
            CommonUtils.dialogShowing = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the menu by comparing stored values case-insensitively. Flag O with admin Y gets the
     * full list, and O with any other admin value gets the owner list. Any other flag, M included,
     * gets the member list whatever the admin value. If either stored value is null, the call
     * throws, and the catch leaves the grid as it was.
     */
    private void setupMenu(){
        try{
            if (sessionManager.getFlag().equalsIgnoreCase("O")){
                if (sessionManager.getIsAdmin().equalsIgnoreCase("Y")){
                    populateMenu(fullMenuItems);
                }else {
                    populateMenu(ownerMenuItems);
                }
            }else {
                populateMenu(memberMenuItems);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one MenuItem per label, then installs a new adapter and click listener. It is called
     * again after each member-data refresh, so it must fully replace the earlier grid state.
     */
    private void populateMenu(String[] menu) {
        try {

            // Clearing first makes a rebuild replace the entries rather than add to them.
            items.clear();
            for (int i = 0; i < menu.length; i++) {
                MenuItem item = new MenuItem();

                if(menu[i].equalsIgnoreCase("My team")){
                    item.setIcon(R.drawable.my_team_icon);
                } else if (menu[i].equalsIgnoreCase("Schedule")) {
                    item.setIcon(R.drawable.schedule_icon);
                }  else if (menu[i].equalsIgnoreCase("Results")) {
                    item.setIcon(R.drawable.ranking_icon);
                }else if (menu[i].equalsIgnoreCase("Make my pair")) {

                    item.setIcon(R.drawable.make_pair_icon);

                }else if (menu[i].equalsIgnoreCase("Assign admin")) {
                    item.setIcon(R.drawable.assign_admin_icon);
                }else if (menu[i].equalsIgnoreCase("Play Off pair")) {
                    item.setIcon(R.drawable.tie_breaker_icon);
                }else{
                    // A label matching none of the six texts gets icon 0 but still appears with
                    // its label.
                    item.setIcon(0);
                }
                item.setLabel(menu[i]);
                items.add(item);
            }
            // A fresh adapter is built on each call over the same items list.
            adapter = new MenuAdapter(activity, items);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, final View viewItem, int pos, long id) {
                    // The action is picked from the text shown in the tapped cell's menuItem view,
                    // not from items at pos. It works only while MenuAdapter writes each label
                    // into that view.
                    String item = ((TextView) viewItem.findViewById(R.id.menuItem)).getText().toString();

                    if(item.equalsIgnoreCase("My team")){
                        Intent intent = new Intent(activity, MyTeamActivity.class);
                        // My team, Schedule and Results all pass through openTeamScreen, which
                        // fetches the team count before starting the screen.
                        openTeamScreen(intent);
                    } else if (item.equalsIgnoreCase("Schedule")) {
                        Intent intent = new Intent(activity, CaptainScheduleActivity.class);
                        openTeamScreen(intent);
                    }  else if (item.equalsIgnoreCase("Results")) {
                        Intent intent = new Intent(activity, OwnerResultActivity.class);
                        openTeamScreen(intent);
                    }else if (item.equalsIgnoreCase("Make my pair")) {
                        makeMyPair();
                    }else if (item.equalsIgnoreCase("Assign admin")) {
                        // Assign admin starts its screen directly, without the team-count fetch.
                        Intent intent = new Intent(activity, NewOwnerActivity.class);
                        startActivity(intent);
                    }else if (item.equalsIgnoreCase("Play Off pair")) {
                        openTieBreaker();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the login form and, on a YES status, copies the member's details into the session and
     * rebuilds the menu. When there is no network it does nothing: no request and no dialog.
     */
    public void loadMemberData() {
        if (CommonUtils.isNetworkConnected(activity)) {


            StringRequest loginRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/LNL2024/ws_main_login_v3.php",

                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String jsonStrings) {
                            try {

                                // Uses getString, which throws when a key is missing. Any missing
                                // top-level key therefore ends the handler in the catch, and the
                                // finally still dismisses the dialog.
                                JSONObject jsonObject = new JSONObject(jsonStrings);
                                String processStatus = jsonObject.getString("process_status");
                                String processMessage = jsonObject.getString("process_message");
                                String memberType = jsonObject.getString("member_type");
                                String adminStatus = jsonObject.getString("admin_status");
                                playingToday = jsonObject.getString("playing_today");
                                String accessibleMessage = jsonObject.getString("accessible_message");

                                // These session writes come before the status check, so even a
                                // reply whose status is not YES updates the stored member type,
                                // admin flag and accessible message. setupMenu is not called in
                                // that case, so the grid keeps its old entries until the next
                                // rebuild.
                                sessionManager.setFlag(jsonObject.getString("member_type"));
                                sessionManager.setIsAdmin(jsonObject.getString("admin_status"));
                                sessionManager.setAccessableMsg(accessibleMessage);

                                if (processStatus.equalsIgnoreCase("YES")) {
                                    String dataInfo;
                                    // Admin Y with member type O or M reads captain_data, and
                                    // every other combination reads participant_data. For example,
                                    // member type M with admin N takes participant_data.
                                    if ((memberType.equalsIgnoreCase("O") && adminStatus.equalsIgnoreCase("Y")) || (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y"))) {

                                        dataInfo = jsonObject.getString("captain_data");
                                    }else {
                                        dataInfo = jsonObject.getString("participant_data");
                                    }

                                    // The chosen field's text is parsed as its own JSON object,
                                    // and every key below must be present or the catch skips the
                                    // remaining writes and the menu rebuild.
                                    JSONObject jsObj = new JSONObject(dataInfo);
                                    sessionManager.setPlayerMemberName(jsObj.getString("member_name"));
                                    sessionManager.setPlayerMemberId(jsObj.getString("member_id"));
                                    sessionManager.setGameId(jsObj.getString("game_id"));
                                    sessionManager.setMatchId(jsObj.getString("match_id"));
                                    sessionManager.setPlayerTeamId(jsObj.getString("team_id"));
                                    sessionManager.setTeamImage(jsObj.getString("team_image"));

                                    // The same team_id is stored both as the player's team id and
                                    // as the captain's team id.
                                    sessionManager.setCaptainTeamId(jsObj.getString("team_id"));
                                    sessionManager.setCaptainTeamName(jsObj.getString("team_name"));

                                    // Rebuilds the grid from the flag and admin values just
                                    // stored, so a changed role shows new entries without
                                    // restarting the screen.
                                    setupMenu();

                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog; no message is shown.
                    progressDialog.dismiss();
                }

            }) {
                /**
                 * Form parameters sent with the login request.
                 */
                @Override
                protected Map getParams() {
                    Map params = new HashMap();

                    params.put("username", sessionManager.getPlayerPhoneNo());
                    params.put("first_time_login", "NO");
                    params.put("device_id", sessionManager.getDeviceId());
                    params.put("reg_id", sessionManager.getRegistrationId());
                    params.put("device_type", "ANDROID");
                    return params;
                }

            };
            // Each call builds a new request queue with the activity as its context.
            Volley.newRequestQueue(activity).add(loginRequest);

            // Volley delivers its callbacks on the main thread, so the reply handler runs only
            // after this method returns and the dialog is already showing. If a dialog is still
            // showing from an earlier call, it is reused, and whichever reply arrives first
            // dismisses it.
            if (progressDialog.isShowing()==false) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();
            }
        }
    }

    /**
     * Sends the same login form and, when the reply says the team plays today and editing is
     * allowed, opens the pair screen with the match data as extras. It reads with optString, so
     * missing keys give empty text instead of throwing. Unlike the other two calls, it stores no
     * member type or admin flag.
     */
    public void makeMyPair() {

        if (CommonUtils.isNetworkConnected(activity)) {


            StringRequest loginRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/LNL2024/ws_main_login_v3.php",

                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String jsonStrings) {
                            try {

                                JSONObject jsonObject = new JSONObject(jsonStrings);
                                String processStatus = jsonObject.optString("process_status");
                                String processMessage = jsonObject.optString("process_message");
                                String memberType = jsonObject.optString("member_type");
                                String adminStatus = jsonObject.optString("admin_status");
                                playingToday = jsonObject.optString("playing_today");
                                String accessibleMessage = jsonObject.optString("accessible_message");

                                if (processStatus.equalsIgnoreCase("YES")) {
                                    String dataInfo;
                                    // Picks captain_data or participant_data by the same admin
                                    // rule as loadMemberData.
                                    if ((memberType.equalsIgnoreCase("O") && adminStatus.equalsIgnoreCase("Y")) || (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y"))) {

                                        dataInfo = jsonObject.optString("captain_data");
                                    }else {
                                        dataInfo = jsonObject.optString("participant_data");
                                    }

                                    // If the chosen data field is missing, optString gives empty
                                    // text, this parse throws, and the outer catch ends the
                                    // handler with no screen and no toast.
                                    JSONObject jsObj = new JSONObject(dataInfo);
                                    String todaysMatch = jsObj.optString("todays_match");
                                    String teamId = jsObj.optString("team_id");
                                    String matchId = jsObj.optString("match_id");
                                    String matchTeamText = jsObj.optString("teams");
                                    String matchDateText = jsObj.optString("date");
                                    String participants_list = jsObj.optString("participants_list");
                                    String editableStatus = jsObj.optString("editable_field_status");
                                    String editableStatusMsg = jsObj.optString("editable_field_status_msg");
                                    String selectedTeamParticipantsText = jsObj.optString("selected_participants_data");
                                    // Defaults stay in place when the nested parses fail: empty
                                    // titles, and a single semicolon for each game's player ids.
                                    String game_1_title="",game_2_title="",game_3_title="",game_4_title="",game_5_title="";

                                    String game_1_player_ids = ";";
                                    String game_2_player_ids = ";";
                                    String game_3_player_ids = ";";
                                    String game_4_player_ids = ";";
                                    String game_5_player_ids = ";";

                                    // Titles are read before the participant data. If only the
                                    // participant text fails to parse, the titles are kept and
                                    // every id stays ";". If that text parses but a game key is
                                    // missing, optString sets that id to empty text, not ";".
                                    try {
                                        String match_game_title_data = jsObj.optString("match_game_title_data");
                                        JSONObject matchGameTitleObj = new JSONObject(match_game_title_data);
                                        game_1_title = matchGameTitleObj.optString("game_1_title");
                                        game_2_title = matchGameTitleObj.optString("game_2_title");
                                        game_3_title = matchGameTitleObj.optString("game_3_title");
                                        game_4_title = matchGameTitleObj.optString("game_4_title");
                                        game_5_title = matchGameTitleObj.optString("game_5_title");

                                        JSONObject selectedParticipantObj = new JSONObject(selectedTeamParticipantsText);
                                        game_1_player_ids          = selectedParticipantObj.optString("game_1_player_ids");
                                        game_2_player_ids          = selectedParticipantObj.optString("game_2_player_ids");
                                        game_3_player_ids          = selectedParticipantObj.optString("game_3_player_ids");
                                        game_4_player_ids          = selectedParticipantObj.optString("game_4_player_ids");
                                        game_5_player_ids          = selectedParticipantObj.optString("game_5_player_ids");
                                    }catch (Exception exx){
                                        exx.printStackTrace();
                                    }

                                    if (processStatus.equalsIgnoreCase("YES")) {

                                        // Only a todays_match of YES, in any case, leads on. Any
                                        // other value shows the no-match alert.
                                        if (todaysMatch.equalsIgnoreCase("YES")){
                                            // An editable status of Disable shows the server's
                                            // message with an Ok button and does not open the pair
                                            // screen.
                                            if (editableStatus.equalsIgnoreCase("Disable")){
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                                alertDialogBuilder.setMessage(editableStatusMsg);
                                                alertDialogBuilder.setPositiveButton("Ok",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                Dialog alertDialog = alertDialogBuilder.create();
                                                alertDialog.show();
                                            }else {
                                                // The login flag is stored as the text true before
                                                // the pair screen starts.
                                                sessionManager.setLoginFlag("true");
                                                Intent intent = new Intent(activity, CaptainRoomActivityNew.class);
                                                // The match text and date go under the teams and
                                                // date keys. The match_team_text and match_date_text
                                                // extras are sent empty.
                                                intent.putExtra("match_id", ""+matchId);
                                                intent.putExtra("team_id", ""+teamId);
                                                intent.putExtra("teams", ""+matchTeamText);
                                                intent.putExtra("date", ""+matchDateText);
                                                intent.putExtra("match_team_text", "");
                                                intent.putExtra("match_date_text", "");
                                                intent.putExtra("match_selected_participants_data", "" + selectedTeamParticipantsText);
                                                intent.putExtra("game_1_player_ids", "" + game_1_player_ids);
                                                intent.putExtra("game_2_player_ids", "" + game_2_player_ids);
                                                intent.putExtra("game_3_player_ids", "" + game_3_player_ids);
                                                intent.putExtra("game_4_player_ids", "" + game_4_player_ids);
                                                intent.putExtra("game_5_player_ids", "" + game_5_player_ids);
                                                intent.putExtra("editableFieldStatus", "" + editableStatus);
                                                intent.putExtra("editableFieldStatusMsg", "" + editableStatusMsg);

                                                intent.putExtra("participants_list", "" + participants_list);

                                                intent.putExtra("game_1_title", "" + game_1_title);
                                                intent.putExtra("game_2_title", "" + game_2_title);
                                                intent.putExtra("game_3_title", "" + game_3_title);
                                                intent.putExtra("game_4_title", "" + game_4_title);
                                                intent.putExtra("game_5_title", "" + game_5_title);

                                                startActivity(intent);
                                            }


                                        }else {

                                            // The alert is not cancelable, so only its Ok button
                                            // closes it. The login flag is stored as true right
                                            // away and again when Ok is pressed.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("Alert");
                                            alertDialogBuilder.setMessage("Your team does not have any match for today!");
                                            alertDialogBuilder.setNegativeButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,int id) {
                                                            dialog.dismiss();
                                                            sessionManager.setLoginFlag("true");
                                                        }
                                                    });

                                            Dialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();
                                            sessionManager.setLoginFlag("true");
                                        }

                                    }

                                } else {
                                    // Any status other than YES shows the server's process message
                                    // as a long toast.
                                    Toast.makeText(activity,processMessage,Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }

            }) {
                /**
                 * Form parameters sent with the login request.
                 */
                @Override
                protected Map getParams() {
                    Map params = new HashMap();

                    params.put("username", sessionManager.getPlayerPhoneNo());
                    params.put("first_time_login", "NO");
                    params.put("device_id", sessionManager.getDeviceId());
                    params.put("reg_id", sessionManager.getRegistrationId());
                    params.put("device_type", "ANDROID");
                    // only the parameter names are logged, the values identify the user and device
                    System.out.println("Result >>>"+params.keySet());
                    return params;
                }

            };
            Volley.newRequestQueue(activity).add(loginRequest);

            // As in loadMemberData, a new dialog is made only when none is showing.
            if (progressDialog.isShowing()==false) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();
            }
        }
    }

    /**
     * Sends the login form and fills the static fields from the chosen data object. It opens the
     * tie screen only when match_id is not empty and is_match_tie is YES. A status of No shows the
     * process message, and any other status shows the accessible message.
     */
    public void openTieBreaker() {

        if (CommonUtils.isNetworkConnected(activity)) {


            StringRequest loginRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/LNL2024/ws_main_login_v3.php",

                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String jsonStrings) {
                            try {

                                JSONObject jsonObject = new JSONObject(jsonStrings);
                                String processStatus = jsonObject.getString("process_status");
                                String processMessage = jsonObject.getString("process_message");
                                String memberType = jsonObject.getString("member_type");
                                String adminStatus = jsonObject.getString("admin_status");
                                playingToday = jsonObject.getString("playing_today");
                                String accessibleMessage = jsonObject.getString("accessible_message");

                                // As in loadMemberData, member type and admin flag are stored
                                // before the status check. Here the accessible message is not
                                // stored and the menu is not rebuilt.
                                sessionManager.setFlag(jsonObject.getString("member_type"));
                                sessionManager.setIsAdmin(jsonObject.getString("admin_status"));

                                if (processStatus.equalsIgnoreCase("YES")) {
                                    String dataInfo;
                                    if ((memberType.equalsIgnoreCase("O") && adminStatus.equalsIgnoreCase("Y")) || (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y"))) {

                                        dataInfo = jsonObject.getString("captain_data");
                                    }else {
                                        dataInfo = jsonObject.getString("participant_data");
                                    }


                                    JSONObject jsObj = new JSONObject(dataInfo);
                                    // Read with getString in this order. If a key is missing, the
                                    // static fields assigned before it keep their new values, the
                                    // later ones keep their old ones, and no screen or toast
                                    // follows.
                                    teamName = jsObj.getString("team_name");
                                    todaysMatch = jsObj.getString("todays_match");
                                    scheduleId = jsObj.getString("schedule_id");
                                    teamId = jsObj.getString("team_id");
                                    participantsList = jsObj.getString("participants_list");
                                    editableFieldStatus = jsObj.getString("editable_field_status");
                                    editableFieldStatusMsg = jsObj.getString("editable_field_status_msg");
                                    editTieBreakerStatus = jsObj.getString("edit_tie_breaker_participent_status");
                                    matchId = jsObj.getString("match_id");
                                    matchDate = jsObj.getString("date1");
                                    isMatchTie = jsObj.getString("is_match_tie");
                                    // The game 6 list defaults to ";". An empty value in the reply
                                    // is also turned into ";", so the tie screen gets a non-empty
                                    // value unless the key exists but holds other text.
                                    String game_6_participants = ";";
                                    try{
                                        selectedTieBreakerParticipants = jsObj.getString("selected_tie_breaker_participants_data");
                                        JSONObject selectedParticipantObj = new JSONObject(selectedTieBreakerParticipants);
                                        game_6_participants = selectedParticipantObj.optString("game_6_participents");
                                        if (game_6_participants.equalsIgnoreCase("")){
                                            game_6_participants = ";";
                                        }
                                    }catch (Exception exx){
                                        exx.printStackTrace();
                                    }



                                    // An empty match id means there is no match to break a tie
                                    // for, so it shows the same toast as a match that is not tied.
                                    if (matchId.equalsIgnoreCase("")){
                                        Toast.makeText(activity,"The match is not in tie breaking situation.",Toast.LENGTH_LONG).show();
                                    }else {
                                        if (isMatchTie.equalsIgnoreCase("YES")){
                                            if (isMatchTie.equalsIgnoreCase("YES")){
                                                // The tie screen gets the team, schedule, edit
                                                // status and participant list, along with the game 6
                                                // participants worked out above.
                                                Intent intent = new Intent(activity, CaptainRoomTieActivity.class);
                                                intent.putExtra("team", teamName);
                                                intent.putExtra("schedule_id", scheduleId);
                                                intent.putExtra("team_id", teamId);
                                                intent.putExtra("game_6_participents", game_6_participants);

                                                intent.putExtra("editableFieldStatus", editableFieldStatus);
                                                intent.putExtra("editableFieldStatusMsg", editableFieldStatusMsg);
                                                intent.putExtra("edit_tie_breaker_participent_status", ""+editTieBreakerStatus);
                                                intent.putExtra("participentListItem", participantsList);
                                                startActivity(intent);
                                            }else {
                                                Toast.makeText(activity,"The match is not in tie breaking situation.",Toast.LENGTH_LONG).show();
                                            }

                                        }else {
                                            Toast.makeText(activity,"The match is not in tie breaking situation.",Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }else if(processStatus.equalsIgnoreCase("No")){

                                    // The match against No ignores case, so no, NO and No all show
                                    // the process message.
                                    Toast.makeText(activity,processMessage,Toast.LENGTH_LONG).show();
                                }else {

                                    // Any status other than YES or No shows the accessible message
                                    // instead.
                                    Toast.makeText(activity,accessibleMessage,Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }

            }) {
                /**
                 * Form parameters sent with the login request.
                 */
                @Override
                protected Map getParams() {
                    Map params = new HashMap();

                    params.put("username", sessionManager.getPlayerPhoneNo());
                    params.put("first_time_login", "NO");
                    params.put("device_id", sessionManager.getDeviceId());
                    params.put("reg_id", sessionManager.getRegistrationId());
                    params.put("device_type", "ANDROID");
                    // only the parameter names are logged, the values identify the user and device
                    System.out.println("Result >>>"+params.keySet());
                    return params;
                }

            };
            Volley.newRequestQueue(activity).add(loginRequest);

            if (progressDialog.isShowing()==false) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();
            }
        }
    }

    /**
     * My team, Schedule and Results show the team's match count that TeamDetails reads from the
     * session, so the captain's team's count is stored from the teams reply before they open.
     */
    private void openTeamScreen(final Intent intent) {
        // Fetches the team and participant details. The screen in the intent starts after the
        // reply, whether the fetch succeeds or fails.
        RequestTask task = new RequestTask(activity, "http://app.example/LNL2024/show_team_and_participants_details.php");
        task.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String output) {
                try {
                    // Follows the path from the reply through team_and_participants_details to the
                    // array named after the stored captain team, then takes the first element's
                    // total_played_by_the_team. For a stored team name X, that reads details X[0].
                    // A missing step throws, the catch prints it, and the stored count stays as it
                    // was.
                    sessionManager.setTotalPlayedByTheTeam(new JSONObject(output).getJSONObject("team_and_participants_details")
                            .getJSONArray(sessionManager.getCaptainTeamName()).getJSONObject(0).getString("total_played_by_the_team"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts the screen after the try, so a reply that cannot be parsed still opens
                // it.
                startActivity(intent);
            }

            @Override
            public void onFailure(String output) {
                // A failed request still opens the screen, using whatever count was stored
                // earlier.
                startActivity(intent);
            }
        });
        // Starts the request. The intent is started only from the callbacks above.
        task.execute();
    }
}
