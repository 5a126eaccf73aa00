/*
 * Gives the inherited WebViewActivity the title and page address for the notifications page.
 */
package com.prirenia.kgl_2020.activity;

public class NotificationList extends WebViewActivity {

    @Override
    protected String pageTitle() {
        return "Notifications";
    }

    @Override
    protected String pageUrl() {
        return "http://league.example/LNL2024/about_details/notifications.php";
    }
}
