/*
 * Lists participants with their name, team, group, handicap and team image, and supports a
 * substring search on names. The source list is never modified. The filter builds a list of
 * matches and swaps it into shownParticipants, which count, item and view lookups read, and the
 * caller's empty view is shown when nothing matches. Tapping a row opens MemberDetailsActivity
 * with the participant's name, team and id.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MemberDetailsActivity;

import java.util.ArrayList;
import java.util.Locale;

import model.Participant2;

public class ParticipantAdapter2 extends BaseAdapter implements Filterable {

    /**
     * Provided by the caller. Its visibility changes only when filter results are published, not
     * at construction.
     */
    private View emptyView;
    private Activity activity;
    /**
     * The full, unfiltered list; every filter pass starts from it.
     */
    private ArrayList<Participant2> participants;
    private ArrayList<Participant2> shownParticipants;
    private Typeface regularFont, boldFont;

    public ParticipantAdapter2(View emptyView, Activity activity, ArrayList<Participant2> participants) {
        this.emptyView = emptyView;
        this.activity = activity;
        this.participants = participants;
        // A separate copy, so swapping in filter results leaves participants untouched.
        this.shownParticipants = new ArrayList<>(participants);
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public int getCount() {
        return shownParticipants.size();
    }

    @Override
    public Object getItem(int position) {
        return shownParticipants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_participant2, parent, false);
        }
        // Reads the filtered list, so positions match the displayed rows.
        final Participant2 participant = shownParticipants.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.participant2_name);
        name.setText(participant.getParticipantName());
        name.setTypeface(boldFont);
        TextView team = (TextView) convertView.findViewById(R.id.participant2_team);
        team.setText(participant.getTeam());
        team.setTypeface(regularFont);
        TextView group = (TextView) convertView.findViewById(R.id.participant2_group);
        group.setText(participant.getGroupName());
        group.setTypeface(regularFont);
        TextView handicap = (TextView) convertView.findViewById(R.id.participant2_handicap);
        handicap.setText(participant.getHandicap());
        handicap.setTypeface(regularFont);

        ImageView teamImage = (ImageView) convertView.findViewById(R.id.participant2_team_image);
        // Shows the placeholder while the team image loads and again if loading fails.
        Glide.with(activity)
                .load(participant.getTeamImage())
                .placeholder(R.drawable.placeholder_photo)
                .error(R.drawable.placeholder_photo)
                .into(teamImage);

        // The listener is reattached on every bind, so a recycled row opens the participant it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MemberDetailsActivity.class);
                intent.putExtra("member_name", participant.getParticipantName());
                intent.putExtra("team_name", participant.getTeam());
                intent.putExtra("member_id", participant.getId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Participant2> matches = new ArrayList<>();
                // The constraint is trimmed and lowercased, then tested as a substring. For
                // example, " ann " becomes "ann" and matches "Joanne". A null or blank constraint
                // matches every participant, since every string contains "".
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (Participant2 participant : participants) {
                    // A null name is treated as "", so it matches only a blank constraint.
                    String name = participant.getParticipantName() == null ? "" : participant.getParticipantName().toLowerCase(Locale.ROOT);
                    if (name.contains(text)) {
                        matches.add(participant);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownParticipants = (ArrayList<Participant2>) results.values;
                // The empty view is toggled against the new list before the redraw; for example,
                // zero matches makes it visible.
                emptyView.setVisibility(shownParticipants.isEmpty() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        };
    }
}
