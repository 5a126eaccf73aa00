/*
 * Lists members with their name, handicap and games played, and supports narrowing the list by
 * name prefix. The source list members is never modified. The filter builds a new list of matches
 * and swaps it into shownMembers, which count, item and view lookups all read. Tapping a row opens
 * MemberDetailsActivity with the member's name, team and id.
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
import android.widget.TextView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MemberDetailsActivity;

import java.util.ArrayList;
import java.util.Locale;

import model.MemberInfo;

public class MemberAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    /**
     * The full, unfiltered list; filtering always starts again from it.
     */
    private ArrayList<MemberInfo> members;
    /**
     * The currently displayed subset, which begins as a copy of every member.
     */
    private ArrayList<MemberInfo> shownMembers;
    private Typeface regularFont;

    public MemberAdapter(Activity activity, ArrayList<MemberInfo> members) {
        this.activity = activity;
        this.members = members;
        // A separate list, so that swapping in filter results never alters members.
        this.shownMembers = new ArrayList<>(members);
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
    }

    @Override
    public int getCount() {
        return shownMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return shownMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_member, parent, false);
        }
        // Reads the filtered list, so positions match what is on screen.
        final MemberInfo member = shownMembers.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.member_name);
        name.setText(member.getMemberName());
        name.setTypeface(regularFont);
        TextView handicap = (TextView) convertView.findViewById(R.id.member_handicap);
        handicap.setText(member.getHandicap());
        handicap.setTypeface(regularFont);
        TextView played = (TextView) convertView.findViewById(R.id.member_played);
        played.setText(member.getTotalPlayed());
        played.setTypeface(regularFont);

        // The listener is reattached on every bind, so a recycled row opens the member it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MemberDetailsActivity.class);
                intent.putExtra("member_name", member.getMemberName());
                intent.putExtra("team_name", member.getTeamName());
                intent.putExtra("member_id", member.getMemberId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a background thread and publishResults on the UI thread, so
        // members must not change while a filter runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<MemberInfo> matches = new ArrayList<>();
                // Matching is a case-insensitive prefix test with no trimming. For example, "ab"
                // matches "Abel" but not "Cab". A null or empty constraint matches every member,
                // because every string starts with "".
                String prefix = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (MemberInfo member : members) {
                    // A null name is treated as "", so it matches only an empty prefix.
                    String name = member.getMemberName() == null ? "" : member.getMemberName().toLowerCase(Locale.ROOT);
                    if (name.startsWith(prefix)) {
                        matches.add(member);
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
                // The result list replaces the shown list, and notifyDataSetChanged redraws the
                // rows.
                shownMembers = (ArrayList<MemberInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
