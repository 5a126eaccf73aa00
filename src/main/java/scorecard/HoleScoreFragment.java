/*
 * Shows one hole of a two-against-two match and lets the user record a team's result for it. Team
 * names, four players' ids, names, points, net scores and stroke-hole markers, plus par and
 * stroke, are all read from the arguments Bundle that newInstance fills, and onViewCreated copies
 * them into the views. Tapping either team's result area opens a grid picker of W, L, A/S and X,
 * and a pick is posted to the server by submitResult. On a "yes" process_status the stored
 * selected hole number moves on by one and the raw response is handed to the hosting
 * NewPlayersRoomActivity; otherwise a toast shows the server's message. The Bundle keys written in
 * newInstance must match, letter for letter, those read in onViewCreated and the getters.
 */
package scorecard;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.core.CommonUtils;
import app.core.PreferenceStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.NewPlayersRoomActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import adapter.HolePickerAdapter;

public class HoleScoreFragment extends Fragment {

    /**
     * Views bound in onViewCreated. They stay null until that runs, so every method that touches
     * them needs the view to have been created first.
     */
    private TextView myTeamNameView;
    private TextView oppTeamNameView;
    private TextView myParticipant1IdView;
    private TextView myParticipant1NameView;
    private TextView myParticipant1PointView;
    private TextView myParticipant2IdView;
    private TextView myParticipant2NameView;
    private TextView myParticipant2PointView;
    private TextView oppParticipant1IdView;
    private TextView oppParticipant1NameView;
    private TextView oppParticipant1PointView;
    private TextView oppParticipant2IdView;
    private TextView oppParticipant2NameView;
    private TextView oppParticipant2PointView;
    private TextView myResultView;
    private TextView oppResultView;
    private TextView parView;
    private TextView strokeView;
    private TextView myTeam1NetScoreView;
    private TextView myTeam2NetScoreView;
    private TextView oppTeam1NetScoreView;
    private TextView oppTeam2NetScoreView;
    private TextView myTeam1StrokeHoleView;
    private TextView myTeam2StrokeHoleView;
    private TextView oppTeam1StrokeHoleView;
    private TextView oppTeam2StrokeHoleView;
    /**
     * Copies of the argument values, taken in onViewCreated. Bundle.getString gives null for a key
     * that was never put.
     */
    private String myTeamName;
    private String oppTeamName;
    private String myParticipant1Id;
    private String myParticipant1Name;
    private String myParticipant1Point;
    private String myParticipant2Id;
    private String myParticipant2Name;
    private String myParticipant2Point;
    private String oppParticipant1Id;
    private String oppParticipant1Name;
    private String oppParticipant1Point;
    private String oppParticipant2Id;
    private String oppParticipant2Name;
    private String oppParticipant2Point;
    /**
     * An empty status is shown as "?". Otherwise the status letter is shown, e.g. "W".
     */
    private String myWinningStatus, oppWinningStatus;
    /**
     * The "" defaults are replaced by whatever the Bundle holds, which may be null. myTeamId is
     * the team id sent when submitting from the own-team dialog.
     */
    private String myTeamId = "", oppTeamId = "";
    /**
     * Host activity, captured once in onViewCreated and later used for the toasts raised from the
     * network response.
     */
    private Activity activity;
    /**
     * One dialog, created in onViewCreated and reused for every submit. showProgress and
     * dismissProgress need it to exist first.
     */
    private ProgressDialog progressDialog;
    /**
     * Two participant ids joined with a comma, e.g. "12" and "34" give "12,34". The two dialogs
     * pass these in opposite order as the updated-for and opponent lists.
     */
    private String myParticipantIds, oppParticipantIds;
    private String gameId, matchId;
    private String finalGameResultText = "";
    /**
     * Par and stroke are shown as given. The pace-of-play text ends up in the host activity's
     * header.
     */
    private String paceOfPlayText = "", par = "", stroke = "";
    /**
     * Net scores per player, shown as given with no arithmetic here.
     */
    private String myTeam1NetScore, myTeam2NetScore, oppTeam1NetScore, oppTeam2NetScore;

    /**
     * Preference store. It supplies the select mode, the selected hole number and the logged-in
     * player's member id, name and team id sent with each submit.
     */
    private PreferenceStore scoreStore;

    /**
     * Closes the shared progress dialog; the response and error paths both call it.
     */
    private void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Shows the shared dialog as an indeterminate spinner with the given message.
     */
    private void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * The whole body sits in one try. An exception, for example from missing arguments or a null
     * stroke-hole value, is printed and stops binding at that step, so later views keep their
     * layout defaults and the result click listeners are not set.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        try {
            scoreStore = new PreferenceStore(getActivity());
            Bundle bundle = this.getArguments();
            activity = getActivity();
            progressDialog = new ProgressDialog(activity);
            myTeamNameView = (TextView) v.findViewById(R.id.my_team_name_view_id);
            oppTeamNameView = (TextView) v.findViewById(R.id.opp_team_name_view_id);
            myParticipant1IdView = (TextView) v.findViewById(R.id.my_team_member1_view_id);
            myParticipant2IdView = (TextView) v.findViewById(R.id.my_team_member2_view_id);
            oppParticipant1IdView = (TextView) v.findViewById(R.id.opp_team_member1_view_id);
            oppParticipant2IdView = (TextView) v.findViewById(R.id.opp_team_member2_view_id);
            myParticipant1NameView = (TextView) v.findViewById(R.id.my_team_member1_name_view_id);
            myParticipant2NameView = (TextView) v.findViewById(R.id.my_team_member2_name_view_id);
            oppParticipant1NameView = (TextView) v.findViewById(R.id.opp_team_member1_name_view_id);
            oppParticipant2NameView = (TextView) v.findViewById(R.id.opp_team_member2_name_view_id);
            myParticipant1PointView = (TextView) v.findViewById(R.id.my_team_member1_point_view_id);
            myParticipant2PointView = (TextView) v.findViewById(R.id.my_team_member2_point_view_id);
            oppParticipant1PointView = (TextView) v.findViewById(R.id.opp_team_member1_point_view_id);
            oppParticipant2PointView = (TextView) v.findViewById(R.id.opp_team_member2_point_view_id);
            myResultView = (TextView) v.findViewById(R.id.my_result_button_id_view_id);
            oppResultView = (TextView) v.findViewById(R.id.opp_result_button_id_view_id);
            myTeam1NetScoreView = (TextView) v.findViewById(R.id.myteam1_net_score_view_id);
            myTeam2NetScoreView = (TextView) v.findViewById(R.id.myteam2_net_score_view_id);
            oppTeam1NetScoreView = (TextView) v.findViewById(R.id.oppteam1_net_score_view_id);
            oppTeam2NetScoreView = (TextView) v.findViewById(R.id.oppteam2_net_score_view_id);
            parView = (TextView) v.findViewById(R.id.par_view_id);
            strokeView = (TextView) v.findViewById(R.id.stroke_view_id);
            myTeam1StrokeHoleView = (TextView) v.findViewById(R.id.my_team1_stroke_hole_id);
            myTeam2StrokeHoleView = (TextView) v.findViewById(R.id.my_team2_stroke_hole_id);
            oppTeam1StrokeHoleView = (TextView) v.findViewById(R.id.opp_team1_stroke_hole_id);
            oppTeam2StrokeHoleView = (TextView) v.findViewById(R.id.opp_team2_stroke_hole_id);
            TextView holeTitleView = (TextView) v.findViewById(R.id.holenoview);
            ImageView backView = (ImageView) getActivity().findViewById(R.id.iv_back);
            // Reads every value by its fixed key. These keys must match those in newInstance.
            myTeamName = bundle.getString("myTeamName");
            oppTeamName = bundle.getString("oppTeamName");
            myParticipant1Id = bundle.getString("myTeamparticipant1Id");
            myParticipant1Name = bundle.getString("myTeamparticipant1Name");
            myParticipant1Point = bundle.getString("myTeamparticipant1Point");
            myParticipant2Id = bundle.getString("myTeamparticipant2Id");
            myParticipant2Name = bundle.getString("myTeamparticipant2Name");
            myParticipant2Point = bundle.getString("myTeamparticipant2Point");
            oppParticipant1Id = bundle.getString("oppTeamparticipant1Id");
            oppParticipant1Name = bundle.getString("oppTeamparticipant1Name");
            oppParticipant1Point = bundle.getString("oppTeamparticipant1Point");
            oppParticipant2Id = bundle.getString("oppTeamparticipant2Id");
            oppParticipant2Name = bundle.getString("oppTeamparticipant2Name");
            oppParticipant2Point = bundle.getString("oppTeamparticipant2Point");
            myWinningStatus = bundle.getString("myTeamWinningSts");
            oppWinningStatus = bundle.getString("oppTeamWinningSts");
            myTeamId = bundle.getString("my_team_id");
            oppTeamId = bundle.getString("oppTeamId");
            gameId = bundle.getString("gameId");
            matchId = bundle.getString("matchId");
            finalGameResultText = bundle.getString("final_game_result_text1");
            paceOfPlayText = bundle.getString("pace_of_play_text");
            par = bundle.getString("par");
            stroke = bundle.getString("stroke");
            myTeam1NetScore = bundle.getString("myTeam1_net_score");
            myTeam2NetScore = bundle.getString("myTeam2_net_score");
            oppTeam1NetScore = bundle.getString("oppTeam1_net_score");
            oppTeam2NetScore = bundle.getString("oppTeam2_net_score");

            // ORs the underline flag into the existing paint flags, so the other flags stay as
            // they were.
            myTeamNameView.setPaintFlags(myTeamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            oppTeamNameView.setPaintFlags(oppTeamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            myTeamNameView.setText(myTeamName);
            oppTeamNameView.setText(oppTeamName);
            myParticipant1IdView.setText(myParticipant1Id);
            myParticipant1NameView.setText(myParticipant1Name);
            myParticipant2IdView.setText(myParticipant2Id);
            myParticipant2NameView.setText(myParticipant2Name);
            oppParticipant1IdView.setText(oppParticipant1Id);
            oppParticipant1NameView.setText(oppParticipant1Name);
            oppParticipant2IdView.setText(oppParticipant2Id);
            oppParticipant2NameView.setText(oppParticipant2Name);
            parView.setText(par);
            strokeView.setText(stroke);

            // "YES" in any letter case shows the marker; any other text hides it with INVISIBLE,
            // which keeps its space in the row. A null value throws into the outer catch.
            if (bundle.getString("myTeam1_stroke_hole").equalsIgnoreCase("YES")) {
                myTeam1StrokeHoleView.setVisibility(View.VISIBLE);
            } else {
                myTeam1StrokeHoleView.setVisibility(View.INVISIBLE);
            }

            if (bundle.getString("myTeam2_stroke_hole").equalsIgnoreCase("YES")) {
                myTeam2StrokeHoleView.setVisibility(View.VISIBLE);
            } else {
                myTeam2StrokeHoleView.setVisibility(View.INVISIBLE);
            }

            if (bundle.getString("oppTeam1_stroke_hole").equalsIgnoreCase("YES")) {
                oppTeam1StrokeHoleView.setVisibility(View.VISIBLE);
            } else {
                oppTeam1StrokeHoleView.setVisibility(View.INVISIBLE);
            }

            if (bundle.getString("oppTeam2_stroke_hole").equalsIgnoreCase("YES")) {
                oppTeam2StrokeHoleView.setVisibility(View.VISIBLE);
            } else {
                oppTeam2StrokeHoleView.setVisibility(View.INVISIBLE);
            }

            // headerTitle is a static view on the host activity. The second setText replaces the
            // first, so the pace-of-play text is the one left showing.
            NewPlayersRoomActivity.headerTitle.setText(finalGameResultText);
            NewPlayersRoomActivity.headerTitle.setText(paceOfPlayText);

            // The hole number comes from the arguments, e.g. holeno 7 gives "Hole 7".
            holeTitleView.setText("Hole "+ getHoleNo());
            // A null id is joined as the text "null", e.g. "12,null".
            myParticipantIds = myParticipant1Id + "," + myParticipant2Id;
            oppParticipantIds = oppParticipant1Id + "," + oppParticipant2Id;
            
            // Both branches give the result views the same size, text size and theme color. Only
            // the ENABLED branch disables the two views and sets their text at once; the checks
            // below set the text again in either mode.
            if(scoreStore.getUserSelectMode().equalsIgnoreCase("ENABLED")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myResultView.getLayoutParams();
                // LayoutParams sizes are raw pixels, so 100 is 100 px on every screen density.
                params.height = 100;
                params.width = 100;
                myResultView.setLayoutParams(params);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) oppResultView.getLayoutParams();
                params1.height = 100;
                params1.width = 100;
                oppResultView.setLayoutParams(params);
                // setTextSize with one float argument uses scaled pixels (sp).
                myResultView.setTextSize(30);
                oppResultView.setTextSize(30);
                myResultView.setTextColor(Color.parseColor(CommonUtils.THEME_COLOR));
                oppResultView.setTextColor(Color.parseColor(CommonUtils.THEME_COLOR));
                myResultView.setClickable(false);
                oppResultView.setClickable(false);
                myResultView.setEnabled(false);
                oppResultView.setEnabled(false);
                myResultView.setText(getMyWinningStatus());
                oppResultView.setText(getOppWinningStatus());
            }else{
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myResultView.getLayoutParams();
                params.height = 100;
                params.width = 100;
                myResultView.setLayoutParams(params);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) oppResultView.getLayoutParams();
                params1.height = 100;
                params1.width = 100;
                oppResultView.setLayoutParams(params);
                myResultView.setTextSize(30);
                oppResultView.setTextSize(30);
                myResultView.setTextColor(Color.parseColor(CommonUtils.THEME_COLOR));
                oppResultView.setTextColor(Color.parseColor(CommonUtils.THEME_COLOR));
            }

            // An empty status gives "?". A null status throws here into the outer catch, after the
            // mode branch has already run.
            if (myWinningStatus.equalsIgnoreCase("")) {
                myResultView.setText("?");
            } else {
                myResultView.setText(getMyWinningStatus());
            }

            if (oppWinningStatus.equalsIgnoreCase("")) {
                oppResultView.setText("?");
            } else {
                oppResultView.setText(oppWinningStatus);
            }

            myTeam1NetScoreView.setText(myTeam1NetScore);
            myTeam2NetScoreView.setText(myTeam2NetScore);
            oppTeam1NetScoreView.setText(oppTeam1NetScore);
            oppTeam2NetScoreView.setText(oppTeam2NetScore);

            // Each point value goes through setScoreText, which turns placeholder values into "+".
            setScoreText(myParticipant1PointView, myParticipant1Point);
            setScoreText(myParticipant2PointView, myParticipant2Point);
            setScoreText(oppParticipant1PointView, oppParticipant1Point);
            setScoreText(oppParticipant2PointView, oppParticipant2Point);

            // The taps go on the enclosing result layouts. Each listener catches its own
            // exception, so a failing dialog only prints a stack trace.
            LinearLayout myResultLayout = (LinearLayout) v.findViewById(R.id.my_result_layout_id);
            myResultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showMyResultDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout oppResultLayout = (LinearLayout) v.findViewById(R.id.opp_result_layout_id);
            oppResultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showOppResultDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getInt returns 0 when the "holeno" key is absent. The result is autoboxed to Integer for the
     * toString call in getParams.
     */
    public Integer getHoleNo() {
        return this.getArguments().getInt("holeno");
    }

    /**
     * Reads the status given at creation, not any result submitted since. The own-team dialog
     * preselects its grid from this value.
     */
    public String getMyWinningStatus() {
        return this.getArguments().getString("myTeamWinningSts");
    }

    /**
     * Used as the team id when submitting from the opponent dialog; the own-team dialog uses the
     * myTeamId field instead.
     */
    public String getOppTeamId() {
        return this.getArguments().getString("oppTeamId");
    }

    public String getOppWinningStatus() {
        return this.getArguments().getString("oppTeamWinningSts");
    }

    /**
     * An instance method that builds and returns a separate fragment and leaves the receiver
     * untouched, so a caller needs some instance to call it on. Every argument is stored under a
     * fixed key. holeNo is unboxed by putInt, so a null holeNo throws NullPointerException.
     */
    public HoleScoreFragment newInstance(String myTeamName,
                                         String oppTeamName,
                                         String myParticipant1Id,
                                         String myParticipant1Name,
                                         String myParticipant1Point,
                                         String myParticipant2Id,
                                         String myParticipant2Name,
                                         String myParticipant2Point,
                                         String oppParticipant1Id,
                                         String oppParticipant1Name,
                                         String oppParticipant1Point,
                                         String oppParticipant2Id,
                                         String oppParticipant2Name,
                                         String oppParticipant2Point,
                                         Integer holeNo,
                                         String myWinningStatus,
                                         String oppWinningStatus,
                                         String oppTeamId,
                                         String my_team_id,
                                         String gameId,
                                         String matchId,
                                         String final_game_result_text,
                                         String paceOfPlayText,
                                         String par,
                                         String stroke,
                                         String myTeam1NetScore,
                                         String myTeam2NetScore,
                                         String oppTeam1NetScore,
                                         String oppTeam2NetScore,
                                         String myTeam1StrokeHole,
                                         String myTeam2StrokeHole,
                                         String oppTeam1StrokeHole,
                                         String oppTeam2StrokeHole) {

        HoleScoreFragment f = new HoleScoreFragment();

        Bundle args = new Bundle();

        args.putString("myTeamName", myTeamName);
        args.putString("oppTeamName", oppTeamName);
        args.putString("myTeamparticipant1Id", myParticipant1Id);
        args.putString("myTeamparticipant1Name", myParticipant1Name);
        args.putString("myTeamparticipant1Point", myParticipant1Point);

        args.putString("myTeamparticipant2Id", myParticipant2Id);
        args.putString("myTeamparticipant2Name", myParticipant2Name);
        args.putString("myTeamparticipant2Point", myParticipant2Point);

        args.putString("oppTeamparticipant1Id", oppParticipant1Id);
        args.putString("oppTeamparticipant1Name", oppParticipant1Name);
        args.putString("oppTeamparticipant1Point", oppParticipant1Point);

        args.putString("oppTeamparticipant2Id", oppParticipant2Id);
        args.putString("oppTeamparticipant2Name", oppParticipant2Name);
        args.putString("oppTeamparticipant2Point", oppParticipant2Point);

        // Stored as an int so that getHoleNo can read it with getInt.
        args.putInt("holeno", holeNo);
        args.putString("myTeamWinningSts", myWinningStatus);
        args.putString("oppTeamWinningSts", oppWinningStatus);
        args.putString("oppTeamId", oppTeamId);
        args.putString("my_team_id", my_team_id);

        args.putString("gameId", gameId);
        args.putString("matchId", matchId);
        // The key carries a trailing "1" unlike the parameter name; onViewCreated reads the same
        // "final_game_result_text1".
        args.putString("final_game_result_text1", final_game_result_text);
        args.putString("pace_of_play_text", paceOfPlayText);
        args.putString("par", par);
        args.putString("stroke", stroke);

        // These four values must be "YES" in some case for the markers to show; onViewCreated
        // calls equalsIgnoreCase on them, so they must not be null.
        args.putString("myTeam1_stroke_hole", myTeam1StrokeHole);
        args.putString("myTeam2_stroke_hole", myTeam2StrokeHole);
        args.putString("oppTeam1_stroke_hole", oppTeam1StrokeHole);
        args.putString("oppTeam2_stroke_hole", oppTeam2StrokeHole);

        args.putString("myTeam1_net_score", myTeam1NetScore);
        args.putString("myTeam2_net_score", myTeam2NetScore);
        args.putString("oppTeam1_net_score", oppTeam1NetScore);
        args.putString("oppTeam2_net_score", oppTeam2NetScore);

        // The values are kept in the arguments, which the fragment manager keeps when it recreates
        // the fragment.
        f.setArguments(args);

        return f;
    }

    /**
     * Shows "+" for an empty, "-" or "X" score and the text itself otherwise; a null text is caught
     * and leaves the view unchanged.
     */
    public void setScoreText(TextView v, String text) {
        try {
            // String.matches tests the whole string as a regex, so each pattern here matches only
            // that exact text. The match is case-sensitive: "x" is shown as is, unlike the
            // equalsIgnoreCase checks elsewhere.
            if (text.matches("")) {
                v.setText("+");
            } else if (text.matches("-") || text.matches("X")) {
                v.setText("+");
            } else {
                // Concatenating with "" turns the value into its own string form, e.g. "3" stays
                // "3".
                v.setText("" + text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker for the opposing team. A pick submits it with the opponent team id from the
     * arguments, the opponents' ids as the updated-for list and the own team's ids as the opponent
     * list.
     */
    public void showOppResultDialog() {
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.activity_game_picker, null);
            alertDialogBuilder.setView(dialogLayout);

            // Grid order fixes the preselect positions below: 0 is W, 1 is L, 2 is A/S and 3 is X.
            String[] data = {"W", "L", "A/S", "X"};

            TextView teamName = (TextView) dialogLayout.findViewById(R.id.team_nameid);
            teamName.setText(oppTeamNameView.getText().toString());

            String winningText = getOppWinningStatus();

            // Maps the stored status to a grid index. W gives 0, L gives 1, and D or A/S gives 2,
            // since the server's "D" is shown as "A/S". X, empty or any other text leaves -1, so
            // nothing is preselected. For example, "d" gives 2 and highlights "A/S". A null status
            // throws and is caught below.
            int position = -1;
            if (winningText.equalsIgnoreCase("W")) {
                position = 0;
            } else if (winningText.equalsIgnoreCase("L")) {
                position = 1;
            } else if (winningText.equalsIgnoreCase("D") || winningText.equalsIgnoreCase("A/S")) {
                position = 2;
            }

            GridView mGridView = (GridView) dialogLayout.findViewById(R.id.grid_game);
            final HolePickerAdapter adapter = new HolePickerAdapter(getActivity(), data);
            mGridView.setAdapter(adapter);

            if (position > -1) {
                adapter.setSelectedPosition(position);
            }

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The submitted value is the label text of the tapped cell, not data[pos], so it is
            // whatever the adapter shows there.
            mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View mView, int pos, long id) {

                    TextView view = (TextView) mView.findViewById(R.id.hp_data);

                    String winningSts = view.getText().toString();

                    // Submits and closes the picker at once without waiting for the response. The
                    // progress dialog covers the wait.
                    submitResult(winningSts, getOppTeamId(), oppParticipantIds, myParticipantIds);
                    dialog.dismiss();

                }
            });

            ImageView closeView = (ImageView) dialogLayout.findViewById(R.id.popup_close);
            // Any touch event on the close icon, including the first press, dismisses the dialog.
            // Returning false leaves the event unconsumed.
            closeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dialog.dismiss();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showOppResultDialog for the user's own team. The team id comes from the myTeamId
     * field, and the participant lists are passed own-then-opponent.
     */
    public void showMyResultDialog() {
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.activity_game_picker, null);
            alertDialogBuilder.setView(dialogLayout);

            String[] data = {"W", "L", "A/S", "X"};

            TextView teamName = (TextView) dialogLayout.findViewById(R.id.team_nameid);
            teamName.setText(myTeamNameView.getText().toString());

            String winningText = getMyWinningStatus();

            int position = -1;
            if (winningText.equalsIgnoreCase("W")) {
                position = 0;
            } else if (winningText.equalsIgnoreCase("L")) {
                position = 1;
            } else if (winningText.equalsIgnoreCase("D") || winningText.equalsIgnoreCase("A/S")) {
                position = 2;
            }

            GridView mGridView = (GridView) dialogLayout.findViewById(R.id.grid_game);
            final HolePickerAdapter adapter = new HolePickerAdapter(getActivity(), data);
            mGridView.setAdapter(adapter);

            if (position > -1) {
                adapter.setSelectedPosition(position);
            }

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View mView, int pos, long id) {

                    TextView view = (TextView) mView.findViewById(R.id.hp_data);

                    String winningSts = view.getText().toString();

                    // Own ids go as the updated-for list and the opponents' ids as the opponent
                    // list, the reverse of the opponent dialog.
                    submitResult(winningSts, myTeamId, myParticipantIds, oppParticipantIds);
                    dialog.dismiss();

                }
            });
            ImageView closeView = (ImageView) dialogLayout.findViewById(R.id.popup_close);
            closeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dialog.dismiss();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, only a toast is shown and nothing is sent. Online, it shows the progress dialog and
     * queues a form POST whose parameters getParams builds. Volley delivers the response and error
     * callbacks on the main thread, and each path dismisses the progress dialog.
     */
    public void submitResult(final String points, final String teamId, final String myParticipantIds, final String oppParticipantIds) {
        if (CommonUtils.isNetworkConnected(getActivity())) {

            showProgress("Updating...");

            Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://league.example/update_points_against_hole_only_non_score.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                // Parses the reply as JSON and branches on process_status. Malformed JSON, a
                // missing process_status or any later exception falls to the catch and shows the
                // generic connection message. The finally block closes the progress dialog on
                // every path.
                private void handleResponse(String response) {
                    try {
                        CommonUtils.logDebug("781 ", "" + response);
                        JSONObject reader = new JSONObject(response);
                        String status = reader.getString("process_status");
                        if (status.equalsIgnoreCase("yes")) {

                            // The hole moves on only on success, e.g. a stored 4 becomes 5, and it
                            // is stored before the activity parses the response.
                            scoreStore.setSelectedHoleNo(scoreStore.getSelectedHoleNo()+1);
                            ((NewPlayersRoomActivity) requireActivity()).parseResponse(response);

                        } else {
                            // optString gives "" when process_msg is absent, so the toast may be
                            // blank.
                            String msg = reader.optString("process_msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
                    } finally {
                        dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley error, including a timeout or a server error status, shows the
                    // same no-connection text.
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            }) {
                @Override
                protected Map getParams() {
                    Map params = new HashMap<>();
                    params.put("match_id", matchId);
                    params.put("game_id", gameId);
                    params.put("participant_id", scoreStore.getPlayerMemberId());
                    params.put("hole", getHoleNo().toString());
                    // The two own-team names shown in the views, joined as "first;second".
                    params.put("logged_participants", myParticipant1NameView.getText().toString() + ";" + myParticipant2NameView.getText().toString());
                    params.put("updated_by", scoreStore.getPlayerMemberName());
                    params.put("logged_team_id", scoreStore.getPlayerTeamId());
                    // "A/S" is sent as "D", the reverse of the D-to-A/S mapping used when
                    // preselecting. For example, picking A/S posts points=D.
                    if (points.equalsIgnoreCase("A/S")) {
                        params.put("points", "D");
                    } else {
                        params.put("points", points);
                    }
                    params.put("updated_for_team_id", teamId);
                    params.put("updated_for_participants_ids", myParticipantIds);
                    params.put("opponent_participants_ids", oppParticipantIds);
                    return params;
                }
            };

            // The app's one queue takes every submit. The retry policy is set before the request
            // is queued, with Volley's default timeout and one retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CommonUtils.getRequestQueue(getActivity()).add(stringRequest);

        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Inflated without attaching to the parent, since the fragment manager adds the view. Views
     * are bound later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        View v = inflater.inflate(R.layout.match_score_table_fragment, parent, false);
        return v;
    }
}
