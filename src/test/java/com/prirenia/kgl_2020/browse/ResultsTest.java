/*
 * Walks one result from the Results list into its details, then through three refreshes. The list
 * row picked by its text opens the details screen, where the date, result text, image count and
 * five games are checked. The test then edits the league server's data between refreshes and
 * checks what the details screen shows after each step. The steps are: match 3's results emptied,
 * nothing changed, match 3 removed, and finally offline.
 */
package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.LabelValueHolder;
import league.LeagueServer;

/** Results: all results; one opens its details from the stored result; refresh fetches a changed version. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @Test
    public void aResultShowsItsStoredDetailsAndRefreshFetchesAChangedVersion() throws Exception {
        ResultActivityNew results = Nav.open(Nav.start(), "Results", ResultActivityNew.class);
        ListView list = results.findViewById(R.id.result_list);
        // Runs the looper, for 10 s at most, until the list holds 3 rows.
        Nav.waitForRows(list, 3);
        assertEquals("Results", text(results, R.id.tvScreenTitle));

        assertEquals("Ospreys won 3.5 - 1.5", text(Nav.rowShowing(list, "Hawks vs Ospreys"), R.id.result_text));
        Nav.rowShowing(list, "Hawks vs Ospreys").performClick();
        ResultDetails details = follow(results, ResultDetails.class);
        // ScheduleTest.day(7) rebuilds the date text the screen shows for a match played 7 days
        // ago.
        assertEquals(ScheduleTest.day(7) + " - 07:30", text(details, R.id.match_date_time));
        assertEquals("Ospreys won 3.5 - 1.5", text(details, R.id.detail_result));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.image_pager)).getAdapter().getCount());
        ExpandableListView games = details.findViewById(R.id.expandable_list);
        // The games arrive with the data, so the test waits for all five groups before reading
        // group 0.
        Nav.waitFor(() -> games.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("Singles Front Nine", ((LabelValueHolder) games.getExpandableListAdapter().getGroup(0)).getLabel());
        // On this screen the first game starts expanded.
        assertTrue(games.isGroupExpanded(0));
        assertTrue(texts(games.getExpandableListAdapter().getChildView(0, 0, true, null, games)).contains("Karan Malhotra (C)"));

        // Match 3 of the server's list is the one opened. Emptying its results changes what the
        // next refresh downloads, which then shows "Result awaited".
        LeagueServer.data().getJSONArray("matches").getJSONObject(3).put("results", new JSONArray());
        click(details, "Refresh");
        Nav.waitFor(() -> text(details, R.id.detail_result).equals("Result awaited"));
        // With nothing changed since the last refresh, the screen is expected to toast rather than
        // alter the result.
        click(details, "Refresh");
        Nav.waitFor(() -> "Showing Latest Result".equals(toast()));
        // Once the match is gone, refresh leaves an empty result text while the date shown earlier
        // stays.
        LeagueServer.data().getJSONArray("matches").remove(3);
        click(details, "Refresh");
        Nav.waitFor(() -> text(details, R.id.detail_result).isEmpty());
        assertEquals(ScheduleTest.day(7) + " - 07:30", text(details, R.id.match_date_time));
        online(false);
        click(details, "Refresh");
        // No looper wait is needed here: the offline toast is expected as soon as the click
        // returns.
        assertEquals("No Internet Connection", toast());
    }
}
