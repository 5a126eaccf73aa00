/*
 * Builds a list tab of played matches from a JSON array passed in through the fragment arguments.
 * newInstance stores the array as JSON text in the Bundle, and onCreateView parses it back into a
 * list of objects. An anonymous BaseAdapter then fills one item_played row per match with date,
 * game, teams, partner, result and points, using two fonts loaded from assets. An empty or
 * unparseable array leaves the list empty and shows a fixed message.
 */
package scorecard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of a member's played matches.
 */
public class PlayedFragmentFactory extends Fragment {

    /**
     * The array is saved as its JSON text because a Bundle cannot hold a JSONArray directly; a
     * null played argument throws here.
     */
    public static PlayedFragmentFactory newInstance(String title, int index, JSONArray played) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("index", index);
        args.putString("played", played.toString());
        PlayedFragmentFactory fragment = new PlayedFragmentFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_list, container, false);
        ListView list = (ListView) v.findViewById(R.id.fragment_list_view);
        TextView emptyText = (TextView) v.findViewById(R.id.fragment_empty_text);
        // Both typefaces are created once per onCreateView and captured by the adapter, so getView
        // does not reload assets for each row. getActivity must be non-null at this point.
        final Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/regular.ttf");
        final Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/bold.ttf");

        final ArrayList<JSONObject> matches = new ArrayList<>();
        // A parse failure or a non-object element ends the loop and is only printed. Objects added
        // before it stay, so the tab shows a partial or empty list instead of crashing.
        try {
            JSONArray played = new JSONArray(getArguments().getString("played"));
            for (int i = 0; i < played.length(); i++) {
                matches.add(played.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return matches.size();
            }

            @Override
            public Object getItem(int position) {
                return matches.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView already holds item_played's views, so the layout is
                // inflated only when none is passed in.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_played, parent, false);
                }
                JSONObject match = matches.get(position);
                // optString returns an empty string for a missing key, so a match without a
                // partner shows the label Partner: followed by nothing, and a match without points
                // does the same.
                setText(convertView, R.id.played_date, match.optString("date"), regularFont);
                setText(convertView, R.id.played_game, match.optString("game"), regularFont);
                setText(convertView, R.id.played_teams, match.optString("teams"), boldFont);
                setText(convertView, R.id.played_partner, "Partner: " + match.optString("partner"), regularFont);
                setText(convertView, R.id.played_result, match.optString("result"), regularFont);
                setText(convertView, R.id.played_points, "Points: " + match.optString("points"), boldFont);
                return convertView;
            }
        });

        // The message is set only when no match was parsed; otherwise emptyText keeps the
        // visibility its layout gives it.
        if (matches.isEmpty()) {
            emptyText.setText("No matches played");
            emptyText.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Finds the TextView by id inside the row and sets both its text and its font. A row layout
     * without that id would fail with a NullPointerException.
     */
    private void setText(View row, int id, String text, Typeface font) {
        TextView textView = (TextView) row.findViewById(id);
        textView.setText(text);
        textView.setTypeface(font);
    }
}
