/*
 * Checks each web-backed league screen by opening it, reading its title and the address its
 * WebView loaded, and then fetching that address. A screen is opened from its home button or tile,
 * or built directly when the table gives no button. The served body must be an HTML document that
 * contains an expected text. SCREENS drives a single loop, and webView covers layouts that use
 * either of two WebView ids. A second test expects three of these screens to show a 'No internet
 * connection' toast and load nothing while offline.
 */
package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.core.PreferenceStore;

/** The league's pages: each loads the page the server builds from its data into its WebView, under its title. */
@RunWith(RobolectricTestRunner.class)
public class LeaguePagesTest {

    /**
     * Base addresses for the table: each expected address in SCREENS is one of these two plus a
     * path.
     */
    static final String PAGES = "http://league.example/LNL2024/about_details/";
    static final String APP = "http://scores.example/app/";

    /** Home button or tile that opens it ("" : started directly), its screen, title, address and a text from the data. */
    static final Object[][] SCREENS = {
            {"tile:About", AboutActivity.class, "About", PAGES + "about.html", "Riverside Golf Club"},
            {"", AnalyticsActivity.class, "Statistics", PAGES + "statistic.php", "Arjun Mehta"},
            {"tile:Copd", WebViewActivity.class, "Conditions of Play", APP + "copd/copd.php", "Preferred lies"},
            {"tile:Pool Players", WebViewActivity.class, "Pool Players", APP + "about_details/available_pool_players.php", "Kishore Pai"},
            {"Events", WebViewActivity.class, "SHORT EVENTS", APP + "event/shortevent.html", "Nearest the pin"},
            {"Live Stream", WebViewActivity.class, "Live Stream", APP + "live/stream.html", "Eagles vs Hawks"},
            {"tile:Committee", CommitteeActivityNew.class, "Committee", PAGES + "committee.php", "Girish Bhat"},
            {"Leader Board", LeaderBoardActivityNew.class, "Leader Board", PAGES + "leaderboard.php", "Ospreys"},
            {"tile:Notifications", NotificationList.class, "Notifications", PAGES + "notifications.php", "Pairs due"},
            {"Play Along", PlayAlongActivity.class, "Play Along", PAGES + "play_along.php", "Falcons vs Ospreys"},
            {"", PinPositionActivity.class, "Pin Position", PAGES + "pin_position.php?match_id=101&game_id=game3", "Four Ball"},
    };

    /**
     * Layouts put their WebView under one of two ids, so the first id is tried and the second is
     * used only when the first isn't found.
     */
    static WebView webView(Activity page) {
        WebView view = page.findViewById(R.id.webview);
        return view != null ? view : page.findViewById(R.id.production_webview);
    }

    /**
     * The cast of column 1 from Object holds because every row of SCREENS puts an Activity
     * subclass there.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void eachPageLoadsItsServedPageUnderItsTitle() throws Exception {
        MainActivity home = Nav.start();
        // Match and game ids are stored before any screen opens, because the Pin Position row's
        // expected address carries these same two values (match_id=101&game_id=game3) in its
        // query.
        new PreferenceStore(home).setMatchId("101");
        new PreferenceStore(home).setGameId("game3");
        for (Object[] screen : SCREENS) {
            Class<? extends Activity> type = (Class<? extends Activity>) screen[1];
            // An empty first column means no home control leads to the screen, so it is built and
            // set up directly. Otherwise Nav.open taps the button or the labelled tile and follows
            // to the screen of column 1.
            Activity page = screen[0].equals("") ? Robolectric.buildActivity(type).setup().get() : Nav.open(home, (String) screen[0], type);
            assertEquals(screen[2], text(page, R.id.tvScreenTitle));
            // This is the last address handed to the WebView, compared in full with the query
            // included.
            String url = shadowOf(webView(page)).getLastLoadedUrl();
            assertEquals(screen[3], url);
            // A real GET of that address, with the body read as UTF-8 and checked below against
            // column 4.
            String served = Nav.get(url);
            assertTrue(screen[2] + " page", served.startsWith("<!DOCTYPE html>") && served.contains((String) screen[4]));
            // Only the About screen also shows a version label.
            if (page instanceof AboutActivity) assertEquals("Version 1.04", text(page, R.id.tv_version));
            page.finish();
        }
    }

    @Test
    public void offlinePagesSayNoInternetConnection() {
        // The home screen and league server are started first, while still online.
        Nav.start();
        online(false);
        for (Class<? extends Activity> type : Arrays.asList(AboutActivity.class, AnalyticsActivity.class, CommitteeActivityNew.class)) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            assertEquals("No internet connection", toast());
            assertNull(shadowOf(webView(page)).getLastLoadedUrl());
            // Toasts recorded so far are cleared, so the next screen's check sees only its own
            // toast.
            ShadowToast.reset();
        }
    }
}
