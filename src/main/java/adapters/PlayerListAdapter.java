/*
 * Turns a list of player entries into rows that show each player's name in the bundled regular
 * font, plus the player id. CaptainRoomTieActivity uses it in its player chooser, where the first
 * entry is a placeholder with an empty id.
 */
package adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import common.PlayerEntry;

public class PlayerListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<PlayerEntry> players;
    private Typeface regularFont;

    public PlayerListAdapter(Activity activity, ArrayList<PlayerEntry> players) {
        this.activity = activity;
        this.players = players;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
    }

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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Both text fields are
        // overwritten on every call, so a reused row never shows an old player.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_player, parent, false);
        }
        PlayerEntry player = players.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.player_name_text_view);
        name.setText(player.getPlayerName());
        name.setTypeface(regularFont);
        TextView id = (TextView) convertView.findViewById(R.id.player_id_text_view);
        // Only the name gets the custom font; the id keeps the layout's default.
        id.setText(player.getPlayerId());
        return convertView;
    }
}
