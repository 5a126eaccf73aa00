/*
 * Renders menu items, each with its label and an optional icon. The label is written to two text
 * views in the row, and only the first gets the regular font. An icon value of 0 means there is no
 * icon, and the image view is hidden.
 */
package adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import core.MenuItem;

public class MenuAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<MenuItem> items;
    private Typeface regularFont;

    public MenuAdapter(Activity activity, ArrayList<MenuItem> items) {
        this.activity = activity;
        this.items = items;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu, parent, false);
        }
        MenuItem item = items.get(position);

        TextView label = (TextView) convertView.findViewById(R.id.individual_menu_item_label);
        label.setText(item.getLabel());
        label.setTypeface(regularFont);
        TextView menuItem = (TextView) convertView.findViewById(R.id.menuItem);
        menuItem.setText(item.getLabel());

        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_icon);
        // 0 is never a valid resource id, so it marks "no icon". Visibility is set in both
        // branches so a recycled row resets.
        if (item.getIcon() == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
