/*
 * Builds the inherited team screen, then simulates a tap on its results tab so the screen opens on
 * results.
 */
package com.prirenia.kgl_2020.activity;

import android.os.Bundle;

import com.prirenia.kgl_2020.R;

public class OwnerResultActivity extends MyTeamActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.resultsTab).performClick();
    }
}
