/*
 * Lists a team tab's players from a JSON array passed as text in the fragment arguments, with one
 * item_team_player row per player showing member name and handicap. Tapping a row saves that row's
 * total_played_by_the_team value to PreferenceStore. It then opens TeamDetails with the row's team
 * id, team name and popup image link as extras. An empty or unparseable array gives an empty list
 * and a fixed message.
 */
package scorecard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.TeamDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.PreferenceStore;

/**
 * One team tab: the team's players; a player opens the team's details.
 */
public class TeamFragment extends Fragment {

    /**
     * rows must be non-null; it is kept as its JSON string, and the title is stored alongside it.
     */
    public static TeamFragment newInstance(String title, JSONArray rows) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("rows", rows.toString());
        TeamFragment fragment = new TeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_list, container, false);
        ListView list = (ListView) v.findViewById(R.id.fragment_list_view);
        TextView emptyText = (TextView) v.findViewById(R.id.fragment_empty_text);
        // One typeface is created per onCreateView and shared by every row the adapter draws.
        final Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/regular.ttf");

        final ArrayList<JSONObject> players = new ArrayList<>();
        // A parse error or a non-object element ends the loop and is only printed, and players
        // added before it remain in the list.
        try {
            JSONArray rows = new JSONArray(getArguments().getString("rows"));
            for (int i = 0; i < rows.length(); i++) {
                players.add(rows.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return players.size();
            }

            @Override
            public Object getItem(int position) {
                return players.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView already has the row's views, so the layout is inflated
                // only when none is passed in.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_team_player, parent, false);
                }
                JSONObject player = players.get(position);
                TextView name = (TextView) convertView.findViewById(R.id.team_player_name);
                // optString gives an empty string when member_name or handicap is missing, so the
                // row shows blank text rather than failing.
                name.setText(player.optString("member_name"));
                name.setTypeface(regularFont);
                TextView handicap = (TextView) convertView.findViewById(R.id.team_player_handicap);
                handicap.setText(player.optString("handicap"));
                handicap.setTypeface(regularFont);
                return convertView;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes players directly, since the adapter maps each position to the
                // list entry at that same index.
                JSONObject player = players.get(position);
                // The value is saved before startActivity is called, and it comes from the tapped
                // row, not from the tab as a whole.
                new PreferenceStore(getActivity()).setTotalPlayedByTheTeam(player.optString("total_played_by_the_team"));

                Intent intent = new Intent(getActivity(), TeamDetails.class);
                intent.putExtra("team_id", player.optString("team_id"));
                intent.putExtra("team_name", player.optString("team_name"));
                intent.putExtra("team_popup_image_link", player.optString("team_popup_image_link"));
                startActivity(intent);
            }
        });

        // The message is set only when no player was parsed; otherwise the layout's own visibility
        // for emptyText applies.
        if (players.isEmpty()) {
            emptyText.setText("No players");
            emptyText.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
