/*
 * Fetches results from a server, shows them in a list and mirrors them into the local results
 * table. onCreate sets up the title, the back arrow and the views, then calls loadResults, which
 * shows a progress dialog and queues a Volley POST request. On success the raw response goes to
 * the preference store, and showResults rebuilds both the in-memory list and the LoadingHelper
 * table from the "final_result_data" array, then binds a ResultAdapter. Whether parsing succeeds
 * or throws, the dialog is closed, and an empty list switches the screen to the no-results text. A
 * network error only closes the dialog and shows a toast.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.ResultAdapter;
import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;
import data.LoadingHelper;
import model.ResultInfo;

public class ResultActivityNew extends FragmentActivity {
    Activity activity;
    PreferenceStore session;
    ListView resultList;
    TextView noResultsText;
    ProgressDialog progressDialog;
    /**
     * The list is reused across loads; showResults clears it before refilling, and the finally
     * block in loadResults reads it to decide on the empty state.
     */
    ArrayList<ResultInfo> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_new);
        activity = this;
        new StatusBarHelper().setStatusBarColor(this, "#135841");
        session = new PreferenceStore(getApplicationContext());

        TextView screenTitle = findViewById(R.id.tvScreenTitle);
        screenTitle.setText("Results");
        screenTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/regular.ttf"));
        ImageView backArrow = findViewById(R.id.back_arrow);
        // Left padding is 3% of the device width with integer division, e.g. a width of 1080 gives
        // 3240 / 100 = 32 px.
        backArrow.setPadding((session.getDeviceWidth() * 3) / 100, 0, 0, 0);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        resultList = findViewById(R.id.result_list);
        noResultsText = findViewById(R.id.no_results_text);
        // Runs on every creation, so a recreated activity fetches again.
        loadResults();
    }

    /**
     * Each call creates a new dialog and a new request queue; the listeners run later on the main
     * thread once Volley has a response.
     */
    public void loadResults() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest resultRequest = new StringRequest(Request.Method.POST,
                "http://api.example/LNL2024/show_results_details_new.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The raw response is stored before parsing, so this call happens even
                            // when showResults later throws.
                            session.setValueResult(response);
                            showResults(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            // Checked after both success and failure, so an empty
                            // "final_result_data" array and a parse failure before the first entry
                            // both show the no-results text.
                            if (results.isEmpty()) {
                                resultList.setVisibility(View.GONE);
                                noResultsText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog and a toast; the list and empty-text visibility stay as they
                // were.
                progressDialog.dismiss();
                Toast.makeText(activity, CommonUtils.connectionErrorMessage, Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(activity).add(resultRequest);
    }

    private void showResults(String response) throws Exception {
        // Both the in-memory list and the results table are emptied before parsing, so after a
        // full pass they hold only this response's entries.
        results.clear();
        LoadingHelper resultDatabase = new LoadingHelper(activity);
        resultDatabase.clearCache();
        JSONArray resultArray = new JSONObject(response).getJSONArray("final_result_data");
        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject resultObject = resultArray.getJSONObject(i);
            // getString throws when a key is absent, while optString gives "" for a missing group
            // or image URL; an empty group is then cached under the "Match" kind.
            ResultInfo resultInfo = new ResultInfo(resultObject.getString("id"), resultObject.getString("teams"),
                    resultObject.getString("date"), resultObject.getString("time"),
                    resultObject.getString("score_board"), resultObject.getString("winner_name"),
                    resultObject.getString("results"), resultObject.getString("image_name"),
                    resultObject.getString("team1"), resultObject.getString("team2"),
                    resultObject.getString("text1"), resultObject.getString("text2"),
                    resultObject.optString("group"), resultObject.getString("result_data"),
                    resultObject.optString("team1_image_url"), resultObject.optString("team2_image_url"));
            results.add(resultInfo);
            // Rows are keyed by id and kind, so an entry repeated in the array replaces its
            // earlier row.
            resultDatabase.cacheResult(resultInfo);
        }
        // The adapter is bound only after the whole array has been read.
        resultList.setAdapter(new ResultAdapter(activity, results));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
