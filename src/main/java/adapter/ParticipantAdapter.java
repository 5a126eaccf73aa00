/*
 * Shows one row per participant with the name in bold and the role, phone and email in the regular
 * font. Both fonts are loaded once in the constructor and reused for every row. Rows have no click
 * handling.
 */
package adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import model.Participant;

public class ParticipantAdapter extends BaseAdapter {

    /**
     * Used for loading the font assets and for inflating rows.
     */
    private FragmentActivity activity;
    private ArrayList<Participant> participants;
    private Typeface regularFont, boldFont;

    public ParticipantAdapter(FragmentActivity activity, ArrayList<Participant> participants) {
        this.activity = activity;
        this.participants = participants;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. All four fields are rewritten below, so no data from an
        // earlier participant remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_participant, parent, false);
        }
        // Positions index the participants list directly, so getCount and getView stay consistent
        // only while that list is unchanged between notifications.
        Participant participant = participants.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.participant_name);
        name.setText(participant.getName());
        name.setTypeface(boldFont);
        TextView role = (TextView) convertView.findViewById(R.id.participant_role);
        role.setText(participant.getRole());
        role.setTypeface(regularFont);
        TextView phone = (TextView) convertView.findViewById(R.id.participant_phone);
        phone.setText(participant.getPhone());
        phone.setTypeface(regularFont);
        TextView email = (TextView) convertView.findViewById(R.id.participant_email);
        email.setText(participant.getEmail());
        email.setTypeface(regularFont);
        return convertView;
    }
}
