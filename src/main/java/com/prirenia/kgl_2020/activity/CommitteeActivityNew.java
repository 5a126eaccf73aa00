/*
 * Gives the inherited WebViewActivity the title and page address for the committee page.
 */
package com.prirenia.kgl_2020.activity;

public class CommitteeActivityNew extends WebViewActivity {

    @Override
    protected String pageTitle() {
        return "Committee";
    }

    @Override
    protected String pageUrl() {
        return "http://league.example/LNL2024/about_details/committee.php";
    }
}
