/*
 * Lists match results, each showing the date and time, a "team1 vs team2" heading and the result
 * text. Tapping a row first stores a value derived from the result's group in PreferenceStore,
 * then starts ResultDetails with the result's fields as extras. Both fonts are loaded once in the
 * constructor.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.ResultDetails;

import java.util.ArrayList;

import app.core.PreferenceStore;
import data.LoadingHelper;
import model.ResultInfo;

public class ResultAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ResultInfo> results;
    private Typeface regularFont, boldFont;

    public ResultAdapter(Activity activity, ArrayList<ResultInfo> results) {
        this.activity = activity;
        this.results = results;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; each text field and the click listener are rewritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_result, parent, false);
        }
        final ResultInfo result = results.get(position);

        TextView date = (TextView) convertView.findViewById(R.id.result_date);
        // Date and time are joined by two spaces; for date D and time T the text is "D  T".
        date.setText(result.getDate() + "  " + result.getTime());
        date.setTypeface(regularFont);
        TextView teams = (TextView) convertView.findViewById(R.id.result_teams);
        // For teams A and B the heading reads "A vs B".
        teams.setText(result.getTeam1() + " vs " + result.getTeam2());
        teams.setTypeface(boldFont);
        TextView text = (TextView) convertView.findViewById(R.id.result_text);
        text.setText(result.getResults());
        text.setTypeface(regularFont);

        // The listener captures this row's result and is replaced on every bind, so recycled rows
        // open the right result.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoadingHelper.kindOf maps the group, and the value is stored before the activity
                // starts, so it is already in place when ResultDetails is launched.
                new PreferenceStore(activity).setResultSendFrom(LoadingHelper.kindOf(result.getGroup()));

                // The id goes under the uppercase key "ID", and image URLs go under
                // "team1_image_url" and "team2_image_url"; extra keys are case-sensitive.
                Intent intent = new Intent(activity, ResultDetails.class);
                intent.putExtra("image", result.getImageName());
                intent.putExtra("time", result.getTime());
                intent.putExtra("date", result.getDate());
                intent.putExtra("result", result.getResults());
                intent.putExtra("team1", result.getTeam1());
                intent.putExtra("team2", result.getTeam2());
                intent.putExtra("text1", result.getText1());
                intent.putExtra("text2", result.getText2());
                intent.putExtra("winner_name", result.getWinnerName());
                intent.putExtra("ID", result.getId());
                intent.putExtra("group", result.getGroup());
                intent.putExtra("team1_image_url", result.getTeam1ImageUrl());
                intent.putExtra("team2_image_url", result.getTeam2ImageUrl());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
