/*
 * Gives a WebViewActivity a title and a page address built from the match and game ids stored in
 * the preference store.
 */
package com.prirenia.kgl_2020.activity;

import app.core.PreferenceStore;

public class PinPositionActivity extends WebViewActivity {

    @Override
    protected String pageTitle() {
        return "Pin Position";
    }

    @Override
    protected String pageUrl() {
        PreferenceStore session = new PreferenceStore(getApplicationContext());
        // The ids are appended as read, so match 5 and game 2 end the address with
        // ?match_id=5&game_id=2. The address is rebuilt on every call.
        return "http://league.example/LNL2024/about_details/pin_position.php?match_id=" + session.getMatchId()
                + "&game_id=" + session.getGameId();
    }
}
