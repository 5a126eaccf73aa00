/*
 * Builds the inherited team screen, then simulates a tap on its schedules tab so the screen opens
 * on schedules.
 */
package com.prirenia.kgl_2020.activity;

import android.os.Bundle;

import com.prirenia.kgl_2020.R;

public class CaptainScheduleActivity extends MyTeamActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.schedulesTab).performClick();
    }
}
