/*
 * Robolectric tests of picking a hole result on the scorecard. offer opens one side's result
 * dialog on a hole page, and marked reads which grid cell is highlighted. The first test then
 * checks that the pager moves on, both sides' result buttons, the last-update line and its log.
 * The second test checks a result the server refuses because the game is over, and one tried while
 * offline; both end in a toast.
 */
package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.player.PlayerRoom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.NewPlayersRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A hole's result, chosen on the scorecard and stored by the league server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoleResultTest {

    /** Taps one side's result on a hole's page and returns the W / L / A/S / X grid it offers. */
    private static GridView offer(NewPlayersRoomActivity room, int hole, int side) {
        // Pages are zero-based, so hole 1 is page 0. side is the id of one side's result layout,
        // such as my_result_layout_id or opp_result_layout_id.
        page(room, hole - 1).findViewById(side).performClick();
        // The click must open the dialog at once, because the latest dialog is read straight after
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.grid_game);
    }

    /**
     * The chosen result is the cell whose hp_data text is white. The loop returns the first such
     * cell, or "" when none is white, as on a hole with no result yet.
     */
    private static String marked(GridView grid) {
        for (int i = 0; i < grid.getCount(); i++) {
            TextView cell = row(grid, i).findViewById(R.id.hp_data);
            if (cell.getCurrentTextColor() == Color.WHITE) return cell.getText().toString();
        }
        return "";
    }

    @Test
    public void chosenResultIsStoredAndTheNextHoleShows() {
        startLeague();
        NewPlayersRoomActivity room = scorecard("9810000013");
        ViewPager pager = room.findViewById(R.id.viewPager2);
        GridView grid = offer(room, 1, R.id.my_result_layout_id);
        assertTrue(dialogText().startsWith("Eagles\n"));
        assertEquals(4, grid.getCount());
        assertEquals("", marked(grid));
        // In the W, L, A/S, X order, cell 2 is A/S. The page then shows A/S with 0.5 for each
        // Eagles player.
        pick(grid, 2);
        // Storing a result moves the pager on by itself, here from item 0 to item 1.
        assertTrue(idleUntil(() -> pager.getCurrentItem() == 1, 10000));
        assertTrue(texts(page(room, 0)).contains("Eagles\nVikram Rao\nA/S\n0.5\nDeepak Shah\nA/S\n0.5\nResult\nA/S\nHawks"));
        assertEquals("A/S", text(page(room, 0), R.id.opp_result_button_id_view_id));

        // Cell 0 is W on the opponents' side. The lines below show it written as W for Hawks and L
        // for Eagles.
        pick(offer(room, 2, R.id.opp_result_layout_id), 0);
        assertTrue(idleUntil(() -> pager.getCurrentItem() == 2, 10000));
        assertEquals("L", text(page(room, 1), R.id.my_result_button_id_view_id));
        assertEquals("W", text(page(room, 1), R.id.opp_result_button_id_view_id));
        // Reopening the dialog shows the stored result marked.
        assertEquals("W", marked(offer(room, 2, R.id.opp_result_layout_id)));
        // The dialog is closed so that the next getLatestDialog gives the log dialog opened from
        // the last-update line.
        ShadowDialog.getLatestDialog().dismiss();

        TextView lastUpdate = room.findViewById(R.id.last_update_text);
        // Only the prefix is compared, up to the player's name.
        assertTrue(lastUpdate.getText().toString().startsWith("Last update: Hole 2: Hawks W (Vikram Rao, "));
        assertEquals(1, ((TextView) room.findViewById(R.id.selfTapText)).getLineCount());
        lastUpdate.performClick();
        ListAdapter log = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // The log lists the newest entry first: hole 2 at index 0, hole 1 at index 1.
        assertEquals(2, log.getCount());
        assertTrue(log.getItem(0).toString().startsWith("Hole 2: Hawks W (Vikram Rao, "));
        assertTrue(log.getItem(1).toString().startsWith("Hole 1: Eagles A/S (Vikram Rao, "));
    }

    @Test
    public void refusedOrOfflineResultShowsWhy() {
        startLeague();
        NewPlayersRoomActivity room = scorecard("9810000031");
        ViewPager pager = room.findViewById(R.id.viewPager2);
        // This player's game has nine pages, one per hole of the front nine.
        assertEquals(9, pager.getAdapter().getCount());
        // The server refuses a result on hole 7 because that game was already won 4&3. The button
        // keeps its "?".
        pick(offer(room, 7, R.id.my_result_layout_id), 0);
        assertTrue(idleUntil(() -> toast().equals("This game is over: Singles Front Nine: Falcons won 4&3"), 10000));
        assertEquals("?", text(page(room, 6), R.id.my_result_button_id_view_id));

        online(false);
        pick(offer(room, 1, R.id.opp_result_layout_id), 1);
        // The toast is checked with no wait, so the offline check happens during the pick itself.
        assertEquals("No internet connection", toast());
    }
}
