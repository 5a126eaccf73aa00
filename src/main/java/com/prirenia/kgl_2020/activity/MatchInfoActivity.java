/*
 * Shows a greeting and today's match status for the stored player, and makes the main button
 * either open the players room or close the screen. The status comes from two optional intent
 * extras: a boolean today_match_status (default false) and a text both_team_participant_set
 * (default "NO"). The players room opens only when a match is on and that text equals "yes" in any
 * case; in every other case the button just finishes the activity. A separate members row opens
 * MemberDetailsActivity when a network connection is present.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import app.core.PreferenceStore;

public class MatchInfoActivity extends FragmentActivity {
    Activity activity;
    TextView tv_menu_greeting, txt_message, txt_go_toscorecard;
    ImageView imv_trophyimage;
    boolean match_sts = false;
    PreferenceStore preferences;
    /**
     * Initial sizes that onCreate overwrites with the device sizes stored in PreferenceStore.
     */
    public int screenHeight = 500, screenWidth = 200;
    String both_team_participant_set = "NO";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_info);
        // Everything below sits in one try block, so an exception logs its trace and leaves the
        // rest of the screen unset.
        try {

            activity = this;
            preferences = new PreferenceStore(getApplicationContext());
            screenHeight = preferences.getDeviceHeight();
            screenWidth = preferences.getDeviceWidth();
            // Resets the stored selected hole to 0 every time this screen is created.
            preferences.setSelectedHoleNo(0);

            TextView txtTitle = findViewById(R.id.activity_title);
            txtTitle.setText("Match Info");

            ImageView imvBack = findViewById(R.id.imv_back);
            // 3% of the width, rounded down; for example, 720 px gives 2160 / 100 = 21 px.
            int leftPadding = (screenWidth * 3) / 100;
            imvBack.setPadding(leftPadding, 0, 0, 0);
            imvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });

            LinearLayout layout_members = findViewById(R.id.layout_members);
            layout_members.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isNetworkConnected(activity)) {
                        Intent intent = new Intent(activity, MemberDetailsActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
                    }

                }
            });
            if (getIntent().hasExtra("today_match_status")) {
                match_sts = getIntent().getBooleanExtra("today_match_status", false);
            }

            if (getIntent().hasExtra("both_team_participant_set")) {
                // Compared case-insensitively with "yes"; a missing extra keeps "NO", which sends
                // the button back to finishing the screen.
                both_team_participant_set = getIntent().getStringExtra("both_team_participant_set");
            }


            imv_trophyimage = findViewById(R.id.imv_trophyimage);

            tv_menu_greeting = findViewById(R.id.tv_menu_greeting);
            txt_message = findViewById(R.id.txt_message);
            txt_go_toscorecard = findViewById(R.id.txt_go_toscorecard);
            txt_go_toscorecard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the players room with page set to "Activity" only for a scheduled
                    // match whose teams are both set; otherwise the screen finishes.
                    if (match_sts) {

                        if(both_team_participant_set.equalsIgnoreCase("yes")){
                            Intent intent = new Intent(activity, NewPlayersRoomActivity.class);
                            intent.putExtra("page", "Activity");
                            startActivity(intent);
                        }else {
                            finish();
                        }

                    } else {
                        finish();
                    }
                }
            });
            tv_menu_greeting.setText("Hi " + preferences.getPlayerMemberName() + ",");
            // Sets one of three states: a match with both teams set, a match still waiting on the
            // opponent's players, or no match. Only the first labels the button as going on to the
            // scorecard.
            if (match_sts) {

                if(both_team_participant_set.equalsIgnoreCase("yes")){
                    imv_trophyimage.setImageResource(R.drawable.schedule_match_image);
                    txt_go_toscorecard.setText("Continue to Scorecard");
                    txt_message.setText("All the Best for your Match!");
                }else {
                    imv_trophyimage.setImageResource(R.drawable.schedule_match_image);
                    txt_go_toscorecard.setText("Return to Home Page");
                    txt_message.setText("All the Best for your Match! You cannot proceed to the scorecard as the Opponent team's player details are not submitted yet");
                }


            } else {
                imv_trophyimage.setImageResource(R.drawable.nomatch_image);
                txt_go_toscorecard.setText("Return to Home Page");
                txt_message.setText("You do not have any match scheduled for today");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
