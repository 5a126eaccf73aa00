/*
 * Checks the Owners and Teams screen: four team tabs, a two-step walkthrough shown only on the
 * first open, and the player search with its filter and empty state. It also checks a team's
 * members, schedule and results. Helpers open the screen and wait for its tabs, open the first
 * team from the first tab's list, and open the search screen. emptyTitle reads a team's empty-view
 * title only while that view is visible. The second test searches offline over the stored member
 * list, edits that list, and empties the server's matches to reach a team's empty tabs.
 */
package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;

/** Owners and Teams: a tab per team, the walkthrough once, the search, a team's members, schedule and results. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * Waits for all four tabs, so that later pager and tab lookups find them.
     */
    static TeamActivityNew openTeams(MainActivity home) {
        TeamActivityNew teams = Nav.open(home, "tile:Owners \n And Teams", TeamActivityNew.class);
        Nav.tabs(teams, R.id.tabs, 4);
        return teams;
    }

    /**
     * The first tab's list must reach nine rows before row 0 is picked and followed to the team's
     * details.
     */
    static TeamDetails openFirstTeam(TeamActivityNew teams) {
        ListView players = Nav.firstPage(teams, R.id.container, R.id.fragment_list_view);
        Nav.waitForRows(players, 9);
        pick(players, 0);
        return follow(teams, TeamDetails.class);
    }

    /**
     * The result list lives on the search screen that search_players opens.
     */
    static ListView search(TeamActivityNew teams) {
        teams.findViewById(R.id.search_players).performClick();
        return follow(teams, SearchMemberActivity.class).findViewById(R.id.lst_player_result);
    }

    /**
     * Returns "" while the view is hidden, so waitFor conditions keep comparing strings until it
     * shows.
     */
    static String emptyTitle(TeamDetails team, int container) {
        View empty = team.findViewById(container);
        return empty.getVisibility() == View.VISIBLE ? text(empty, R.id.emptyViewTitle) : "";
    }

    @Test
    public void teamTabsWalkthroughOnceSearchAndATeamsMembersScheduleAndResults() {
        MainActivity home = Nav.start();
        TeamActivityNew teams = openTeams(home);
        assertEquals("Eagles,Hawks,Falcons,Ospreys", Nav.tabs(teams, R.id.tabs, 4));
        assertEquals("Owners and Teams", text(teams, R.id.nav_title));
        View screen = teams.getWindow().getDecorView();
        // The walkthrough has two steps, each waited for and dismissed with GOT IT; after the
        // second, neither text remains.
        Nav.waitFor(() -> view(screen, "Search for players") != null);
        click(teams, "GOT IT");
        Nav.waitFor(() -> view(screen, "List of all teams and players") != null);
        click(teams, "GOT IT");
        assertNull(view(screen, "List of all teams and players"));

        ListView found = search(teams);
        // An empty search lists 33 players across the teams.
        Nav.waitForRows(found, 33);
        // The search field is found through the list's root view, since it sits outside the list's
        // parent.
        EditText searchText = ((View) found.getParent()).getRootView().findViewById(R.id.search_ed);
        searchText.setText("rao");
        Nav.waitForRows(found, 1);
        Nav.rowShowing(found, "Vikram Rao");
        // A text matching no player shows the empty layout and its message.
        searchText.setText("zzz");
        View empty = searchText.getRootView().findViewById(R.id.empty_layout);
        Nav.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Oops..No result Found !!", text(empty, R.id.no_result_tv1));

        TeamDetails team = openFirstTeam(teams);
        assertEquals("Eagles", text(team, R.id.homeTitle));
        assertEquals("M(1)*", text(team, R.id.matchesPlayedLabel));
        ListView members = team.findViewById(R.id.memberList);
        Nav.waitForRows(members, 10); // nine members and the blank footer
        ((EditText) team.findViewById(R.id.searchField)).setText("r");
        // Typing "r" filters the member list down to 2 rows.
        Nav.waitForRows(members, 2);
        Nav.rowShowing(members, "Rahul Nair").performClick();
        MemberDetailsActivity member = follow(team, MemberDetailsActivity.class);
        Nav.waitFor(() -> text(member, R.id.text_moninee_name).equals("Rahul Nair"));

        // Each tab shows its own list: 2 scheduled matches, then 1 result.
        team.findViewById(R.id.schedulesTab).performClick();
        Nav.waitForRows(team.findViewById(R.id.scheduleList), 2);
        team.findViewById(R.id.resultsTab).performClick();
        Nav.waitForRows(team.findViewById(R.id.resultsList), 1);
        Nav.rowShowing(team.findViewById(R.id.resultsList), "Eagles vs Falcons");

        teams.finish();
        // A new open after finishing the first is given time to settle. The walkthrough must not
        // reappear, so its seen state outlives the first screen.
        TeamActivityNew again = openTeams(home);
        Nav.settle();
        assertNull(view(again.getWindow().getDecorView(), "Search for players"));
    }

    @Test
    public void offlineSearchShowsTheLastListAndATeamWithoutMatchesShowsEmptyTabs() throws Exception {
        TeamActivityNew teams = openTeams(Nav.start());
        // The first search runs online and fills the list that the offline search below is
        // expected to reuse, all 33 rows.
        Nav.waitForRows(search(teams), 33);
        online(false);
        assertEquals(33, search(teams).getAdapter().getCount());
        PreferenceStore prefs = new PreferenceStore(teams);
        // The stored member list is edited to drop the second participant's handicap. The search
        // is then filtered over this edited copy.
        JSONObject cached = new JSONObject(prefs.getValueMember());
        cached.getJSONArray("all_participant_details").getJSONObject(1).remove("handicap");
        prefs.setValueMember(cached.toString());
        ((EditText) search(teams).getRootView().findViewById(R.id.search_ed)).setText("rao");

        int shown = Nav.dialogsShown();
        // Built directly with only a team_name extra while offline. It is expected to show no
        // image dialog, only the toast.
        TeamDetails unloaded = Robolectric.buildActivity(TeamDetails.class, new Intent().putExtra("team_name", "Eagles")).setup().get();
        assertEquals("no image popup", shown, Nav.dialogsShown());
        assertEquals("No Internet Connection", toast());
        ((EditText) unloaded.findViewById(R.id.searchField)).setText("r");

        online(true);
        // With every match removed, the first team's schedule and results tabs must show their
        // empty views and titles.
        ScheduleTest.dropMatches(null);
        TeamDetails team = openFirstTeam(teams);
        team.findViewById(R.id.schedulesTab).performClick();
        Nav.waitFor(() -> emptyTitle(team, R.id.emptyViewContainer).equals("Schedule to be updated !!"));
        team.findViewById(R.id.resultsTab).performClick();
        Nav.waitFor(() -> emptyTitle(team, R.id.emptyResultViewContainer).equals("Results yet to posted !!"));
    }
}
