/*
 * Drives NewPlayersRoomActivity for a four-ball game. The first test checks a hole page and the
 * status header, then moves between holes with next and previous, the front and back nine, and
 * both hole pickers. It then checks that refresh keeps the page, and opens the screen straight
 * from a game listing with another game id. The second test checks the waiting notice, the links
 * of the five game buttons and the pin position page.
 */
package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.player.PlayerRoom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.NewPlayersRoomActivity;
import com.prirenia.kgl_2020.activity.PinPositionActivity;
import com.prirenia.kgl_2020.activity.ShowChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PreferenceStore;

/** The scorecard of today's game, one page per hole, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ScorecardTest {

    private static void moveTo(NewPlayersRoomActivity room, int viewId, int page) {
        ViewPager pager = room.findViewById(R.id.viewPager2);
        room.findViewById(viewId).performClick();
        // idleUntil is asserted, so the test fails if the pager has not reached page within 3000.
        assertTrue(idleUntil(() -> pager.getCurrentItem() == page, 3000));
    }

    /**
     * tab opens a popup grid of nine holes, and cell counts within that nine. For example, tab2
     * cell 2 gives page 9 + 2 = 11, which is hole 12. tab1 cell 4 gives page 4, which is hole 5.
     */
    private static void pickHole(NewPlayersRoomActivity room, int tab, int cell, int page) {
        room.findViewById(tab).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView holes = popup.getContentView().findViewById(R.id.hole_grid_view);
        assertEquals(9, holes.getCount());
        pick(holes, cell);
        ViewPager pager = room.findViewById(R.id.viewPager2);
        assertTrue(idleUntil(() -> pager.getCurrentItem() == page, 3000));
        assertEquals("Hole " + (page + 1), text(room, R.id.holeLabel));
    }

    @Test
    public void scorecardShowsEachHoleOfTodaysGameAndMovesBetweenThem() {
        startLeague();
        NewPlayersRoomActivity room = scorecard("9810000013");
        ViewPager pager = room.findViewById(R.id.viewPager2);
        assertEquals(18, pager.getAdapter().getCount());
        View hole4 = page(room, 3);
        assertTrue(texts(hole4).contains("Hole 4\nPar \n5\nStroke index \n1\nPlayer\nNet\nScore\nEagles\n*\nVikram Rao\n+\nDeepak Shah\n+\nResult\n?\n"
                + "Hawks\n*\nAmit Verma\n+\n*\nRohan Das\n+\nResult\n?\n"));
        // Before any result, the status reads not started and the match score is 0 - 0.
        assertTrue(texts(room.getWindow().getDecorView()).contains("Status\nFour Ball: not started\nMatch: Eagles 0 - 0 Hawks\nFour Ball, 18 holes\n"));
        assertTrue(texts((View) room.findViewById(R.id.headerTitle).getParent()).startsWith("Refresh\nTee off hole "));

        moveTo(room, R.id.nextButton, 1);
        moveTo(room, R.id.previousButton, 0);
        moveTo(room, R.id.back_nine_layout, 9);
        moveTo(room, R.id.front_nine_layout, 0);
        pickHole(room, R.id.tab2_layout, 2, 11);
        pickHole(room, R.id.tab1_layout, 4, 4);

        PagerAdapter before = pager.getAdapter();
        room.findViewById(R.id.refresh_button).performClick();
        // Refresh installs a new adapter but stays on page 4, the hole picked last.
        assertTrue(idleUntil(() -> pager.getAdapter() != before && pager.getCurrentItem() == 4, 10000));
        assertEquals("Hole 5", text(page(room, 4), R.id.holenoview));

        // The game is chosen to differ from the player's own, so the listing route opens a game
        // the player is not in.
        String otherGame = new PreferenceStore(room).getGameId().equals("game1") ? "game2" : "game1";
        NewPlayersRoomActivity listed = Robolectric.buildActivity(NewPlayersRoomActivity.class, new Intent()
                .putExtra("page", "Adapter").putExtra("match_id", "101").putExtra("game_id", otherGame)).setup().get();
        ViewPager listedPager = listed.findViewById(R.id.viewPager2);
        assertTrue(idleUntil(() -> listedPager.getAdapter() != null && page(listed, 0) != null, 10000));
        String shown = texts(page(listed, 0));
        PagerAdapter first = listedPager.getAdapter();
        listed.findViewById(R.id.refresh_button).performClick();
        assertTrue(idleUntil(() -> listedPager.getAdapter() != first && page(listed, 0) != null, 10000));
        // After refresh, page 0 must show the same text as before, so the listed game is kept
        // rather than the player's own.
        assertEquals("refresh keeps the game shown", shown, texts(page(listed, 0)));
    }

    @Test
    public void scorecardButtonsReachTheServerAndOpenTheGamesPages() {
        startLeague();
        NewPlayersRoomActivity room = scorecard("9810000013");
        click(room, "I am waiting");
        // The notice names the opponents and the hole currently shown, hole 1.
        assertTrue(idleUntil(() -> toast().equals("Hawks have been told you are waiting on hole 1"), 10000));

        int[] games = {R.id.game_button1, R.id.game_button2, R.id.game_button3, R.id.game_button4, R.id.game_button5};
        for (int g = 0; g < 5; g++) {
            room.findViewById(games[g]).performClick();
            // Button g + 1 links to game g + 1 of match 101. For example, g = 2 gives game3.
            assertEquals("http://scores.example/league/scorecard/score_card.php?match_id=101&game_id=game" + (g + 1),
                    nextIntent(room).getStringExtra("Web_link"));
        }
        room.findViewById(R.id.game_button3).performClick();
        // Tapping the button again is followed into ShowChartActivity, which loads the same link
        // in its WebView.
        ShowChartActivity chart = follow(room, ShowChartActivity.class);
        assertEquals("http://scores.example/league/scorecard/score_card.php?match_id=101&game_id=game3",
                shadowOf((WebView) chart.findViewById(R.id.home_webview)).getLastLoadedUrl());

        click(room, "Pin Position");
        PinPositionActivity pins = follow(room, PinPositionActivity.class);
        // Pin position gets the same match_id and game3, on another host and path.
        assertEquals("http://league.example/LNL2024/about_details/pin_position.php?match_id=101&game_id=game3",
                shadowOf((WebView) pins.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
