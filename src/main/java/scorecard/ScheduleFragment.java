/*
 * Shows one schedule tab. newInstance stores a JSON array of rows as text in the fragment
 * arguments, and onCreateView parses each row into a ScheduleInfo using fixed snake_case keys.
 * ScheduleAdapter then draws the list, and a fixed message appears when nothing could be parsed.
 */
package scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.ScheduleAdapter;
import model.ScheduleInfo;

/**
 * One schedule tab: the tab's entries, each opening ScheduleDetails.
 */
public class ScheduleFragment extends Fragment {

    public static ScheduleFragment newInstance(String title, JSONArray rows) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("rows", rows.toString());
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_list, container, false);
        ListView list = (ListView) v.findViewById(R.id.fragment_list_view);
        TextView emptyText = (TextView) v.findViewById(R.id.fragment_empty_text);

        ArrayList<ScheduleInfo> schedules = new ArrayList<>();
        // Any parse error ends the loop and is only printed, so rows parsed before it are still
        // shown.
        try {
            JSONArray rows = new JSONArray(getArguments().getString("rows"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // opt returns null for a missing result_data key, which is stored as an empty
                // string. Any other value, such as a nested object, is kept as its toString text.
                Object resultData = row.opt("result_data");
                // The arguments follow ScheduleInfo's positional order, with teams fourth, and any
                // other key that is missing becomes an empty string through optString.
                schedules.add(new ScheduleInfo(row.optString("id"), row.optString("date"), row.optString("time"),
                        row.optString("teams"), row.optString("image_name"), row.optString("team1"),
                        row.optString("team2"), row.optString("text1"), row.optString("text2"),
                        row.optString("group"), row.optString("button_status"),
                        resultData == null ? "" : resultData.toString(), row.optString("results"),
                        row.optString("team1_id"), row.optString("team2_id"), row.optString("team1_image_url"),
                        row.optString("team2_image_url"), row.optString("show_participants_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is set even when the list is empty, so the ListView always has one.
        list.setAdapter(new ScheduleAdapter(getActivity(), schedules));
        if (schedules.isEmpty()) {
            emptyText.setText("Schedule to be updated");
            emptyText.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
