/*
 * Shows the schedule as tabs, one for each key of the reply's "schedule_and_results_details"
 * object, and each tab's page is a ScheduleFragment built from that key's JSONArray. When a
 * network connection is available, onCreate first requests a version string and compares it with
 * the stored one. If they differ, it clears the cached schedule and calls loadSchedule to fetch
 * fresh data; if they match, it parses the cached reply from PreferenceStore. When offline it
 * parses the cache directly. Any path that ends with no tab titles shows the empty view, whose OK
 * button closes the screen.
 */
package com.prirenia.kgl_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.RequestTask;

import com.google.android.material.tabs.TabLayout;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.PlayedPagerAdapter;
import scorecard.ScheduleFragment;

public class ScheduleActivityNew extends AppCompatActivity {

	public int screenHeight;
	public int screenWidth;

	/**
	 * Holds the cached schedule JSON and the old and new version strings that decide between the
	 * cache and a fresh fetch.
	 */
	PreferenceStore prefs;

	/**
	 * Parallel to sections: entry i is the title of the tab whose page is built from sections
	 * entry i. Both lists are cleared before every parse, so they stay the same length.
	 */
	ArrayList tabTitles = new ArrayList();
	ArrayList sections = new ArrayList();
	ProgressDialog progressDialog;

	Typeface regularFont;
	Typeface boldFont;

	/**
	 * Incremented once per group key on every parse; the clears before each parse do not reset it.
	 */
	int groupCount = 0;
	/**
	 * Holds the last JSONArray added to sections during a parse.
	 */
	JSONArray currentSchedule;

	PlayedPagerAdapter pagerAdapter;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schedule_new);

		try {
			prefs = new PreferenceStore(getApplicationContext());

			screenHeight = prefs.getDeviceHeight();
			screenWidth = prefs.getDeviceWidth();

			regularFont = Typeface.createFromAsset(getAssets(),"fonts/regular.ttf");
			boldFont = Typeface.createFromAsset(getAssets(),"fonts/bold.ttf");

			TextView title = (TextView) findViewById(R.id.act_title);
			title.setText(getResources().getText(R.string.schedule));
			title.setTypeface(regularFont);

			ImageView refresh = (ImageView) findViewById(R.id.refresh);
			refresh.setImageResource(R.drawable.refresh_c);
			// Right padding is 3% of the stored screen width, using integer division: a width of
			// 1080 gives 3240/100 = 32 px.
			refresh.setPadding(0,0,3*screenWidth/100,0);
			refresh.setVisibility(View.VISIBLE);
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A manual refresh always refetches, whatever the stored versions say.
					loadSchedule();
				}
			});

			ImageView back = (ImageView) findViewById(R.id.back);
			back.setPadding(3*screenWidth/100,0,0,0);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

			// Makes sure the old version is never null, because the version callback calls equals
			// on it.
			if (prefs.getScheduleOldVersion() == null) {
				prefs.setScheduleOldVersion("");
			}

			if (CommonUtils.isNetworkConnected(ScheduleActivityNew.this)) {
				// The version request uses this reusable field dialog, which dismissProgress
				// closes in both callbacks.
				showProgressDialog();

				RequestTask verUpdateRequestTask = new RequestTask(ScheduleActivityNew.this, "http://api.example/LNL2024/sql_data_version_update.php");
				verUpdateRequestTask.setResultListener(new RequestTask.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							// Takes the third comma-separated field as the version: "a,b,7" gives
							// "7". A reply with fewer than three fields throws, and the outer
							// catch skips both the fetch and the empty view.
							String newVersion = result.split(",")[2];

							prefs.setScheduleNewVersion(newVersion);

							// A changed version wipes the cache so that only loadSchedule's new
							// reply is stored. Its dialog is a separate local, so the dismiss in
							// the finally below leaves it open.
							if (!prefs.getScheduleOldVersion().equals(prefs.getScheduleNewVersion())) {
								prefs.setValueSchedule("");

								loadSchedule();
							} else {
								try {
									// An empty cache is not valid JSON, so parsing throws here and
									// the finally shows the empty view.
									JSONObject responsObj = new JSONObject(prefs.getValueSchedule());
									String status = responsObj.optString("process_sts");
									String msg = responsObj.optString("process_msg");
									if (status.equalsIgnoreCase("yes")) {
										JSONObject detail = responsObj.getJSONObject("schedule_and_results_details");
										// Tabs follow the key order of the JSONObject, and each
										// key must map to an array or getJSONArray throws.
										Iterator<String> iter = detail.keys();

										tabTitles.clear();
										sections.clear();
										while (iter.hasNext()) {
											groupCount++;

											String key = iter.next();

											tabTitles.add(key);

											currentSchedule = detail.getJSONArray(key);
											sections.add(currentSchedule);
										}

										// Goes through the static helper to reach the private
										// builder from inside the anonymous callback.
										List<Fragment> pages = createPageFragmentsFrom(ScheduleActivityNew.this, sections);

										pagerAdapter  = new PlayedPagerAdapter(
												getSupportFragmentManager(),
												pages, tabTitles);
										ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
										pager.setAdapter(pagerAdapter);

										TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
										tabLayout.setupWithViewPager(pager);

									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Runs after any failure, a status other than "yes", or an
									// empty details object, so the screen never stays blank
									// without a message.
									if (tabTitles.size() == 0){
										View errorView = findViewById(R.id.mainEmptyView);
										errorView.setVisibility(View.VISIBLE);

										ImageView errorImage = (ImageView) errorView.findViewById(R.id.emptyImage);
										errorImage.setImageResource(R.drawable.no_results);

										TextView title = (TextView) errorView.findViewById(R.id.tvNoData);
										title.setText("Schedule to be updated !!");

										TextView subtitle = (TextView) errorView.findViewById(R.id.tvSubTitle);
										subtitle.setText("Lookout for this space for upcoming matches");

										TextView ok = (TextView) errorView.findViewById(R.id.tvOK);
										ok.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												ScheduleActivityNew.this.finish();
											}
										});
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Closes the version dialog on every success path, including the one
							// that hands off to loadSchedule.
							dismissProgress(ScheduleActivityNew.this);
						}
					}

					@Override
					public void onFailure(String error) {
						// On a failed version check no cached schedule is loaded, so the pager
						// stays empty.
						dismissProgress(ScheduleActivityNew.this);
					}
				});

				verUpdateRequestTask.execute();
			} else {
				// With no connection the version check is skipped and whatever cache exists is
				// used as is.
				try {
					JSONObject responsObj = new JSONObject(prefs.getValueSchedule());
					String status = responsObj.optString("process_sts");
					String msg = responsObj.optString("process_msg");
					if (status.equalsIgnoreCase("yes")) {
						JSONObject detail = responsObj.getJSONObject("schedule_and_results_details");
						Iterator<String> iter = detail.keys();

						tabTitles.clear();
						sections.clear();
						while (iter.hasNext()) {
							groupCount++;

							String key = iter.next();

							tabTitles.add(key);

							currentSchedule = detail.getJSONArray(key);
							sections.add(currentSchedule);
						}

						List<Fragment> pages = createPageFragments(sections);
						pagerAdapter  = new PlayedPagerAdapter(
								getSupportFragmentManager(),
								pages, tabTitles);

						ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
						pager.setAdapter(pagerAdapter);

						TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
						tabLayout.setupWithViewPager(pager);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (tabTitles.size() == 0){
						View errorView = findViewById(R.id.mainEmptyView);
						errorView.setVisibility(View.VISIBLE);

						ImageView errorImage = (ImageView) errorView.findViewById(R.id.emptyImage);
						errorImage.setImageResource(R.drawable.no_results);

						TextView emptyTitle = (TextView) errorView.findViewById(R.id.tvNoData);
						emptyTitle.setText("Schedule to be updated !!");

						TextView subtitle = (TextView) errorView.findViewById(R.id.tvSubTitle);
						subtitle.setText("Lookout for this space for upcoming matches");

						TextView ok = (TextView) errorView.findViewById(R.id.tvOK);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ScheduleActivityNew.this.finish();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empties the bundle the superclass has just filled, so a recreated activity gets no saved
		// fragment or view state and rebuilds its pages in onCreate.
		outState.clear();
	}

	/**
	 * Lets the anonymous callbacks close the private field dialog.
	 */
	static void dismissProgress(ScheduleActivityNew activity) {
		activity.dismissProgressDialog();
	}

	private void dismissProgressDialog() {
		// The field dialog exists only after showProgressDialog has run, which happens only on the
		// network path.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showProgressDialog() {
		// Creates the dialog once and reuses it on later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ScheduleActivityNew.this);
			progressDialog.setMessage("Updating...");
			progressDialog.setIndeterminate(true);
		}

		progressDialog.show();
	}

	static List createPageFragmentsFrom(ScheduleActivityNew activity, ArrayList section) {
		return activity.createPageFragments(section);
	}

	/**
	 * Builds one ScheduleFragment per section in list order, labelled "Fragment 0", "Fragment 1"
	 * and so on. Every element must be a JSONArray or the cast throws.
	 */
	private List createPageFragments(ArrayList section) {
		List fragmentList = new ArrayList();

		for (int i = 0; i < section.size(); i++)
		{
			Fragment page = ScheduleFragment.newInstance("Fragment " + i, (JSONArray) section.get(i));

			fragmentList.add(page);
		}

		return fragmentList;
	}

	public void loadSchedule() {
		// This local dialog hides the field of the same name, so dismissProgressDialog never
		// closes it. It cannot be cancelled and is dismissed only in this request's callbacks.
		final ProgressDialog progressDialog = new ProgressDialog(ScheduleActivityNew.this);
		progressDialog.setCancelable(false);

		//remove dim
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		progressDialog.setMessage("Updating...");
		progressDialog.show();

		ArrayList<NameValuePair> postParam = new ArrayList<>();
		// The schedule request posts showall=YES.
		postParam.add(new BasicNameValuePair("showall", "YES"));

		final RequestTask requestTask = new RequestTask(ScheduleActivityNew.this, "http://api.example/LNL2024/show_schedule_and_results_details_new.php", postParam);
		requestTask.setResultListener(new RequestTask.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject responsObj = new JSONObject(result);
					String status = responsObj.optString("process_sts");
					String msg = responsObj.optString("process_msg");
					if (status.equalsIgnoreCase("yes")) {
						JSONObject detail = responsObj.getJSONObject("schedule_and_results_details");
						Iterator<String> iter = detail.keys();

						// The lists are cleared only after the reply has parsed, so an unparseable
						// reply leaves the previous tabs in place.
						tabTitles.clear();
						sections.clear();
						while (iter.hasNext()) {
							groupCount++;

							String key = iter.next();

							tabTitles.add(key);

							currentSchedule = detail.getJSONArray(key);
							sections.add(currentSchedule);
						}

						List<Fragment> pages = createPageFragmentsFrom(ScheduleActivityNew.this, sections);
						pagerAdapter  = new PlayedPagerAdapter(
								getSupportFragmentManager(),
								pages, tabTitles);
						ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
						pager.setAdapter(pagerAdapter);

						TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
						tabLayout.setupWithViewPager(pager);




						// Only a successful "yes" parse is cached and marks the new version as
						// current. Otherwise the cache keeps the last good reply.
						prefs.setValueSchedule(result);
						prefs.setScheduleOldVersion(prefs.getScheduleNewVersion());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();

					// After a failed parse tabTitles still holds the earlier tabs, so the empty
					// view appears only if no schedule has ever been loaded.
					if (tabTitles.size() == 0){
						View errorView = findViewById(R.id.mainEmptyView);
						errorView.setVisibility(View.VISIBLE);

						ImageView errorImage = (ImageView) errorView.findViewById(R.id.emptyImage);
						errorImage.setImageResource(R.drawable.no_results);

						TextView title = (TextView) errorView.findViewById(R.id.tvNoData);
						title.setText("Schedule to be updated !!");

						TextView subtitle = (TextView) errorView.findViewById(R.id.tvSubTitle);
						subtitle.setText("Lookout for this space for upcoming matches");

						TextView ok = (TextView) errorView.findViewById(R.id.tvOK);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ScheduleActivityNew.this.finish();
							}
						});
					} else {
						// Hides an empty view left from an earlier attempt once tabs exist.
						findViewById(R.id.mainEmptyView).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(String error) {
				// A failed request shows a toast and leaves the current tabs and cache untouched.
				Toast.makeText(getApplicationContext(), CommonUtils.connectionErrorMessage, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		});

		requestTask.execute();
	}
}
