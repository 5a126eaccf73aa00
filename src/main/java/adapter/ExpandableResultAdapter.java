/*
 * Feeds an expandable list in which each group is a LabelValueHolder and its rows are the
 * MatchCache entries stored in the map under that group's getValue() key. Group rows show the
 * label in bold. Child rows show both teams' names, scores and players with ranks, load the team
 * images through Glide, and show a history link that opens ShowChartActivity. Both fonts are
 * loaded once in the constructor and reused for every row. Every child lookup goes through
 * childrenOf, so a group with no map entry reports zero children instead of failing.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.ShowChartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.LabelValueHolder;
import model.MatchCache;

public class ExpandableResultAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to start ShowChartActivity from the history link's click handler.
     */
    private Activity activity;
    /**
     * Used for loading fonts, inflating rows and scoping Glide requests.
     */
    private Activity context;
    /**
     * The order of this list defines group positions, and each entry's value is the key into
     * children.
     */
    private ArrayList<LabelValueHolder> groups;
    private HashMap<String, List<MatchCache>> children;
    private Typeface regularFont, boldFont;

    public ExpandableResultAdapter(Activity activity, Activity context, ArrayList<LabelValueHolder> groups, HashMap<String, List<MatchCache>> children) {
        this.activity = activity;
        this.context = context;
        this.groups = groups;
        this.children = children;
        // Typeface.createFromAsset throws if the asset is missing, so both font files must exist
        // for construction to succeed.
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
    }

    /**
     * Looks up the group's value in the map, and falls back to a new empty list when there is no
     * entry. For example, a group whose value has no key in children reports a count of 0, so the
     * list never asks it for a child.
     */
    private List<MatchCache> childrenOf(int groupPosition) {
        List<MatchCache> list = children.get(groups.get(groupPosition).getValue());
        return list == null ? new ArrayList<MatchCache>() : list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field below is rewritten so that no data from the
        // previous match remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_result_group, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.result_group_label);
        label.setText(groups.get(groupPosition).getLabel());
        label.setTypeface(boldFont);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_result_child, parent, false);
        }
        // The cast relies on childrenOf returning MatchCache items.
        final MatchCache match = (MatchCache) getChild(groupPosition, childPosition);

        setText(convertView, R.id.child_team1_name, match.getTeam1Name(), boldFont);
        setText(convertView, R.id.child_team2_name, match.getTeam2Name(), boldFont);
        setText(convertView, R.id.child_team1_score, match.getTeam1Score(), boldFont);
        setText(convertView, R.id.child_team2_score, match.getTeam2Score(), boldFont);
        // Player labels append the rank only when there is one; see withRank.
        setText(convertView, R.id.child_team1_player1, withRank(match.getTeam1Player1(), match.getTeam1Player1Rank()), regularFont);
        setText(convertView, R.id.child_team1_player2, withRank(match.getTeam1Player2(), match.getTeam1Player2Rank()), regularFont);
        setText(convertView, R.id.child_team2_player1, withRank(match.getTeam2Player1(), match.getTeam2Player1Rank()), regularFont);
        setText(convertView, R.id.child_team2_player2, withRank(match.getTeam2Player2(), match.getTeam2Player2Rank()), regularFont);

        loadImage((ImageView) convertView.findViewById(R.id.child_team1_image), match.getTeam1ImageUrl());
        loadImage((ImageView) convertView.findViewById(R.id.child_team2_image), match.getTeam2ImageUrl());

        TextView history = (TextView) convertView.findViewById(R.id.child_history);
        history.setTypeface(boldFont);
        // Declared final so the anonymous click listener can capture it.
        final String link = match.getHistoryWebLink();
        // A link counts as missing when it is null, empty, or the literal text "null" in any
        // letter case. The listener is cleared as well as the view hidden, so a recycled row does
        // not keep the previous match's click target.
        if (link == null || link.isEmpty() || link.equalsIgnoreCase("null")) {
            history.setVisibility(View.GONE);
            history.setOnClickListener(null);
        } else {
            history.setVisibility(View.VISIBLE);
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ShowChartActivity.class);
                    // The link is passed under the key "Web_link".
                    intent.putExtra("Web_link", link);
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void setText(View row, int id, String text, Typeface font) {
        TextView textView = (TextView) row.findViewById(id);
        textView.setText(text);
        textView.setTypeface(font);
    }

    /**
     * Formats a player as name plus rank in brackets; for name "Ann" and rank "4" the result is
     * "Ann (4)", while a null or empty rank returns just "Ann".
     */
    private String withRank(String name, String rank) {
        if (rank == null || rank.isEmpty()) {
            return name;
        }
        return name + " (" + rank + ")";
    }

    /**
     * Shows the placeholder drawable while loading and again if loading fails; Glide.with(context)
     * ties the request to that activity's lifecycle.
     */
    private void loadImage(ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.placeholder_photo)
                .error(R.drawable.placeholder_photo)
                .into(imageView);
    }
}
