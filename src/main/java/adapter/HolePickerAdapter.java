/*
 * Backs a list of string cells in which at most one position is highlighted. setSelectedPosition
 * stores the index and calls notifyDataSetChanged so that the visible cells redraw with the
 * highlight moved.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.kgl_2020.R;

public class HolePickerAdapter extends BaseAdapter {

    private Activity activity;
    private String[] values;
    /**
     * A value of -1 means nothing is selected, since no position equals it.
     */
    private int selectedPosition = -1;

    public HolePickerAdapter(Activity activity, String[] values) {
        this.activity = activity;
        this.values = values;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hole_picker, parent, false);
        }
        TextView cell = (TextView) convertView.findViewById(R.id.hp_data);
        cell.setText(values[position]);
        // Both branches set the background and text colors, so a recycled cell that was
        // highlighted is reset when it shows another value.
        if (position == selectedPosition) {
            cell.setBackgroundColor(Color.parseColor("#135841"));
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setBackgroundColor(Color.parseColor("#E0E0E0"));
            cell.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
