/*
 * Lists scheduled matches with the date and time and a "team1 vs team2" heading. Tapping a row
 * starts ScheduleDetails with the schedule's fields as extras, including team ids, button status,
 * result data and the participant-name flag. Both fonts are loaded once in the constructor.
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
import com.prirenia.kgl_2020.activity.ScheduleDetails;

import java.util.ArrayList;

import model.ScheduleInfo;

public class ScheduleAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ScheduleInfo> schedules;
    private Typeface regularFont, boldFont;

    public ScheduleAdapter(Activity activity, ArrayList<ScheduleInfo> schedules) {
        this.activity = activity;
        this.schedules = schedules;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both text fields and the click listener are rewritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_schedule, parent, false);
        }
        final ScheduleInfo schedule = schedules.get(position);

        TextView date = (TextView) convertView.findViewById(R.id.schedule_date);
        // Date and time are joined by two spaces, as in the result list.
        date.setText(schedule.getDate() + "  " + schedule.getTime());
        date.setTypeface(regularFont);
        TextView teams = (TextView) convertView.findViewById(R.id.schedule_teams);
        teams.setText(schedule.getTeam1() + " vs " + schedule.getTeam2());
        teams.setTypeface(boldFont);

        // A new listener capturing this row's schedule is set on each bind, so a recycled row
        // opens the schedule it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ScheduleDetails.class);
                // This screen receives the id under the lowercase key "id"; extra keys are
                // case-sensitive.
                intent.putExtra("id", schedule.getId());
                intent.putExtra("time", schedule.getTime());
                intent.putExtra("date", schedule.getDate());
                intent.putExtra("image", schedule.getImageName());
                intent.putExtra("result", schedule.getResults());
                intent.putExtra("team1", schedule.getTeam1());
                intent.putExtra("team2", schedule.getTeam2());
                intent.putExtra("text1", schedule.getText1());
                intent.putExtra("text2", schedule.getText2());
                intent.putExtra("button_status", schedule.getButtonStatus());
                // winner_name and score_board are always sent as empty strings rather than taken
                // from the schedule.
                intent.putExtra("winner_name", "");
                intent.putExtra("score_board", "");
                intent.putExtra("group", schedule.getGroup());
                intent.putExtra("result_data", schedule.getResultData());
                intent.putExtra("team1_id", schedule.getTeam1Id());
                intent.putExtra("team2_id", schedule.getTeam2Id());
                intent.putExtra("team1_image_url", schedule.getTeam1ImageUrl());
                intent.putExtra("team2_image_url", schedule.getTeam2ImageUrl());
                intent.putExtra("show_participants_name", schedule.getShowParticipantsName());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
