/*
 * Lists the members of the team stored as the captain's team and lets the user make one of them
 * admin. loadMembers fills two parallel lists of ids and names, and a plain ArrayAdapter shows the
 * names. A tap asks for confirmation, and assignAdmin posts the chosen member id. On success it
 * raises CommonUtils.dialogShowing and closes the screen. Each request shows a progress dialog,
 * and every outcome dismisses it.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prirenia.kgl_2020.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class NewOwnerActivity extends FragmentActivity {
    Activity activity;
    PreferenceStore session;
    ListView memberList;
    ProgressDialog progressDialog;
    /**
     * memberIds and memberNames are parallel lists: index i of each belongs to the same member and
     * to row i of the list. The item click relies on this.
     */
    ArrayList<String> memberIds = new ArrayList<>();
    ArrayList<String> memberNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_owner);
        activity = this;
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        session = new PreferenceStore(getApplicationContext());

        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText("Assign admin");
        screenTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/regular.ttf"));
        ImageView backArrow = findViewById(R.id.back_arrow);
        // Left padding is 3% of the stored device width, for example 32 pixels at a width of 1080.
        backArrow.setPadding((session.getDeviceWidth() * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        memberList = findViewById(R.id.member_list);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both lists because the adapter was built from memberNames
                // in the same order.
                confirmAdmin(memberIds.get(position), memberNames.get(position));
            }
        });
        loadMembers();
    }

    public void loadMembers() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest memberRequest = new StringRequest(Request.Method.POST,
                "http://api.league.example/LNL2024/sql_team_member_and_schedule.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The lists are cleared before refilling, so a reload replaces the
                            // members instead of adding to them.
                            memberIds.clear();
                            memberNames.clear();
                            // getJSONArray and getString throw when a key is missing. That skips
                            // setting the adapter, and the progress dialog still closes in
                            // finally.
                            JSONArray members = new JSONObject(response).getJSONArray("member_data");
                            for (int i = 0; i < members.length(); i++) {
                                JSONObject member = members.getJSONObject(i);
                                memberIds.add(member.getString("member_id"));
                                memberNames.add(member.getString("member_name"));
                            }
                            // The adapter is attached only after both lists are complete.
                            memberList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, memberNames));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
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
                map.put("team_id", session.getCaptainTeamId());
                map.put("team_name", session.getCaptainTeamName());
                return map;
            }
        };
        // A new request queue is created for each load.
        Volley.newRequestQueue(activity).add(memberRequest);
    }

    /**
     * Only Yes goes on to assignAdmin; No just closes the dialog.
     */
    private void confirmAdmin(final String memberId, String memberName) {
        new AlertDialog.Builder(activity)
                .setTitle("Alert")
                .setMessage("Do you want to make " + memberName + " the admin?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        assignAdmin(memberId);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void assignAdmin(final String memberId) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest assignRequest = new StringRequest(Request.Method.POST,
                "http://api.example/LNL2024/ws_assign_admin.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's message is shown whatever the status. Only a
                            // process_status of YES, in any letter case, goes on to set the flag
                            // and close the screen.
                            Toast.makeText(activity, jsonObject.optString("process_message"), Toast.LENGTH_LONG).show();
                            if (jsonObject.optString("process_status").equalsIgnoreCase("YES")) {
                                // The shared static flag is set before finish, so it is already
                                // raised when this screen closes.
                                CommonUtils.dialogShowing = true;
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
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
                // The team id comes from the preference store, the same source loadMembers uses,
                // so the admin is assigned within the listed team.
                map.put("team_id", session.getCaptainTeamId());
                map.put("member_id", memberId);
                return map;
            }
        };
        Volley.newRequestQueue(activity).add(assignRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
