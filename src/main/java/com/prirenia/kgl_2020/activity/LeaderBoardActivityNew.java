/*
 * Gives the inherited WebViewActivity the title and page address for the leader board page.
 */
package com.prirenia.kgl_2020.activity;

public class LeaderBoardActivityNew extends WebViewActivity {

    @Override
    protected String pageTitle() {
        return "Leader Board";
    }

    @Override
    protected String pageUrl() {
        return "http://league.example/LNL2024/about_details/leaderboard.php";
    }
}
