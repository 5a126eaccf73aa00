/*
 * Checks the Schedule screen's group tabs, its cached and offline copies, and its empty state. It
 * also checks the match details, team and result screens reached from it. Tests change the league
 * server's data with dropMatches or LeagueServer.reset. Dialog counts tell a version check alone
 * (one dialog) from a check plus a download (two). day rebuilds the date text the screens show, so
 * expected dates follow the current day.
 */
package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ExpandableListView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.core.LabelValueHolder;
import app.core.PreferenceStore;
import league.LeagueServer;

/** Schedule: a tab per group, new, cached or offline; a match's details, its teams and its result. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Group tab titles in the order expected from the server data, comma-joined as Nav.tabs
     * returns them.
     */
    static final String GROUPS = "League,Challenge,FinalRound";

    /**
     * Removes from the server's matches every match of the given group, or every match when group
     * is null.
     */
    static void dropMatches(String group) throws Exception {
        JSONArray matches = LeagueServer.data().getJSONArray("matches");
        // The loop walks backward so that remove(i) shifts only entries already visited. For
        // groups [League, Challenge, League] dropping Challenge: i=2 kept, i=1 removed, i=0 kept.
        for (int i = matches.length() - 1; i >= 0; i--) {
            if (group == null || matches.getJSONObject(i).getString("group").equals(group)) matches.remove(i);
        }
    }

    static String day(int daysAgo) {
        // The date daysAgo days back, formatted as two-digit day, English short month and year,
        // then upper-cased so the month reads like "MAR".
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH);
    }

    @Test
    public void newVersionDownloadsATabPerGroupUnchangedShowsTheCacheRefreshDownloads() throws Exception {
        MainActivity home = Nav.start();
        int shown = Nav.dialogsShown();
        ScheduleActivityNew schedule = Nav.open(home, "Schedule", ScheduleActivityNew.class);
        assertEquals(GROUPS, Nav.tabs(schedule, R.id.tabs, 3));
        assertEquals("Schedule", text(schedule, R.id.act_title));
        // Entry 2 of the comma-separated version reply must be stored as the schedule version
        // after the first open.
        assertEquals(Nav.get(Nav.VERSIONS).split(",")[2], new PreferenceStore(schedule).getScheduleOldVersion());
        // The first open is expected to show two dialogs, one for the version check and one for
        // the download.
        assertEquals("version check and download", shown + 2, Nav.dialogsShown());
        schedule.finish();

        shown = Nav.dialogsShown();
        ScheduleActivityNew cached = Nav.open(home, "Schedule", ScheduleActivityNew.class);
        assertEquals(GROUPS, Nav.tabs(cached, R.id.tabs, 3));
        // The stored version now matches, so only the version check's dialog is expected.
        assertEquals("version check only", shown + 1, Nav.dialogsShown());

        // With the Challenge matches removed on the server, the refresh control downloads again
        // and the tabs drop to two.
        dropMatches("Challenge");
        cached.findViewById(R.id.refresh).performClick();
        assertEquals("League,FinalRound", Nav.tabs(cached, R.id.tabs, 2));
    }

    @Test
    public void offlineShowsTheCacheAndNoTabsSayScheduleToBeUpdated() throws Exception {
        MainActivity home = Nav.start();
        // The first online open fills the stored copy that the offline build below reads.
        Nav.tabs(Nav.open(home, "Schedule", ScheduleActivityNew.class), R.id.tabs, 3);
        online(false);
        assertEquals(GROUPS, Nav.tabs(Robolectric.buildActivity(ScheduleActivityNew.class).setup().get(), R.id.tabs, 3));

        online(true);
        // With no matches left on the server, a new open shows the empty view and its message, and
        // OK finishes the screen.
        dropMatches(null);
        ScheduleActivityNew empty = Nav.open(home, "Schedule", ScheduleActivityNew.class);
        Nav.waitFor(() -> empty.findViewById(R.id.mainEmptyView).getVisibility() == View.VISIBLE);
        assertEquals("Schedule to be updated !!", text(empty, R.id.tvNoData));
        click(empty, "OK");
        assertTrue(empty.isFinishing());

        ScheduleActivityNew refreshed = Nav.open(home, "Schedule", ScheduleActivityNew.class);
        Nav.waitFor(() -> refreshed.findViewById(R.id.mainEmptyView).getVisibility() == View.VISIBLE);
        // The server data is restored while the empty view is up. The refresh then brings back all
        // three tabs and hides the empty view.
        LeagueServer.reset();
        refreshed.findViewById(R.id.refresh).performClick();
        assertEquals(GROUPS, Nav.tabs(refreshed, R.id.tabs, 3));
        assertEquals(View.GONE, refreshed.findViewById(R.id.mainEmptyView).getVisibility());
    }

    @Test
    public void aMatchShowsItsDetailsTeamsAndResultWhoseRefreshFetchesAChangedVersion() throws Exception {
        MainActivity home = Nav.start();
        ScheduleActivityNew schedule = Nav.open(home, "Schedule", ScheduleActivityNew.class);
        Nav.tabs(schedule, R.id.tabs, 3);
        Nav.rowShowing(Nav.firstPage(schedule, R.id.viewpager, R.id.fragment_list_view), "Eagles vs Ospreys").performClick();
        // This match is expected to have no result, so its result section stays GONE.
        assertEquals(View.GONE, follow(schedule, ScheduleDetails.class).findViewById(R.id.upcoming_sche_result).getVisibility());

        Nav.rowShowing(Nav.firstPage(schedule, R.id.viewpager, R.id.fragment_list_view), "Eagles vs Falcons").performClick();
        ScheduleDetails details = follow(schedule, ScheduleDetails.class);
        assertEquals(day(14) + " - 07:30", text(details, R.id.upcoming_sche_date_time));
        // The two team names sit in two separate views, joined here with " vs " to compare against
        // the row text.
        assertEquals("Eagles vs Falcons", text(details, R.id.livscr_india) + " vs " + text(details, R.id.livscr_sri_lanka));
        assertEquals("Eagles 3", text(details, R.id.upcoming_sche_label1));
        assertEquals("Falcons 2", text(details, R.id.upcoming_sche_label2));
        // view_team2 opens the second team's details, titled Falcons.
        details.findViewById(R.id.view_team2).performClick();
        assertEquals("Falcons", text(follow(details, TeamDetails.class), R.id.homeTitle));

        click(details, "View Result");
        ResultDetailsFromSchedule result = follow(details, ResultDetailsFromSchedule.class);
        ExpandableListView games = result.findViewById(R.id.list_score_details);
        Nav.waitFor(() -> games.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("Singles Front Nine", ((LabelValueHolder) games.getExpandableListAdapter().getGroup(0)).getLabel());
        // Clicking group 0 is expected to leave it closed here, unlike ResultDetails, where group
        // 0 starts expanded.
        games.performItemClick(null, 0, 0);
        assertFalse("names not shown: the game stays closed", games.isGroupExpanded(0));

        // Match 2 is the one opened from the schedule. The three refresh steps mirror ResultsTest:
        // results emptied, nothing changed, match removed.
        LeagueServer.data().getJSONArray("matches").getJSONObject(2).put("results", new JSONArray());
        click(result, "Refresh");
        Nav.waitFor(() -> text(result, R.id.text_result).equals("Result awaited"));
        click(result, "Refresh");
        Nav.waitFor(() -> "Showing Latest Result".equals(toast()));
        LeagueServer.data().getJSONArray("matches").remove(2);
        click(result, "Refresh");
        Nav.waitFor(() -> text(result, R.id.text_result).isEmpty());
    }
}
