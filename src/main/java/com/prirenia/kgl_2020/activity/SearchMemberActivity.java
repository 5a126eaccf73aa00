/*
 * Shows a searchable list of participants. With a network connection it empties the stored reply
 * and fetches the list through RequestTask; without one it parses the reply stored by an earlier
 * fetch. Both paths read the same JSON shape into Participant2 objects, bind them to the list view
 * through a ParticipantAdapter2 that also receives the empty layout, and show that layout when no
 * participant was added. Text typed in the search box goes to the adapter's filter once an adapter
 * exists.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.prirenia.kgl_2020.R;

import adapter.ParticipantAdapter2;
import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;
import app.core.StatusBarHelper;
import model.Participant2;

public class SearchMemberActivity extends AppCompatActivity {
    public int screenHeight;
    public int screenWidth;
    Typeface regularFont, boldFont;
    EditText search_ed;
    ListView lst_player_result;
    Activity activity;
    PreferenceStore prefs;
    View emptyView;
    ParticipantAdapter2 participantAdapter;
    /**
     * Raw list shared by the offline parse and the fetch callback and handed to the adapter; this
     * class only ever appends to it.
     */
    ArrayList participantArrayList = new ArrayList();
    /**
     * Only onTextChanged acts; the other two callbacks are required by the interface and do
     * nothing.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The adapter is created only after a successful parse, so filtering is skipped until
            // there is one.
            if (participantAdapter != null) {
                participantAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Needs `activity` assigned first, since the status bar colour and fonts use it. It also
     * creates `prefs`, which onCreate reads right after this call, so it must run before the
     * network check.
     */
    public void setupViews() {
        lst_player_result = (ListView) findViewById(R.id.lst_player_result);
        new StatusBarHelper().setStatusBarColor(activity, "#135841");
        search_ed = (EditText) findViewById(R.id.search_ed);
        prefs = new PreferenceStore(getApplicationContext());
        screenHeight = prefs.getDeviceHeight();
        screenWidth = prefs.getDeviceWidth();

        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
        search_ed.addTextChangedListener(searchTextWatcher);

        //back_layout
        ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
        // Left padding is 3% of the stored screen width with integer division, e.g. 1080 px gives
        // 3240 / 100 = 32 px.
        back_iv.setPadding(3 * screenWidth / 100, 0, 0, 0);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member);
        activity = this;
        // The empty layout is filled with no-result texts here; its button only closes this
        // screen.
        emptyView = findViewById(R.id.empty_layout);
        ImageView no_search_image = (ImageView) emptyView.findViewById(R.id.no_search_image);
        no_search_image.setImageResource(R.drawable.no_search);
        TextView msg_tv = (TextView) emptyView.findViewById(R.id.no_result_tv1);
        msg_tv.setText("Oops..No result Found !!");
        TextView description_tv = (TextView) emptyView.findViewById(R.id.no_result_tv2);
        description_tv.setText("Try a different spelling or name");
        TextView btn_text = (TextView) emptyView.findViewById(R.id.create_fundraiser_btn);
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupViews();
        // Chooses between a live fetch and the stored reply.
        if (CommonUtils.isNetworkConnected(activity)) {
            // The stored reply is emptied before the fetch; onSuccess writes the new reply when
            // one arrives.
            prefs.setValueMember("");
            loadParticipants();
        } else {
            // If the stored text is not a JSON object the constructor throws; the catch logs it
            // and the finally block still shows the empty view.
            String strPlayerDetails = prefs.getValueMember();
            prefs.setValueMember(strPlayerDetails);
            try {
                JSONObject rootJobj = new JSONObject(strPlayerDetails);
                String process = rootJobj.optString("process_sts");
                // optString yields an empty string when the key is absent, so only a
                // case-insensitive "yes" is parsed, and a missing status raises nothing.
                if (process.equalsIgnoreCase("yes")) {
                    JSONArray jsonArray = rootJobj.getJSONArray("all_participant_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // getString throws on a missing key, which ends the loop: earlier entries
                        // stay in the list, but no adapter is set.
                        String id = object.getString("id");
                        String participant_name = object.getString("participant_name");
                        String team = object.getString("team");
                        String team_image = object.getString("team_image");
                        String handicap = object.getString("handicap");
                        String group_names = object.getString("group_name");
                        Participant2 participant = new Participant2(id, team, participant_name, team_image, handicap, group_names);
                        participantArrayList.add(participant);
                    }
                    participantAdapter = new ParticipantAdapter2(emptyView, activity, participantArrayList);
                    lst_player_result.setAdapter(participantAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after both a parse and an exception, so an empty list always reveals the
                // empty view.
                if (participantArrayList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows a modal, undimmed progress dialog and starts the request asynchronously; the callback
     * either parses the reply or only closes the dialog.
     */
    public void loadParticipants() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Updating...");
        progressDialog.show();
        RequestTask task = new RequestTask(activity, "http://golf.example/LNL2024/show_all_participants_list.php");
        task.setResultListener(new RequestTask.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The raw reply is stored before parsing, so the offline path later receives it
                // even when it fails to parse here.
                prefs.setValueMember(response);
                try {
                    JSONObject rootJobj = new JSONObject(response);
                    String process = rootJobj.optString("process_sts");
                    if (process.equalsIgnoreCase("yes")) {
                        JSONArray jsonArray = rootJobj.getJSONArray("all_participant_details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String participant_name = object.getString("participant_name");
                            String team = object.getString("team");
                            String team_image = object.getString("team_image");
                            String handicap = object.getString("handicap");
                            String group_names = object.getString("group_name");
                            Participant2 participant = new Participant2(id, team, participant_name, team_image, handicap, group_names);
                            participantArrayList.add(participant);
                        }
                        participantAdapter = new ParticipantAdapter2(emptyView, activity, participantArrayList);
                        lst_player_result.setAdapter(participantAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissing in finally closes the dialog even when parsing throws.
                    progressDialog.dismiss();
                    if (participantArrayList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure only the dialog closes; the list stays empty and the empty view is
                // not shown here.
                progressDialog.dismiss();
            }
        });
        task.execute();
    }
}
