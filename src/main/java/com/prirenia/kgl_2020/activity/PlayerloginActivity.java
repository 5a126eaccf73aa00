/*
 * Logs a player in with a mobile number and a one-time code. login posts the number with device
 * details. On success it stores the member's profile and the code from the reply in the preference
 * store, then opens the code dialog. The dialog checks the typed code against the stored one; on a
 * match it marks the player logged in and opens MatchInfoActivity with today's match flags.
 * resendOtp asks for a new code using only the number and reopens the dialog.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirenia.kgl_2020.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class PlayerloginActivity extends FragmentActivity {
    PreferenceStore session;
    Activity activity;
    EditText mobileField;
    ProgressDialog progressDialog;
    /**
     * These are filled by the login button and the login reply, then read by the code dialog.
     * todaysMatch stays empty unless login succeeds.
     */
    String mobileNumber = "", playingToday = "", todaysMatch = "", bothTeamParticipantSet = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_login);
        activity = this;
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        session = new PreferenceStore(getApplicationContext());
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");

        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText("Player Login");
        screenTitle.setTypeface(regularFont);
        ImageView backArrow = findViewById(R.id.back_arrow);
        // Left padding is 3% of the stored device width, for example 32 pixels at a width of 1080.
        backArrow.setPadding((session.getDeviceWidth() * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mobileField = findViewById(R.id.mobile_number);
        mobileField.setTypeface(regularFont);
        TextView loginButton = findViewById(R.id.btnPlayerLogin);
        loginButton.setTypeface(regularFont);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNumber = mobileField.getText().toString();
                // Only the length is checked: any ten characters pass, and the number is posted
                // exactly as typed.
                if (mobileNumber.length() == 10) {
                    login();
                } else {
                    Toast.makeText(activity, "Please enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void login() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest loginRequest = new StringRequest(Request.Method.POST,
                "https://league.example/LNL2024/ws_main_login_v3.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString returns an empty string for a missing key, so an absent
                            // field never throws here.
                            String memberType = jsonObject.optString("member_type");
                            String adminStatus = jsonObject.optString("admin_status");
                            // These two are recorded before the status check, so they hold the
                            // latest reply even when login fails.
                            playingToday = jsonObject.optString("playing_today");
                            bothTeamParticipantSet = jsonObject.optString("both_team_participant_set");
                            if (jsonObject.optString("process_status").equalsIgnoreCase("YES")) {
                                session.setFlag(memberType);
                                session.setIsAdmin(adminStatus);
                                session.setAccessableMsg(jsonObject.optString("accessible_message"));
                                String memberData;
                                // Member type O or M, in either letter case, together with admin
                                // status Y, selects captain_data; every other case uses
                                // participant_data. For example, type "m" with status "y" picks
                                // captain_data, while type "P" picks participant_data.
                                if ((memberType.equalsIgnoreCase("O") || memberType.equalsIgnoreCase("M"))
                                        && adminStatus.equalsIgnoreCase("Y")) {
                                    memberData = jsonObject.optString("captain_data");
                                } else {
                                    memberData = jsonObject.optString("participant_data");
                                }
                                // The chosen value is itself a JSON string and is parsed a second
                                // time. If it is missing or invalid, the catch shows the
                                // connection error, after the flag, admin status and message have
                                // already been stored.
                                JSONObject member = new JSONObject(memberData);
                                todaysMatch = member.optString("todays_match");
                                session.setPlayerMemberName(member.optString("member_name"));
                                session.setPlayerMemberId(member.optString("member_id"));
                                session.setGameId(member.optString("game_id"));
                                session.setMatchId(member.optString("match_id"));
                                session.setPlayerTeamId(member.optString("team_id"));
                                session.setTeamImage(member.optString("team_image"));
                                // team_id and team_name are stored under both the captain keys and
                                // the player keys, so either set of getters returns this team.
                                session.setCaptainTeamId(member.optString("team_id"));
                                session.setCaptainTeamName(member.optString("team_name"));
                                session.setPlayerTeamName(member.optString("team_name"));
                                // The code comes from the top-level reply, not from the member
                                // object.
                                session.setOtp(jsonObject.optString("OTP"));
                                showOtpDialog();
                            } else {
                                Toast.makeText(activity, jsonObject.optString("process_message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed reply is reported with the same message as a network
                            // error.
                            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                        } finally {
                            // The progress dialog closes in finally, whichever branch ran.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // first_time_login is always YES on this path, while resendOtp sends only the
                // username.
                map.put("username", mobileNumber);
                map.put("first_time_login", "YES");
                map.put("device_id", session.getDeviceId());
                map.put("reg_id", session.getRegistrationId());
                map.put("device_type", "ANDROID");
                return map;
            }
        };
        // Uses the request queue from CommonUtils instead of building a new one per request.
        CommonUtils.getRequestQueue(activity).add(loginRequest);
    }

    public void showOtpDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_otp, null);
        alert.setView(view);
        final EditText otpCode = view.findViewById(R.id.et_dialog_input1);
        alert.setMessage("Enter OTP");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String enteredOtp = otpCode.getText().toString();
                // A wrong length, or a code that differs from the stored one ignoring case, shows
                // a toast and opens a new dialog, because the button press has already closed this
                // one.
                if (enteredOtp.length() != 4) {
                    Toast.makeText(activity, "Please enter 4 digit OTP", Toast.LENGTH_LONG).show();
                    showOtpDialog();
                } else if (!enteredOtp.equalsIgnoreCase(session.getOtp())) {
                    Toast.makeText(activity, "Please enter valid OTP", Toast.LENGTH_LONG).show();
                    showOtpDialog();
                } else {
                    Toast.makeText(activity, "Login Successful", Toast.LENGTH_LONG).show();
                    session.setPlayerPhoneNo(mobileNumber);
                    session.setPlayerOtp(enteredOtp);
                    session.setLoginFlagPlayer("true");
                    // True only when both flags are YES in any letter case. For example,
                    // playing_today YES with todays_match NO leaves it false, and the select mode
                    // and network flag are left untouched.
                    boolean todayMatchStatus = playingToday.equalsIgnoreCase("YES") && todaysMatch.equalsIgnoreCase("YES");
                    if (todayMatchStatus) {
                        session.setUserSelectMode("DISABLED");
                        CommonUtils.networkChecked = true;
                    }
                    Intent intent = new Intent(activity, MatchInfoActivity.class);
                    intent.putExtra("today_match_status", todayMatchStatus);
                    intent.putExtra("both_team_participant_set", bothTeamParticipantSet);
                    startActivity(intent);
                    // finish takes the login screen off the back stack, so going back from
                    // MatchInfoActivity does not return here.
                    finish();
                }
            }
        });
        // This button asks for a new code. The dialog reopens only if the reply succeeds; on
        // failure only a toast appears.
        alert.setNegativeButton("Resend Otp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resendOtp();
            }
        });
        AlertDialog dialog = alert.create();
        // Back can dismiss the dialog with no further action, and the stored code stays in place.
        dialog.setCancelable(true);
        dialog.show();
    }

    public void resendOtp() {
        // Unlike login, this request shows no progress dialog while it runs.
        StringRequest otpRequest = new StringRequest(Request.Method.POST,
                "https://league.example/LNL2024/ws_main_login_v3.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of Yes in any letter case replaces the stored code, so the
                            // previous code no longer matches.
                            if (jsonObject.optString("process_status").equalsIgnoreCase("Yes")) {
                                session.setOtp(jsonObject.optString("OTP"));
                                showOtpDialog();
                            } else {
                                Toast.makeText(activity, jsonObject.optString("process_message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("username", mobileNumber);
                return map;
            }
        };
        CommonUtils.getRequestQueue(activity).add(otpRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
