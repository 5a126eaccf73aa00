/*
 * Gives the inherited WebViewActivity the title and page address for the play along page.
 */
package com.prirenia.kgl_2020.activity;

public class PlayAlongActivity extends WebViewActivity {

    @Override
    protected String pageTitle() {
        return "Play Along";
    }

    @Override
    protected String pageUrl() {
        return "http://league.example/LNL2024/about_details/play_along.php";
    }
}
