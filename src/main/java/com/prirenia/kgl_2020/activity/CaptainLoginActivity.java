/*
 * Runs a mobile-number login for team owners and admin members. The number is posted to a login
 * service, the reply's member data is saved into PreferenceStore, and an OTP dialog checks the
 * user's entry against the OTP the server sent back before OwnersRoomActivity opens. onCreate
 * fixes the order: initViews looks up views, setupListeners attaches handlers, and only then
 * loadTeams fills the two spinners from a team list service. The spinners are kept in step by
 * position, one listing team names and the other team ids. Network calls go through the Volley
 * queue from CommonUtils, and failures show a toast.
 */
package com.prirenia.kgl_2020.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptainLoginActivity extends FragmentActivity {
    PreferenceStore session;
    EditText mobileField, otpField;
    String mobileNumber, enteredOtp, todaysMatch = "", playingToday = "", savedFlag = "";
    Button submitButton;
    Spinner teamSpinner, participantSpinner;
    Activity activity;
    Typeface regularFont, boldFont;
    ProgressDialog progressDialog;
    /**
     * Parallel lists: index i in teamIds and teamNames describes the same team. That is what lets
     * the two spinners be linked by position.
     */
    ArrayList teamIds = new ArrayList(), teamNames = new ArrayList();
    ArrayAdapter teamNameAdapter, teamIdAdapter;
    public int screenWidth, screenHeight;
    TextView loginButton, backButton;

    /**
     * Load Team Names to the Spinner
     */

    public void loadTeams()
    {
        // The team list request posts no parameters, because getParams below returns an empty map.
        // The reply is parsed on the main thread by the listener.
        StringRequest teamsRequest = new StringRequest(Request.Method.POST,
                "http://league.example/LNL2024/ws_show_all_teams.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        String teamData = "";

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String processStatus = jsonObject.getString("process_status");
                            String processMessage = jsonObject.getString("process_message");
                            // If team_data is missing or malformed, the JSONArray constructor
                            // throws. The catch only prints the error, so the spinners stay empty
                            // with no message to the user.
                            teamData = jsonObject.optString("team_data");
                            JSONArray jsonArray = new JSONArray(teamData);
                            // Entries are appended to the existing lists without clearing them
                            // first. A second call to loadTeams in the same activity would
                            // therefore list each team twice.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.getJSONObject(i);
                                String teamId = entry.getString("team_id");
                                String teamName = entry.getString("team_name");
                                teamIds.add(teamId);
                                teamNames.add(teamName);
                                // Both adapters are rebuilt and reattached on every pass of the
                                // loop. After the last pass, both spinners are backed by the full
                                // lists. For example, three teams give three rebuilds, ending with
                                // three items in each spinner.
                                teamNameAdapter = new ArrayAdapter(activity,
                                        android.R.layout.simple_spinner_item, teamNames);
                                teamNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                teamSpinner.setAdapter(teamNameAdapter);
                                teamIdAdapter = new ArrayAdapter(activity,
                                        android.R.layout.simple_spinner_item, teamIds);
                                teamIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                participantSpinner.setAdapter(teamIdAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error leaves the team lists empty and only shows the shared
                // connection error message.
                Toast.makeText(activity, CommonUtils.connectionErrorMessage,
                        Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                return map;
            }

        };
        // The request is queued asynchronously, so the spinners fill some time after onCreate has
        // returned.
        CommonUtils.getRequestQueue(activity).add(teamsRequest);
    }

    /**
     * Initialize all UI references
     */
    public void initViews() {
        StatusBarHelper sh = new StatusBarHelper();
        sh.setStatusBarColor(CaptainLoginActivity.this, "#135841");
        // activity must already be set before this point. onCreate does that before calling
        // initViews.
        progressDialog = new ProgressDialog(activity);
        session = new PreferenceStore(getApplicationContext());
        screenHeight = session.getDeviceHeight();
        screenWidth = session.getDeviceWidth();
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText("Login");
        screenTitle.setTypeface(regularFont);
        ImageView backArrow = (ImageView) findViewById(R.id.back_arrow);
        // Back-arrow padding is 3% of the stored width in integer math. For example, 720 gives 21
        // pixels.
        backArrow.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSoftInput flips the soft keyboard's state. It is called here before
                // leaving and once more in onCreate when the screen opens.
                InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethod != null)
                    inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                onBackPressed();
            }
        });
        mobileField = (EditText) findViewById(R.id.mobile_number);
        otpField = (EditText) findViewById(R.id.otp);
        submitButton = (Button) findViewById(R.id.btn_submit);
        teamSpinner = (Spinner) findViewById(R.id.team_spinner);
        participantSpinner = (Spinner) findViewById(R.id.participant_spinner_id);
        loginButton = (TextView) findViewById(R.id.btnOwnerSubmit);
        backButton = (TextView) findViewById(R.id.btnSkip);
    }

    /**
     * Setup OnClick Listeners for button click and Spinner change
     */
    public void setupListeners() {
        // Picking a team name selects the same position in the id spinner, keeping the parallel
        // lists aligned. For example, position 2 in the names spinner selects position 2 in the
        // ids spinner.
        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                participantSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // loadTeams has not run yet when this line executes, so teamIdAdapter is still unset here.
        // loadTeams attaches the filled adapter once its reply arrives.
        participantSpinner.setAdapter(teamIdAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked. Any entry of exactly 10 characters is sent, while 9
                // or 11 characters get the toast instead.
                mobileNumber = "" + mobileField.getText().toString();
                if (mobileNumber.length() == 10) {

                    // A new progress dialog replaces the one created in initViews. It is dismissed
                    // at the end of both the success handler and the error handler.
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.show();
                    StringRequest loginRequest = new StringRequest(Request.Method.POST,
                            "https://league.example/LNL2024/ws_main_login_v3.php",
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    handleResponse((String) response);
                                }

                                public void handleResponse(String response) {
                                    try {
                                        CommonUtils.logDebug("ws_main_login_v2 280 ", "response received");
                                        JSONObject jsonObject = new JSONObject(response);
                                        // optString turns missing keys into empty strings instead
                                        // of throwing, so a missing process_status fails the Yes
                                        // check and shows process_message.
                                        String processStatus = jsonObject.optString("process_status");
                                        String processMessage = jsonObject.optString("process_message");
                                        String memberType = jsonObject.optString("member_type");
                                        String admin_status = jsonObject.optString("admin_status");
                                        playingToday = jsonObject.optString("playing_today");
                                        String accessibleMessage = jsonObject.optString("accessible_message");
                                        // member_type and admin_status are stored before
                                        // process_status is checked, so they are saved even when
                                        // the login is rejected.
                                        session.setFlag(jsonObject.optString("member_type"));
                                        session.setIsAdmin(jsonObject.optString("admin_status"));
                                        if (processStatus.equalsIgnoreCase("Yes")) {
                                            String memberData = "";
                                            // Type O or M with admin status Y reads captain_data;
                                            // any other combination reads participant_data. Both
                                            // admin branches read the same key.
                                            if (memberType.equalsIgnoreCase("O") && admin_status.equalsIgnoreCase("Y"))
                                                memberData = jsonObject.optString("captain_data");
                                            else if (memberType.equalsIgnoreCase("M") && admin_status.equalsIgnoreCase("Y"))
                                                memberData = jsonObject.optString("captain_data");
                                            else
                                                memberData = jsonObject.optString("participant_data");
                                            // If the chosen member object is missing or malformed,
                                            // this constructor throws. Control then goes to the
                                            // catch, which shows the connection error message.
                                            JSONObject memberObject = new JSONObject(memberData);
                                            todaysMatch = memberObject.optString("todays_match");
                                            session.setPlayerMemberName(memberObject.optString("member_name"));
                                            session.setPlayerMemberId(memberObject.optString("member_id"));
                                            session.setGameId(memberObject.optString("game_id"));
                                            session.setMatchId(memberObject.optString("match_id"));
                                            session.setPlayerTeamId(memberObject.optString("team_id"));
                                            session.setTeamImage(memberObject.optString("team_image"));
                                            // The same team_id and team_name are written to both
                                            // the player fields and the captain fields.
                                            session.setCaptainTeamId(memberObject.optString("team_id"));
                                            session.setCaptainTeamName(memberObject.optString("team_name"));
                                            session.setPlayerTeamName(memberObject.optString("team_name"));

                                            // Type O proceeds whatever its admin status, type M
                                            // needs admin status Y, and everyone else sees
                                            // accessible_message. An O member whose status is not
                                            // Y still proceeds, even though its member data came
                                            // from participant_data above.
                                            if (memberType.equalsIgnoreCase("O")) {
                                                proceedAfterLogin(CaptainLoginActivity.this, jsonObject);
                                            } else if (memberType.equalsIgnoreCase("M") && admin_status.equalsIgnoreCase("Y")) {
                                                proceedAfterLogin(CaptainLoginActivity.this, jsonObject);
                                            } else {
                                                Toast.makeText(activity, accessibleMessage, Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Toast.makeText(activity, processMessage,
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                                    }
                                    // This runs after both the success path and the catch, so the
                                    // dialog closes even when parsing fails.
                                    progressDialog.dismiss();
                                }


                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, CommonUtils.connectionErrorMessage,
                                    Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            // Each login sends first_time_login YES plus the device and
                            // registration ids from PreferenceStore. mobileNumber is read when
                            // Volley builds the body, which happens after the click handler has
                            // set it.
                            map.put("username", mobileNumber);
                            map.put("first_time_login", "YES");
                            map.put("device_id", session.getDeviceId());
                            map.put("reg_id", session.getRegistrationId());
                            map.put("device_type", "ANDROID");
                            return map;
                        }

                    };
                    CommonUtils.getRequestQueue(activity).add(loginRequest);
                } else
                    Toast.makeText(getApplicationContext(), "Please enter 10 digit mobile number.",
                            Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Static entry point that only forwards to the given instance's saveCaptainData.
     */
    static void proceedAfterLogin(CaptainLoginActivity capLoginObj, JSONObject jsonObject) {
        capLoginObj.saveCaptainData(jsonObject);
    }

    /**
     * The OTP and accessable_msg from the login reply are stored first. The dialog later compares
     * the user's input against this stored OTP.
     */
    private void saveCaptainData(JSONObject jObject) {
        try {
            session.setOtp(jObject.optString("OTP"));
            session.setAccessableMsg(jObject.optString("accessable_msg"));

            // The dialog is shown before captain_data is parsed. A reply without captain_data
            // still opens the dialog, and the parse failure afterwards only skips the team image
            // update.
            showOtpDialog();

            String captainDataString = jObject.optString("captain_data");
            JSONObject jsonObject = new JSONObject(captainDataString);
            session.setTeamImage(jsonObject.optString("team_image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showDB(View view) {

    }

    public void showOffline(View view) {

    }

    /**
     * Show a dialog that asks for the OTP, checks it and
     * offers to resend it
     */
    public void showOtpDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_dialog_otp, null);
        alert.setView(view);
        // The input starts cleared each time the dialog is built, because a retry or resend builds
        // a new dialog from this method.
        final EditText otp_code = (EditText) view.findViewById(R.id.et_dialog_input1);
        otp_code.setText("");
        CommonUtils.toggleKeyboard(CaptainLoginActivity.this);
        alert.setMessage("Enter OTP");

        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        enteredOtp = otp_code.getText().toString();

                        // The entry must be exactly 4 characters and must match the stored OTP,
                        // ignoring case. If either check fails, a toast appears and a new dialog
                        // opens, since pressing a builder button closes the current one.
                        if (enteredOtp.length() == 4) {
                            if (enteredOtp.equalsIgnoreCase(session.getOtp())) {
                                try {
                                    Toast.makeText(activity, "Login Successful",
                                            Toast.LENGTH_LONG).show();
                                    // On a match, the owners room opens, the login flag and phone
                                    // number are saved, and this activity finishes so it is
                                    // removed from the back stack.
                                    Intent dashboardIntent = new Intent(activity, OwnersRoomActivity.class);
                                    startActivity(dashboardIntent);
                                    session.setLoginFlag("true");
                                    session.setPlayerPhoneNo(mobileField.getText().toString());
                                    finish();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please enter valid OTP", Toast.LENGTH_LONG).show();
                                showOtpDialog();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter 4 digit OTP", Toast.LENGTH_LONG).show();
                            showOtpDialog();
                        }

                    }
                });


        // Resend posts only the username to the same login service. A Yes reply replaces the
        // stored OTP and reopens the dialog; any other status shows the server's message.
        alert.setNegativeButton("Resend Otp",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        StringRequest resendOtpRequest = new StringRequest(Request.Method.POST,
                                "https://league.example/LNL2024/ws_main_login_v3.php",
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        handleResponse((String) response);
                                    }

                                    public void handleResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String processStatus = jsonObject.getString("process_status");
                                            String processMessage = jsonObject.getString("process_message");

                                            if (processStatus.equalsIgnoreCase("Yes")) {
                                                // getString throws if the OTP key is missing. The
                                                // catch then shows the connection error, and no new
                                                // dialog opens.
                                                String OTP = jsonObject.getString("OTP");
                                                session.setOtp(OTP);
                                                showOtpDialog();

                                            } else {
                                                Toast.makeText(activity, processMessage,
                                                        Toast.LENGTH_LONG).show();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                                        }
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network error reopens no dialog, so the user has to tap login
                                // again to get another OTP dialog.
                                Toast.makeText(activity, CommonUtils.connectionErrorMessage,
                                        Toast.LENGTH_LONG).show();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<>();
                                map.put("username", mobileNumber);
                                return map;
                            }

                        };
                        CommonUtils.getRequestQueue(activity).add(resendOtpRequest);

                    }
                });
        AlertDialog dialog = alert.create();
        // Cancelling with back or an outside tap just closes the dialog. The stored OTP stays
        // until the next login or resend replaces it.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_captain_login);
        activity = this;
        // The soft keyboard is toggled with SHOW_FORCED as soon as the screen is created.
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethod != null)
            inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The order matters: setupListeners uses the spinners and buttons that initViews looks up,
        // and loadTeams fills the spinners those listeners are attached to.
        initViews();
        setupListeners();
        loadTeams();
        try {
            // savedFlag is read from MyPrefsFile only when flagSave exists, so the fallback
            // default is never what gets returned here. Without that key, savedFlag keeps its
            // initial value.
            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            if(prefs.getString("flagSave", null) != null){
                savedFlag = prefs.getString("flagSave", "No name defined");//"No name defined" is the default value.
            }
        }  catch(Exception e) {
            e.printStackTrace();
        }
    }
}
