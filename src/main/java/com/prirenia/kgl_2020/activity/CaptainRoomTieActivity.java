/*
 * Lets the user pick the two players for game 6 of a scheduled tie and save them to the server.
 * The intent carries the team and schedule ids, a JSON array of eligible players, the current pair
 * as ids joined by a semicolon, and an edit status. The date comes from OwnersRoomActivity's
 * static field. When editing is disabled, the screen only shows the pair and a status message.
 * Otherwise each name opens a chooser, and submit checks both slots before posting. The two id
 * TextViews hold the selection that the chooser, the check and the request parameters all read.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import adapters.PlayerListAdapter;
import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;
import common.PlayerEntry;

public class CaptainRoomTieActivity extends FragmentActivity {
    Activity activity;
    ProgressDialog progressDialog;
    TextView player1Name, player1Id, player2Name, player2Id;
    /**
     * Eligible players, parsed from the intent once in onCreate and reused by every chooser.
     */
    ArrayList<PlayerEntry> players = new ArrayList<>();
    /**
     * Both ids are sent unchanged with the update request.
     */
    String teamId = "", scheduleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_room_tie);
        activity = this;
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        PreferenceStore session = new PreferenceStore(getApplicationContext());
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");

        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText("Play Off pair");
        screenTitle.setTypeface(regularFont);
        ImageView backArrow = findViewById(R.id.back_arrow);
        // The left padding is 3% of the stored device width, rounded down. For example, a width of
        // 1080 gives 3240 / 100 = 32 pixels.
        backArrow.setPadding((session.getDeviceWidth() * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        teamId = getIntent().getStringExtra("team_id");
        scheduleId = getIntent().getStringExtra("schedule_id");
        ((TextView) findViewById(R.id.tie_heading_team)).setText(getIntent().getStringExtra("team"));
        ((TextView) findViewById(R.id.tie_heading_date)).setText("Date: " + OwnersRoomActivity.matchDate);
        player1Name = findViewById(R.id.tie_player_1_name);
        player1Id = findViewById(R.id.tie_player_1_id);
        player2Name = findViewById(R.id.tie_player_2_name);
        player2Id = findViewById(R.id.tie_player_2_id);
        player1Name.setTypeface(regularFont);
        player2Name.setTypeface(regularFont);

        // A missing or malformed list is only logged. Entries added before the failure stay in
        // players. An empty result is caught by the check below, which shows a toast and closes
        // the screen.
        try {
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("participentListItem"));
            for (int i = 0; i < jsonArray.length(); i++) {
                PlayerEntry entry = new PlayerEntry();
                // optString yields an empty string for a missing key, so an entry can carry an
                // empty id.
                entry.setPlayerId(jsonArray.getJSONObject(i).optString("player_id"));
                entry.setPlayerName(jsonArray.getJSONObject(i).optString("player_name"));
                players.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (players.isEmpty()) {
            Toast.makeText(activity, "Player list is empty, Try later", Toast.LENGTH_SHORT).show();
            // The return is needed because finish does not stop the rest of onCreate from running.
            finish();
            return;
        }

        // Concatenating with an empty string makes the extra a non-null string before it is split.
        // The -1 limit keeps empty trailing parts, so "12;" gives ["12", ""] and "12;34" gives
        // ["12", "34"]. A value with no semicolon fills only the first slot.
        String[] selectedIds = ("" + getIntent().getStringExtra("game_6_participents")).split(";", -1);
        player1Id.setText(selectedIds[0]);
        player2Id.setText(selectedIds.length > 1 ? selectedIds[1] : "");
        // Fills in the names for the preselected ids. Because of the else-if, an entry that
        // matches the first slot is never tested against the second.
        for (PlayerEntry entry : players) {
            if (entry.getPlayerId().equals(player1Id.getText().toString())) {
                player1Name.setText(entry.getPlayerName());
            } else if (entry.getPlayerId().equals(player2Id.getText().toString())) {
                player2Name.setText(entry.getPlayerName());
            }
        }

        TextView submitButton = findViewById(R.id.tie_submit);
        // "Disable" in any letter case locks the screen. The names get no click listeners and
        // submit is hidden, so the pair can only be read.
        if ("Disable".equalsIgnoreCase(getIntent().getStringExtra("edit_tie_breaker_participent_status"))) {
            TextView statusMessage = findViewById(R.id.tie_status_message);
            statusMessage.setText(getIntent().getStringExtra("editableFieldStatusMsg"));
            statusMessage.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else {
            player1Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayerPicker(player1Name, player1Id, player2Id);
                }
            });
            player2Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayerPicker(player2Name, player2Id, player1Id);
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both slots must hold a non-blank id. Choosing the chooser's placeholder sets
                    // an empty id, which this check rejects.
                    if (player1Id.getText().toString().trim().isEmpty()) {
                        Toast.makeText(activity, "Please choose first player", Toast.LENGTH_LONG).show();
                    } else if (player2Id.getText().toString().trim().isEmpty()) {
                        Toast.makeText(activity, "Please choose second player", Toast.LENGTH_LONG).show();
                    } else {
                        submitPlayers();
                    }
                }
            });
        }
    }

    /**
     * Opens a dialog listing a placeholder, then every player whose id differs from the one in the
     * other slot, so one player cannot fill both slots. Picking a row writes its name and id into
     * the given views. Picking the placeholder empties the id and shows "Choose Player". Touching
     * outside closes the dialog without changes.
     */
    private void showPlayerPicker(final TextView nameView, final TextView idView, TextView otherIdView) {
        final ArrayList<PlayerEntry> choices = new ArrayList<>();
        PlayerEntry placeholder = new PlayerEntry();
        placeholder.setPlayerId("");
        placeholder.setPlayerName("Choose Player");
        choices.add(placeholder);
        for (PlayerEntry entry : players) {
            if (!entry.getPlayerId().equals(otherIdView.getText().toString())) {
                choices.add(entry);
            }
        }
        final Dialog chooserDialog = new Dialog(activity);
        chooserDialog.setContentView(R.layout.layout_player_chooser_dialog);
        ListView playersListView = chooserDialog.findViewById(R.id.player_choose_listview);
        playersListView.setAdapter(new PlayerListAdapter(activity, choices));
        playersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes choices directly because the dialog's adapter was built
                // from the same list.
                nameView.setText(choices.get(position).getPlayerName());
                idView.setText(choices.get(position).getPlayerId());
                chooserDialog.dismiss();
            }
        });
        chooserDialog.setCanceledOnTouchOutside(true);
        chooserDialog.show();
    }

    private void submitPlayers() {
        // Connectivity is checked before the progress dialog appears, so an offline attempt stops
        // at once and sends nothing.
        if (!CommonUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest updateRequest = new StringRequest(Request.Method.POST,
                "https://api.league.example/update_tie_breaker_participants.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a process_sts of Yes, in any letter case, closes the screen.
                            // Any other value shows the server's message and keeps the selection
                            // for another try.
                            if (jsonObject.optString("process_sts").equalsIgnoreCase("Yes")) {
                                Toast.makeText(activity, "Successfully saved players.", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(activity, jsonObject.optString("process_msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Dismissing in finally clears the progress dialog even when the reply
                            // is not valid JSON; in that case nothing else is shown.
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
                // Volley calls this while building the body, so the ids are read from the views at
                // send time.
                Map<String, String> params = new HashMap<>();
                params.put("team_id", teamId);
                params.put("schedule_id", scheduleId);
                params.put("game_6_player_1_id", player1Id.getText().toString());
                params.put("game_6_player_2_id", player2Id.getText().toString());
                return params;
            }
        };
        // Each submit creates a new request queue for this one request.
        Volley.newRequestQueue(activity).add(updateRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
