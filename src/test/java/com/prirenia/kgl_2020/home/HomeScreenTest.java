/*
 * Runs the home screen from the app's start through SplashActivity against LeagueServer, whose
 * data the tests edit in place to reach other branches. startApp grants the notification
 * permission and can store a login, then follows the splash to MainActivity. It then waits in
 * settle until the latest dialog is a hidden ProgressDialog, taken as the sign that the home
 * screen's loads finished. Tests click buttons by their text, read the next started intent, and
 * check dialogs, toasts, the live score pager and the rows LoadingHelper keeps in SQLite. loaded
 * treats an image as shown once its Glide request is complete.
 */
package com.prirenia.kgl_2020.home;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.AboutActivity;
import com.prirenia.kgl_2020.activity.CaptainLoginActivity;
import com.prirenia.kgl_2020.activity.CommitteeActivityNew;
import com.prirenia.kgl_2020.activity.LeaderBoardActivityNew;
import com.prirenia.kgl_2020.activity.LiveScoreDetails;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.MarshalAndRefreeActivity;
import com.prirenia.kgl_2020.activity.MatchInfoActivity;
import com.prirenia.kgl_2020.activity.NotificationList;
import com.prirenia.kgl_2020.activity.OwnersRoomActivity;
import com.prirenia.kgl_2020.activity.PlayAlongActivity;
import com.prirenia.kgl_2020.activity.PlayerloginActivity;
import com.prirenia.kgl_2020.activity.ResultActivityNew;
import com.prirenia.kgl_2020.activity.ScheduleActivityNew;
import com.prirenia.kgl_2020.activity.SplashActivity;
import com.prirenia.kgl_2020.activity.SponsorsActivity;
import com.prirenia.kgl_2020.activity.TeamActivityNew;
import com.prirenia.kgl_2020.activity.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import app.core.CommonUtils;
import app.core.LabelValueHolder;
import app.core.PreferenceStore;
import data.LoadingHelper;
import league.LeagueServer;

/** The home screen's jobs, from the app's start (SplashActivity) against the league stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The store page that the update prompts and the last menu tile must open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.prirenia.kgl_2020";

    @Test
    public void versionCheckPromptsOnlyForNewerVersionThenTrackingLogShowsBanner() throws Exception {
        MainActivity home = startApp(null);
        // While the league's version is not newer, no update dialog exists at start.
        assertEquals(null, shownDialog("Update is available"));
        assertTrue(idleUntil(() -> loaded(home.findViewById(R.id.banner_image)), 5000));

        // A newer current_app_version plus a refresh brings up the optional offer, whose negative
        // button is visible.
        league().put("current_app_version", "1.05");
        click(home, "Refresh live score");
        AlertDialog offer = (AlertDialog) dialog("Update is available. Do you want to update?");
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts a view of the store page.
        assertEquals(STORE, nextIntent(home).getDataString());

        // With mandatory set to Yes, the next start shows a forced prompt that has no negative
        // button and cannot be cancelled.
        league().put("mandatory", "Yes");
        MainActivity again = settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        AlertDialog must = (AlertDialog) dialog("Update is available. Please update the app.");
        assertEquals(View.GONE, must.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(must).isCancelable());
        must.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(STORE, nextIntent(again).getDataString());
    }

    @Test
    public void liveScoresShowOnePagePerMatchElseTheNoScoreText() throws Exception {
        MainActivity home = startApp(null);
        ViewPager pager = home.findViewById(R.id.view_pager);
        // One page and one dot per match in the league data, two here.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.dots_layout)).getChildCount());
        String pages = texts(pager);
        assertTrue(pages, pages.contains("Eagles\nVenue: Riverside Golf Club\nvs\nHawks\nTee off 07:30\nEagles 0 - 0 Hawks"));
        // A match with no venue line still gets its page, with each team's score beside its name.
        assertTrue(pages, pages.contains("Falcons\nFalcons 2.5\nvs\nOspreys\nOspreys 2.5\n"));
        // LoadingHelper keeps match 102's details in the local database, including its game6
        // entry.
        assertTrue(new LoadingHelper(home).getStoredMatchDetails(102).contains("\"game6\""));
        assertEquals("Log in to follow your team", texts(home.findViewById(R.id.status_text)).trim());
        assertTrue(idleUntil(() -> loaded(home.findViewById(R.id.sponsors_icon)), 5000));

        // Moving every match into the past, one more day back per match (1, 2, ...), leaves none
        // live. After a refresh the pager and dots hide and the no-score text shows.
        JSONArray matches = LeagueServer.data().getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            matches.getJSONObject(i).put("date", LocalDate.now().minusDays(1 + i).toString());
        }
        click(home, "Refresh live score");
        settle(home);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.dots_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_score_textview).getVisibility());
    }

    @Test
    public void liveMatchPageOpensItsDetailsAndRefreshRedrawsThem() throws Exception {
        MainActivity home = startApp(null);
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Pager children are not in a fixed order, so the page is found by the text it shows.
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("Hawks")) page = pager.getChildAt(i);
        }
        page.performClick();
        LiveScoreDetails details = follow(home, LiveScoreDetails.class);
        settle(details);
        ViewPager images = details.findViewById(R.id.viewPager);
        // Two images in the details pager, checked again after the refresh.
        assertEquals(2, images.getAdapter().getCount());
        assertTrue(idleUntil(() -> loaded(images.findViewById(R.id.imgDisplay)), 5000));
        ExpandableListView list = details.findViewById(R.id.expand_list);
        StringBuilder groups = new StringBuilder();
        // The group labels are joined with semicolons so the five game formats and their order are
        // compared at once.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            groups.append(((LabelValueHolder) list.getExpandableListAdapter().getGroup(i)).getLabel()).append(';');
        }
        assertEquals("Singles Front Nine;Singles;Four Ball;Foursomes;Greensomes;", groups.toString());
        assertTrue(texts(list), texts(list).contains("Arjun Mehta (C)"));

        // Adding a WW result to the first match and refreshing must redraw the list with a 2 UP
        // score.
        LeagueServer.data().getJSONArray("matches").getJSONObject(0).getJSONArray("results").put("WW");
        click(details, "Refresh");
        assertTrue(idleUntil(() -> texts(list).contains("2 UP"), 10000));
        assertEquals(2, images.getAdapter().getCount());
        // Reads match 101's stored team 2 image URL straight from the database to show the refresh
        // rewrote that row.
        Cursor row = new LoadingHelper(details).getReadableDatabase()
                .rawQuery("SELECT team2_image_url FROM matches WHERE id = ?", new String[]{"101"});
        assertTrue(row.moveToFirst());
        assertEquals("http://league.example/LNL2024/images/team_2.png", row.getString(0));
        row.close();
    }

    @Test
    public void eachMenuTileOpensItsScreen() throws Exception {
        MainActivity home = startApp(null);
        GridView grid = home.findViewById(R.id.main_menu_grid_view);
        // One entry per grid position: a screen class plus, where given, the request text
        // CommonUtils recorded. A null class means the tile opens a URI instead, here the store
        // page.
        Object[][] expected = {
                {AboutActivity.class, null}, {WebViewActivity.class, "Conditions of Play"}, {CommitteeActivityNew.class, null},
                {SponsorsActivity.class, null}, {TeamActivityNew.class, null}, {NotificationList.class, null},
                {MarshalAndRefreeActivity.class, null}, {WebViewActivity.class, "Pool Players"}, {null, STORE}};
        for (int i = 0; i < expected.length; i++) {
            // Each click's intent is read before the next click, which keeps every intent matched
            // to its tile.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent intent = nextIntent(home);
            if (expected[i][0] == null) {
                assertEquals(expected[i][1], intent.getDataString());
            } else {
                assertEquals(((Class<?>) expected[i][0]).getName(), intent.getComponent().getClassName());
                if (expected[i][1] != null) assertEquals(expected[i][1], CommonUtils.lastRequest);
            }
        }
    }

    @Test
    public void homeButtonsOpenTheirScreensAndRoomsLogInAgain() throws Exception {
        // Logged in with the owner's number, so Captain Room and Player Room go straight to the
        // rooms.
        MainActivity home = startApp("9810000011");
        assertEquals("Welcome Arjun Mehta (Eagles)", texts(home.findViewById(R.id.status_text)).trim());
        assertOpens(home, "Schedule", ScheduleActivityNew.class);
        assertOpens(home, "Results", ResultActivityNew.class);
        assertOpens(home, "Leader Board", LeaderBoardActivityNew.class);
        assertOpens(home, "Play Along", PlayAlongActivity.class);
        assertOpens(home, "Events", WebViewActivity.class);
        // Events and Live Stream both open WebViewActivity; the address each used is read from
        // CommonUtils.lastResponse.
        assertEquals("http://scores.example/app/event/shortevent.html", CommonUtils.lastResponse);
        assertOpens(home, "Live Stream", WebViewActivity.class);
        assertEquals("http://scores.example/app/live/stream.html", CommonUtils.lastResponse);
        assertOpens(home, "Captain Room", OwnersRoomActivity.class);
        assertOpens(home, "Player Room", MatchInfoActivity.class);

        // Logout asks first. Confirming resets the status text and stores the login flag as false,
        // after which both rooms open their login screens.
        click(home, "Logout");
        AlertDialog ask = (AlertDialog) dialog("Do you want to logout?");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> texts(home.findViewById(R.id.status_text)).startsWith("Log in to follow"), 5000));
        assertEquals("false", new PreferenceStore(home).getLoginFlag());
        assertOpens(home, "Captain Room", CaptainLoginActivity.class);
        assertOpens(home, "Player Room", PlayerloginActivity.class);

        // With live_stream_link emptied and the data refreshed, Live Stream shows a toast instead
        // of opening a screen.
        league().put("live_stream_link", "");
        click(home, "Refresh live score");
        settle(home);
        click(home, "Live Stream");
        assertEquals("No ongoing matches", toast());
    }

    @Test
    public void backAsksToExitAndWithoutNetworkTheConnectionMessageShows() throws Exception {
        MainActivity home = startApp(null);
        // Back asks before exiting, and yes finishes the home screen.
        home.onBackPressed();
        ((AlertDialog) dialog("Do you want to exit?")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(home::isFinishing, 2000));

        // With the network off, a fresh home screen shows the common connection error dialog.
        online(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(dialog(CommonUtils.connectionErrorMessage).isShowing());
    }

    /** Starts the app from its splash screen, logged in as phone when given, and waits for the home screen's calls. */
    private static MainActivity startApp(String phone) {
        startLeague();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The login is stored after the splash is built but before the home screen is followed, so
        // MainActivity reads it when it opens.
        if (phone != null) {
            PreferenceStore prefs = new PreferenceStore(splash);
            prefs.setPlayerPhoneNo(phone);
            prefs.setLoginFlag("true");
        }
        return settle(follow(splash, MainActivity.class));
    }

    /** Waits until the screen's progress dialog has gone. */
    private static <T extends Activity> T settle(T activity) {
        // Needs the latest dialog to be a ProgressDialog that is no longer showing; a screen that
        // never shows one fails this wait.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        return activity;
    }

    private static JSONObject league() throws Exception {
        return LeagueServer.data().getJSONObject("league");
    }

    private static void assertOpens(Activity from, String button, Class<? extends Activity> screen) {
        click(from, button);
        Intent intent = nextIntent(from);
        // The button text is the failure message. A missing intent compares as null, so the assert
        // fails instead of the call throwing.
        assertEquals(button, screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    private static boolean loaded(ImageView view) {
        // Glide keeps its request in the view's tag under its target tag id. The image counts as
        // loaded only when that request is complete.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }
}
