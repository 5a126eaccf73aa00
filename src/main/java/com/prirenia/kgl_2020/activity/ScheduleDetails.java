/*
 * Shows one match from the string extras on the starting intent: a date and time header, a
 * swipeable pager of images from semicolon-separated links, both team names, two optional labels
 * and an optional result button. onCreate sets the layout and then calls setupViews, which looks
 * up views in that layout, so the order cannot be swapped. The team buttons open TeamDetails with
 * that team's name and id. The result button forwards most extras to ResultDetailsFromSchedule.
 */
package com.prirenia.kgl_2020.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import adapter.ImagePagerAdapter;
import scorecard.ImageFragment;

public class ScheduleDetails extends FragmentActivity {

	PreferenceStore prefs;

	public int screenHeight;
	public int screenWidth;

	String group;
	String result_data;
	String time;
	String date;
	String image;
	String result;
	String team1;
	String team2;
	String text1;
	String text2;
	String button_status;
	String score_board;
	String winner_name;
	String team1_id;
	String team2_id;

	ViewPager imagePager;
	ImagePagerAdapter imageAdapter;

	Typeface regularFont;
	Typeface boldFont;

	/**
	 * One ImageFragment for each link in the image extra, in the order the links appear.
	 */
	private List images = new ArrayList();

	/**
	 * Not reassigned in this class, so both TeamDetails launches pass this initial value.
	 */
	String teamPopupImageLinkValue = "";

	String team1ImageUrlValue = "";
	String team2ImageUrlValue = "";

	public void setupViews() {

		StatusBarHelper statusBarHelper = new StatusBarHelper();
		// Sets the status bar color before the rest of the screen is built.
		statusBarHelper.setStatusBarColor(this,"#135841");

		prefs = new PreferenceStore(getApplicationContext());
		screenHeight = prefs.getDeviceHeight();
		screenWidth = prefs.getDeviceWidth();

		/* get details */
		time = getIntent().getStringExtra("time");
		// Each extra is null when it is missing. date, image, text1, text2 and button_status are
		// dereferenced below, so a caller must supply them or setupViews throws.
		date = getIntent().getStringExtra("date");
		image = getIntent().getStringExtra("image");
		result = getIntent().getStringExtra("result");
		team1 = getIntent().getStringExtra("team1");
		team2 = getIntent().getStringExtra("team2");
		text1 = getIntent().getStringExtra("text1");
		text2 = getIntent().getStringExtra("text2");
		button_status = getIntent().getStringExtra("button_status");
		winner_name = getIntent().getStringExtra("winner_name");
		score_board = getIntent().getStringExtra("score_board");
		group = getIntent().getStringExtra("group");
		result_data = getIntent().getStringExtra("result_data");

		team1_id = getIntent().getStringExtra("team1_id");
		team2_id = getIntent().getStringExtra("team2_id");
		team1ImageUrlValue = getIntent().getStringExtra("team1_image_url");
		team2ImageUrlValue = getIntent().getStringExtra("team2_image_url");

		regularFont = Typeface.createFromAsset(getAssets(),"fonts/regular.ttf");
		boldFont = Typeface.createFromAsset(getAssets(),"fonts/bold.ttf");

		TextView title = (TextView) findViewById(R.id.act_title);
		title.setText(getResources().getText(R.string.title_activity_schedule_details));
		title.setTypeface(regularFont);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setPadding(3*screenWidth/100,0,0,0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}
		});

		TextView upcoming_sche_date_time = (TextView) findViewById(R.id.upcoming_sche_date_time);
		// Expects year-month-day separated by hyphens: a month part "03" parses to 3 before the
		// abbreviation lookup. Fewer than three parts or a non-numeric month throws here, outside
		// the try.
		String[] parts = date.split("-");
		String year = parts[0];
		String month = parts[1];
		String day = parts[2];
		String monthName = CommonUtils.getMonthAbbreviation(Integer.parseInt(month));
		try {
			// Shows the day first, for example day, abbreviation, year, then " - " and the time.
			upcoming_sche_date_time.setText(day + " " + monthName + " " + year + " - " + time);
		} catch(Exception e) {
			e.printStackTrace();
		}

		upcoming_sche_date_time.setTypeface(boldFont);
		// Left and top padding are 2% of the stored screen width.
		upcoming_sche_date_time.setPadding(screenWidth*2/100,screenWidth*2/100,0,0);

		imagePager = (ViewPager) findViewById(R.id.imagePager);
		// Each ";"-separated link becomes one page, so "a;b" gives two pages.
		String[] link = image.split(";");

		for (int i = 0; i<link.length; i++) {

			images.add(ImageFragment.newInstance(link[i]));
		}

		// The adapter receives the list already filled, one fragment per link.
		imageAdapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
		imagePager.setAdapter(imageAdapter);

		/* first team name */
		TextView team1Text = (TextView) findViewById(R.id.livscr_india);
		team1Text.setText(team1);
		team1Text.setTypeface(boldFont);

		/* second team name */
		TextView team2Text = (TextView) findViewById(R.id.livscr_sri_lanka);
		team2Text.setText(team2);
		team2Text.setTypeface(boldFont);

		// These views act as buttons that open each team's details screen.
		TextView viewTeam1 = (TextView) findViewById(R.id.view_team1);
		TextView viewTeam2 = (TextView) findViewById(R.id.view_team2);

		/* upcoming schedule label1 details */
		TextView upcoming_sche_label1 = (TextView) findViewById(R.id.upcoming_sche_label1);
		upcoming_sche_label1.setTypeface(regularFont);
		upcoming_sche_label1.setPadding(screenWidth*2/100,0,0,screenWidth/100);

		/* upcoming schedule result details */
		TextView upcoming_sche_result = (TextView) findViewById(R.id.upcoming_sche_result);
		upcoming_sche_result.setTypeface(regularFont);

		/* upcoming schedule label2 details */
		TextView upcoming_sche_label2 = (TextView) findViewById(R.id.upcoming_sche_label2);
		upcoming_sche_label2.setTypeface(regularFont);
		upcoming_sche_label2.setPadding(screenWidth*2/100,0,0,screenWidth/100);

		/* label1 visibility */
		if (text1.equalsIgnoreCase(""))
			upcoming_sche_label1.setVisibility(View.GONE);
		else
			upcoming_sche_label1.setVisibility(View.VISIBLE);

		/* label2 visibility */
		if (text2.equalsIgnoreCase(""))
			upcoming_sche_label2.setVisibility(View.GONE);
		else
			upcoming_sche_label2.setVisibility(View.VISIBLE);


		/* result button visibility */
		if (button_status.equalsIgnoreCase("ENABLE")) {
			// Shown only when button_status equals ENABLE, ignoring case; any other value hides
			// it.
			upcoming_sche_result.setVisibility(View.VISIBLE);
		} else {
			upcoming_sche_result.setVisibility(View.GONE);
		}

		// An empty label text is also hidden above, so setting it here has no visible effect.
		upcoming_sche_label1.setText(text1);
		upcoming_sche_label2.setText(text2);

		viewTeam1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleDetails.this, TeamDetails.class);
				// Sends team1's name and id so the details screen knows which team to show.
				intent.putExtra("team_name", team1);
				intent.putExtra("team_id", team1_id);
				intent.putExtra("team_popup_image_link", teamPopupImageLinkValue);
				startActivity(intent);
			}
		});

		viewTeam2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleDetails.this, TeamDetails.class);
				// Same as the first team's button, using the second team's name and id.
				intent.putExtra("team_name", team2);
				intent.putExtra("team_id", team2_id);
				intent.putExtra("team_popup_image_link", teamPopupImageLinkValue);
				startActivity(intent);
			}
		});

		upcoming_sche_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleDetails.this, ResultDetailsFromSchedule.class);

				// The result screen receives an empty "team" value and this match's id as "ID", and
				// show_participants_name is set to "No".
				Bundle bundle = new Bundle();
				// Most values are forwarded exactly as they were received, so a missing extra
				// arrives as null on the result screen.
				bundle.putString("time", time);
				bundle.putString("date", date);
				bundle.putString("team", "");
				bundle.putString("image", image);
				bundle.putString("winner_name", winner_name);
				bundle.putString("score_board", score_board);
				bundle.putString("result", result);
				bundle.putString("team1", team1);
				bundle.putString("team2", team2);
				bundle.putString("text1", text1);
				bundle.putString("text2", text2);
				// The "id" extra is read only here, when the button is clicked.
				bundle.putString("ID", getIntent().getStringExtra("id"));
				bundle.putString("group", group);
				bundle.putString("result_data", result_data);

				// The team image URLs are passed through unchanged for the result screen.
				bundle.putString("team1_image_url", team1ImageUrlValue);
				bundle.putString("team2_image_url", team2ImageUrlValue);
				bundle.putString("show_participants_name", "No");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_details);

		setupViews();
	}
}
