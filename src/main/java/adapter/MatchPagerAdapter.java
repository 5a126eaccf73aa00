/*
 * Builds one page per MatchInfo for a ViewPager. instantiateItem inflates a fresh view, adds it to
 * the container and returns the view itself as the page key; isViewFromObject compares by
 * identity, and destroyItem removes that view. Each page shows the status, team names, two text
 * lines and a score, hides any text field that is null or empty, and loads both team images
 * through Glide. Tapping a page opens LiveScoreDetails with the match's id, teams and image
 * values.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.LiveScoreDetails;

import java.util.ArrayList;

import model.MatchInfo;

public class MatchPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<MatchInfo> matches;
    private Typeface regularFont, boldFont;

    public MatchPagerAdapter(Activity activity, ArrayList<MatchInfo> matches) {
        this.activity = activity;
        this.matches = matches;
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not recycled. Each one is inflated without attaching, and addView below
        // attaches it.
        View page = LayoutInflater.from(activity).inflate(R.layout.item_match_page, container, false);
        final MatchInfo match = matches.get(position);

        setText(page, R.id.match_status_text, match.getMatchStatusText(), regularFont);
        setText(page, R.id.match_team1_name, match.getTeam1(), boldFont);
        setText(page, R.id.match_team2_name, match.getTeam2(), boldFont);
        setText(page, R.id.match_text1, match.getText1(), regularFont);
        setText(page, R.id.match_text2, match.getText2(), regularFont);
        // The live score text is preferred. When it is null or empty, the scoreboard is used
        // instead, and if that is empty too, setText hides the field.
        String score = match.getLiveScoreText();
        if (score == null || score.isEmpty()) {
            score = match.getScoreBoard();
        }
        setText(page, R.id.match_live_score, score, boldFont);

        loadImage((ImageView) page.findViewById(R.id.match_team1_image), match.getTeam1ImageUrl());
        loadImage((ImageView) page.findViewById(R.id.match_team2_image), match.getTeam2ImageUrl());

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LiveScoreDetails.class);
                intent.putExtra("image", match.getImageName());
                intent.putExtra("ID", match.getId());
                intent.putExtra("team1", match.getTeam1());
                intent.putExtra("team2", match.getTeam2());
                intent.putExtra("team1_image", match.getTeam1ImageUrl());
                intent.putExtra("team2_image", match.getTeam2ImageUrl());
                activity.startActivity(intent);
            }
        });

        // The page must be added here, because the pager only displays views that instantiateItem
        // places in the container.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    private void setText(View page, int id, String text, Typeface font) {
        TextView textView = (TextView) page.findViewById(id);
        textView.setText(text);
        textView.setTypeface(font);
        // Hides a field whose text is null or empty, so the layout collapses around it; a
        // non-empty field is made visible again.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadImage(ImageView imageView, String url) {
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.placeholder_photo)
                .error(R.drawable.placeholder_photo)
                .into(imageView);
    }
}
