/*
 * Shows sponsors as rows, each with the sponsor's name in a bundled font and an image loaded by
 * Glide. Tapping a row copies that sponsor's details into the preference store and opens
 * SponsorDetails. The list passed in is kept by reference and read on every call, so row positions
 * map directly to its indices.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.SponsorDetails;

import java.util.ArrayList;

import app.core.PreferenceStore;
import model.Sponsor;

public class SponsorsAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Sponsor> sponsors;
    /**
     * Loaded once per adapter and shared by every row, instead of being created for each row.
     */
    private Typeface regularFont;

    public SponsorsAdapter(Activity activity, ArrayList<Sponsor> sponsors) {
        this.activity = activity;
        this.sponsors = sponsors;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
    }

    @Override
    public int getCount() {
        return sponsors.size();
    }

    @Override
    public Object getItem(int position) {
        return sponsors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Its text, image and click listener are all set again
        // below, so nothing from the sponsor it showed before remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sponsor, parent, false);
        }
        final Sponsor sponsor = sponsors.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.sponsor_name);
        name.setText(sponsor.getSponsor());
        name.setTypeface(regularFont);

        ImageView image = (ImageView) convertView.findViewById(R.id.sponsor_image);
        String thumbnail = sponsor.getThumbnail();
        // Loads the thumbnail, or the full image when the thumbnail is null or empty. The
        // placeholder shows while loading and also replaces an image that fails to load.
        Glide.with(activity)
                .load(thumbnail == null || thumbnail.isEmpty() ? sponsor.getImage() : thumbnail)
                .placeholder(R.drawable.placeholder_photo)
                .error(R.drawable.placeholder_photo)
                .into(image);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sponsor's text fields go through the preference store, and only the image
                // goes as an intent extra. The sponsor name is written twice, once as the sponsor
                // and once as the company name.
                PreferenceStore prefs = new PreferenceStore(activity);
                prefs.setSponsor(sponsor.getSponsor());
                prefs.setDescription(sponsor.getDescription());
                prefs.setCompanyProfile(sponsor.getCompanyProfile());
                prefs.setWebsite(sponsor.getWebsite());
                prefs.setContactName(sponsor.getContactName());
                prefs.setContactNo(sponsor.getContactNo());
                prefs.setPhone(sponsor.getPhone());
                prefs.setSponsorDesignation(sponsor.getDesignation());
                prefs.setCompanyName(sponsor.getSponsor());

                Intent intent = new Intent(activity, SponsorDetails.class);
                intent.putExtra("sponsor_image", sponsor.getImage());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
