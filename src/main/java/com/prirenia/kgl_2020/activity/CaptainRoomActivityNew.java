/*
 * Lets a team captain choose which players take the eight slots of a five-game match and send that
 * line-up to the league server. onCreate reads the match, team, game titles, preset player ids and
 * the participant JSON from the launching intent, builds the player map through loadPlayers, binds
 * the views through bindViews, then shows the preset ids and their names. Unless the status extra
 * says "Disable", tapping a slot name opens showPlayerPicker, and the submit button posts all
 * eight ids through submitPlayers. The hidden id views are the shared state: the picker writes
 * them, and the submit check and request read them.
 */
package com.prirenia.kgl_2020.activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import common.PlayerEntry;
import app.core.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.PlayerListAdapter;

/**
 * Games 1 and 2 have one slot each and games 3 to 5 have two each, making eight slots; each slot
 * pairs a visible name view with an id view.
 */
public class CaptainRoomActivityNew extends FragmentActivity {
    private View contentView;
    private TextView game1Player1Name;
    private TextView game2Player1Name;
    private TextView game3Player1Name;
    private TextView game3Player2Name;
    private TextView game4Player1Name;
    private TextView game4Player2Name;
    private TextView game5Player1Name;
    private TextView game5Player2Name;
    /**
     * These id views, not the String fields below, hold each slot's current choice: the picker
     * writes into them and the submit check and request parameters read from them.
     */
    private TextView game1Player1IdView;
    private TextView game2Player1IdView;
    private TextView game3Player1IdView;
    private TextView game3Player2IdView;
    private TextView game4Player1IdView;
    private TextView game4Player2IdView;
    private TextView game5Player1IdView;
    private TextView game5Player2IdView;
    /**
     * These fields hold only the ids that came with the intent; they are used once, to fill the id
     * views and to look up the names shown at start.
     */
    private String game1Player1Id;
    private String game2Player1Id;
    private String game3Player1Id;
    private String game3Player2Id;
    private String game4Player1Id;
    private String game4Player2Id;
    private String game5Player1Id;
    private String game5Player2Id;
    private Activity currentActivity;
    private ProgressDialog progressDialog;
    /**
     * Keys are player ids and each value is a one-element list of PlayerEntry; loadPlayers
     * rebuilds it and showPlayerPicker removes assigned ids from it, so its contents change with
     * every picker opening.
     */
    private final Map playersById = new HashMap<String, ArrayList>();
    private String matchId = "";
    private String teamId = "";
    /**
     * Compared case-insensitively with "Disable" to choose between read-only and editable mode,
     * both here and in onBackPressed.
     */
    private String editableFieldStatus = "";
    /**
     * Raw JSON array text from the intent; it is kept so loadPlayers can rebuild the map each time
     * the picker opens.
     */
    private String participantsJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_room_activity_new);
        try {
            currentActivity = this;
            // Shown only while the submit request is in flight and dismissed by either response
            // listener.
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setMessage("Please wait....");
            TextView submitButton = (TextView) findViewById(R.id.submit_id);
            // Match and team ids are not used on screen; they are sent back as the first two
            // request parameters.
            matchId = getIntent().getStringExtra("match_id");
            teamId = getIntent().getStringExtra("team_id");
            contentView = findViewById(R.id.scheduleMSLayoutID);
            TextView heading1 = (TextView) contentView.findViewById(R.id.heading_1);
            TextView heading2 = (TextView) contentView.findViewById(R.id.heading_2);
            heading1.setText(getIntent().getStringExtra("teams"));
            heading2.setText("Date: " + getIntent().getStringExtra("date"));
            String game1Title = getIntent().getStringExtra("game_1_title");
            String game2Title = getIntent().getStringExtra("game_2_title");
            String game3Title = getIntent().getStringExtra("game_3_title");
            String game4Title = getIntent().getStringExtra("game_4_title");
            String game5Title = getIntent().getStringExtra("game_5_title");
            String game1_ids = getIntent().getStringExtra("game_1_player_ids");
            String game2_ids = getIntent().getStringExtra("game_2_player_ids");
            String game3_ids = getIntent().getStringExtra("game_3_player_ids");
            String game4_ids = getIntent().getStringExtra("game_4_player_ids");
            String game5_ids = getIntent().getStringExtra("game_5_player_ids");
            participantsJson = getIntent().getStringExtra("participants_list");
            editableFieldStatus = getIntent().getStringExtra("editableFieldStatus");
            TextView g1Title = (TextView) contentView.findViewById(R.id.g_1_title);
            TextView g2Title = (TextView) contentView.findViewById(R.id.g_2_title);
            TextView g3Title = (TextView) contentView.findViewById(R.id.g_3_title);
            TextView g4Title = (TextView) contentView.findViewById(R.id.g_4_title);
            TextView g5Title = (TextView) contentView.findViewById(R.id.g_5_title);
            g1Title.setText(game1Title);
            g2Title.setText(game2Title);
            g3Title.setText(game3Title);
            g4Title.setText(game4Title);
            g5Title.setText(game5Title);
            // loadPlayers must run before the name lookup below, and bindViews before the split
            // block, whose finally writes into the id views; if loadPlayers calls finish(), this
            // method still runs to its end.
            loadPlayers();
            bindViews();
            // Player ids of each game arrive as a semicolon-separated list
            try {
                // Example: "12;34".split(";") gives ["12","34"]; "12;" gives only ["12"] because
                // split drops trailing empty strings.
                String[] game1_pairs = game1_ids.split(";");
                String[] game2_pairs = game2_ids.split(";");
                String[] game3_pairs = game3_ids.split(";");
                String[] game4_pairs = game4_ids.split(";");
                String[] game5_pairs = game5_ids.split(";");

                game1Player1Id = game1_pairs[0];
                game2Player1Id = game2_pairs[0];
                game3Player1Id = game3_pairs[0];
                game3Player2Id = game3_pairs[1];
                game4Player1Id = game4_pairs[0];
                game4Player2Id = game4_pairs[1];
                game5Player1Id = game5_pairs[0];
                game5Player2Id = game5_pairs[1];
            } catch (Exception e) {
                // Any missing extra or missing second id in games 3 to 5 throws above and clears
                // all eight ids, including ones already read, so the screen starts with every slot
                // empty.
                game5Player2Id = "";
                game5Player1Id = "";
                game4Player2Id = "";
                game4Player1Id = "";
                game3Player2Id = "";
                game3Player1Id = "";
                game2Player1Id = "";
                game1Player1Id = "";
                e.printStackTrace();
            } finally {
                // Runs whether the split worked or not, so every id view holds either a preset id
                // or an empty string.
                game1Player1IdView.setText(game1Player1Id);
                game2Player1IdView.setText(game2Player1Id);
                game3Player1IdView.setText(game3Player1Id);
                game3Player2IdView.setText(game3Player2Id);
                game4Player1IdView.setText(game4Player1Id);
                game4Player2IdView.setText(game4Player2Id);
                game5Player1IdView.setText(game5Player1Id);
                game5Player2IdView.setText(game5Player2Id);
            }
            try {
                // Flattens the map's one-element lists into one list of players to look up the
                // names of the preset ids.
                ArrayList<PlayerEntry> players_details = new ArrayList<>();
                Set<String> playerIds = playersById.keySet();
                for (String playerId : playerIds) {
                    players_details.addAll((ArrayList<PlayerEntry>) playersById.get(playerId));
                }
                for (int i = 0; i < players_details.size(); i++) {
                    // String.matches takes the slot id as a regular expression over the whole
                    // player id, so an id of digits such as "17" matches only "17", and an empty
                    // slot id matches only an empty player id. The else-if chain gives each player
                    // at most one slot, the first one whose id matches.
                    if (players_details.get(i).getPlayerId().matches(game1Player1Id)) {
                        game1Player1Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game2Player1Id)) {
                        game2Player1Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game3Player1Id)) {
                        game3Player1Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game3Player2Id)) {
                        game3Player2Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game4Player1Id)) {
                        game4Player1Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game4Player2Id)) {
                        game4Player2Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game5Player1Id)) {
                        game5Player1Name.setText(players_details.get(i).getPlayerName());
                    } else if (players_details.get(i).getPlayerId().matches(game5Player2Id)) {
                        game5Player2Name.setText(players_details.get(i).getPlayerName());
                    }
                }
                // In read-only mode the submit button is hidden and the name views get no click
                // listeners, so nothing can change. A null status throws here and lands in the
                // catch below, which also leaves every slot without a listener.
                if (editableFieldStatus.equalsIgnoreCase("Disable")) {
                    submitButton.setVisibility(View.GONE);
                    submitButton.setOnClickListener(null);
                } else {
                    // Each listener passes its own slot's name and id view, so the picker writes
                    // its choice back into that slot only.
                    game1Player1Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game1Player1Name, game1Player1IdView);
                        }
                    });
                    game2Player1Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game2Player1Name, game2Player1IdView);
                        }
                    });
                    game3Player1Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game3Player1Name, game3Player1IdView);
                        }
                    });
                    game3Player2Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game3Player2Name, game3Player2IdView);
                        }
                    });
                    game4Player1Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game4Player1Name, game4Player1IdView);
                        }
                    });
                    game4Player2Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game4Player2Name, game4Player2IdView);
                        }
                    });
                    game5Player1Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game5Player1Name, game5Player1IdView);
                        }
                    });
                    game5Player2Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayerPicker(game5Player2Name, game5Player2IdView);
                        }
                    });
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the slots in game order and reports only the first empty one;
                            // the request is sent only when all eight id views hold text after
                            // trimming.
                            if (game1Player1IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose first player from Game1", Toast.LENGTH_LONG).show();
                            } else if (game2Player1IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose first player from Game2", Toast.LENGTH_LONG).show();
                            } else if (game3Player1IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose first player from Game3", Toast.LENGTH_LONG).show();
                            } else if (game3Player2IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose second player from Game3", Toast.LENGTH_LONG).show();
                            } else if (game4Player1IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose first player from Game4", Toast.LENGTH_LONG).show();
                            } else if (game4Player2IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose second player from Game4", Toast.LENGTH_LONG).show();
                            } else if (game5Player1IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose first player from Game5", Toast.LENGTH_LONG).show();
                            } else if (game5Player2IdView.getText().toString().trim().matches("")) {
                                Toast.makeText(currentActivity, "Please choose second player from Game5", Toast.LENGTH_LONG).show();
                            } else {
                                submitPlayers();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the team, match and eight slot ids to the server. On success it closes the screen;
     * otherwise it shows the server's message or the shared connection error text.
     */
    private void submitPlayers() {
        try {
            // Without a network connection no request is built, and only the connection error
            // message is shown.
            if (CommonUtils.isNetworkConnected(currentActivity)) {
                progressDialog.show();
                StringRequest update_game_pair = new StringRequest(Request.Method.POST, "https://api.league.example/update_perticipant_for_game_v5.php", new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Volley hands the body over as an Object; it is cast to String and passed
                        // to the parsing method below.
                        handleResponse((String)response);
                    }
                    public void handleResponse(final String response) {
                        CommonUtils.logDebug("update_perticipant _OK ", " " + response);
                        JSONObject jobject = null;
                        try {
                            // The reply is read as a JSON object whose "process_sts" decides
                            // success and whose "process_msg" is shown on failure; optString
                            // returns an empty string for a missing key, which counts as failure.
                            jobject = new JSONObject(response);
                            String status = jobject.optString("process_sts");
                            String msg = jobject.optString("process_msg");
                            if (status.equalsIgnoreCase("Yes")) {
                                Toast.makeText(currentActivity, "Successfully saved players.", Toast.LENGTH_LONG).show();
                                // The screen closes only on a "Yes" status, in any letter case, so
                                // the captain can try again after a refused save.
                                finish();
                            } else {
                                Toast.makeText(currentActivity, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON lands here and is reported as a
                            // connection error, with the raw body logged.
                            e.printStackTrace();
                            CommonUtils.logDebug("update_perticipant_300 ", " " + response);
                            Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                        } finally {
                            // Runs after both the success and the failure branch so the progress
                            // dialog never stays on screen after a reply.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors dismiss the dialog and show the same connection
                        // error message as a bad reply.
                        progressDialog.dismiss();
                        Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Values are read from the id views when Volley builds the request body,
                        // so they are whatever the slots hold at that moment.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("team_id", teamId);
                        params.put("match_id", matchId);
                        params.put("game_1_player_1_id", game1Player1IdView.getText().toString());
                        params.put("game_2_player_1_id", game2Player1IdView.getText().toString());
                        params.put("game_3_player_1_id", game3Player1IdView.getText().toString());
                        params.put("game_3_player_2_id", game3Player2IdView.getText().toString());
                        params.put("game_4_player_1_id", game4Player1IdView.getText().toString());
                        params.put("game_4_player_2_id", game4Player2IdView.getText().toString());
                        params.put("game_5_player_1_id", game5Player1IdView.getText().toString());
                        params.put("game_5_player_2_id", game5Player2IdView.getText().toString());
                        CommonUtils.logDebug("params_ 330 ", params.toString());
                        return params;
                    }
                };
                // A new request queue is created for each submit.
                Volley.newRequestQueue(currentActivity).add(update_game_pair);
            } else {
                Toast.makeText(currentActivity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the participant JSON into playersById, one entry per "player_id". If nothing usable
     * was loaded it shows a toast and finishes the activity.
     */
    public void loadPlayers() {
        try {
            JSONArray jsonArray = new JSONArray(participantsJson);
            // An empty array skips the clear, so the map keeps whatever it held before, including
            // entries a previous picker call had removed.
            if (jsonArray.length() > 0) {
                playersById.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ArrayList<PlayerEntry> players_details = new ArrayList<>();
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    PlayerEntry playersEntry = new PlayerEntry();
                    playersEntry.setPlayerId(jobject.optString("player_id"));
                    playersEntry.setPlayerName(jobject.optString("player_name"));
                    players_details.add(playersEntry);
                    // A repeated player_id replaces the earlier entry, so each id appears once
                    // with the last name given for it.
                    playersById.put(jobject.optString("player_id"), players_details);
                }
                CommonUtils.logDebug("hash_data ", playersById.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a parse failure as well, so bad JSON on the first load closes the screen;
            // on later loads from the picker it does so only if the map is still empty.
            if (playersById.isEmpty()) {
                Toast.makeText(currentActivity, "Player list is empty, Try later", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Looks up the eight name views and eight id views inside the content layout, and sets up the
     * title bar and its back button.
     */
    public void bindViews() {
        game1Player1Name = (TextView) contentView.findViewById(R.id.game_1_player_1_name);
        game2Player1Name = (TextView) contentView.findViewById(R.id.game_2_player_1_name);
        game3Player1Name = (TextView) contentView.findViewById(R.id.game_3_player_1_name);
        game3Player2Name = (TextView) contentView.findViewById(R.id.game_3_player_2_name);
        game4Player1Name = (TextView) contentView.findViewById(R.id.game_4_player_1_name);
        game4Player2Name = (TextView) contentView.findViewById(R.id.game_4_player_2_name);
        game5Player1Name = (TextView) contentView.findViewById(R.id.game_5_player_1_name);
        game5Player2Name = (TextView) contentView.findViewById(R.id.game_5_player_2_name);
        game1Player1IdView = (TextView) contentView.findViewById(R.id.game_1_player_1_id_view);
        game2Player1IdView = (TextView) contentView.findViewById(R.id.game_2_player_1_id_view);
        game3Player1IdView = (TextView) contentView.findViewById(R.id.game_3_player_1_id_view);
        game3Player2IdView = (TextView) contentView.findViewById(R.id.game_3_player_2_id_view);
        game4Player1IdView = (TextView) contentView.findViewById(R.id.game_4_player_1_id_view);
        game4Player2IdView = (TextView) contentView.findViewById(R.id.game_4_player_2_id_view);
        game5Player1IdView = (TextView) contentView.findViewById(R.id.game_5_player_1_id_view);
        game5Player2IdView = (TextView) contentView.findViewById(R.id.game_5_player_2_id_view);
        final PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        Typeface typeface = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/regular.ttf");
        TextView title = (TextView) findViewById(R.id.titleTV);
        title.setText("Make my Pair ");
        title.setTypeface(typeface);
        ImageView backBtnView = (ImageView) findViewById(R.id.backIV);
        // Left padding is 3% of the stored device width using integer division; for a width of
        // 1080 that is 3*1080/100 = 32 pixels.
        backBtnView.setPadding(3 * preferenceStore.getDeviceWidth() / 100, 0, 0, 0);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens a dialog listing the players not yet assigned to any slot, headed by a "Choose Player"
     * row, and writes the tapped row's name and id into the given slot views.
     */
    private void showPlayerPicker(final TextView nameView, final TextView idView) {
        try {
            // Reloads first because the previous call removed assigned ids from the shared map,
            // and those players must come back once a slot no longer holds them.
            loadPlayers();
            // Players already assigned to a game are not offered again
            playersById.remove(game1Player1IdView.getText().toString());
            playersById.remove(game2Player1IdView.getText().toString());
            playersById.remove(game3Player1IdView.getText().toString());
            playersById.remove(game3Player2IdView.getText().toString());
            playersById.remove(game4Player1IdView.getText().toString());
            playersById.remove(game4Player2IdView.getText().toString());
            playersById.remove(game5Player1IdView.getText().toString());
            playersById.remove(game5Player2IdView.getText().toString());
            // The slot being edited is also removed, so its current player is not offered again.
            // The list follows the HashMap's key order, not the order of the JSON.
            ArrayList<PlayerEntry> players_details = new ArrayList<>();
            Set<String> playerIds = playersById.keySet();
            for (String playerId : playerIds) {
                players_details.addAll((ArrayList<PlayerEntry>) playersById.get(playerId));
            }
            PlayerEntry player = new PlayerEntry();
            player.setPlayerId("");
            player.setPlayerName("Choose Player");
            // The placeholder goes at position 0 with an empty id; if its row shows that id,
            // choosing it blanks the slot, which the submit check then reports.
            players_details.add(0, player);
            final Dialog playerChooserDialog = new Dialog(CaptainRoomActivityNew.this);
            playerChooserDialog.setContentView(R.layout.layout_player_chooser_dialog);
            final ListView playersListView = playerChooserDialog.findViewById(R.id.player_choose_listview);
            playersListView.setAdapter(new PlayerListAdapter(CaptainRoomActivityNew.this, players_details));
            playerChooserDialog.show();
            playerChooserDialog.setCancelable(true);
            playerChooserDialog.setCanceledOnTouchOutside(true);
            // The listener is set after show(), and taps are handled until the dialog is
            // dismissed.
            playersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Name and id are copied from the tapped row's own text views, not from
                        // the list, so they depend on the row layout containing both views.
                        TextView p_name_view = view.findViewById(R.id.player_name_text_view);
                        nameView.setText(p_name_view.getText().toString());
                        TextView p_id_view = view.findViewById(R.id.player_id_text_view);
                        idView.setText(p_id_view.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog closes on every tap, even if copying the text failed.
                        playerChooserDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (editableFieldStatus.equalsIgnoreCase("Disable")) {
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle("Alert");
                builder.setMessage("You have not save the player. Do you want to proceed?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                // With cancelling turned off, the dialog closes only through Yes, which finishes
                // the activity, or No, which just dismisses the dialog.
                alert.setCancelable(false);
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
