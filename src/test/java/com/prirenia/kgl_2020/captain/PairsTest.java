/*
 * Covers the Make my pair screen (CaptainRoomActivityNew) and the Play Off pair screen
 * (CaptainRoomTieActivity), both opened from the Owners room. Each slot opens a Choose Player
 * dialog whose rows are the players still free. Choosing a player fills the slot, submit saves the
 * pairs, and reopening the tile shows them. Tests also edit LeagueServer.data() in place to move a
 * match date or add a result. This reaches the refusals for no match today, for a tied match and
 * for play already started.
 */
package com.prirenia.kgl_2020.captain;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.captain.Captain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.CaptainRoomActivityNew;
import com.prirenia.kgl_2020.activity.CaptainRoomTieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import league.LeagueServer;

/** Make my pair; Play Off pair. */
@RunWith(RobolectricTestRunner.class)
public class PairsTest {

    @Before
    public void start() {
        startLeague();
    }

    /**
     * Text of the pairs layout: the match header, then each game's name followed by its players.
     */
    private static String pairs(CaptainRoomActivityNew screen) {
        return texts(screen.findViewById(R.id.scheduleMSLayoutID));
    }

    /**
     * Clicks the slot and looks up the chooser dialog it opens.
     */
    private static Dialog chooser(View slot) {
        slot.performClick();
        return dialog("Choose Player");
    }

    @Test
    public void makeMyPairFillsEverySlotAndSavesASwap() {
        // This number opens on pairs already saved, each format listing its players in slot order.
        CaptainRoomActivityNew screen = openTile("9810000021", "Make my pair", CaptainRoomActivityNew.class);
        assertTrue(pairs(screen).startsWith("Eagles vs Hawks\nDate: "));
        assertTrue(pairs(screen).endsWith("Singles Front Nine\nKaran Malhotra\nSingles\nNikhil Bose\nFour Ball\nAmit Verma\nRohan Das\n"
                + "Foursomes\nSuresh Pillai\nVinod Kamath\nGreensomes\nPankaj Arora\nAlok Trivedi\n"));

        View slot = screen.findViewById(R.id.game_1_player_1_name);
        // Choosing the Choose Player row empties game 1's first slot, so submit is refused with
        // the Game1 toast.
        press(chooser(slot), "Choose Player");
        screen.findViewById(R.id.submit_id).performClick();
        assertTrue(toasted("Please choose first player from Game1"));
        Dialog offered = chooser(screen.findViewById(R.id.game_2_player_1_name));
        // Only the player freed from game 1 is offered for game 2's first slot, after the
        // placeholder row.
        assertEquals(Arrays.asList("Choose Player", "Karan Malhotra"), rows(findList(offered.getWindow().getDecorView())));
        press(offered, "Karan Malhotra");
        // Game 1's first slot then takes game 2's former player, which swaps the two singles
        // players.
        press(chooser(slot), "Nikhil Bose");

        // Back with unsaved changes asks first; No keeps the screen open so submit can still save.
        screen.onBackPressed();
        press(dialog("You have not save the player. Do you want to proceed?"), "No");
        screen.findViewById(R.id.submit_id).performClick();
        assertTrue(toasted("Successfully saved players."));
        assertTrue(screen.isFinishing());
        // Reopening the tile shows the swap, with the two singles names in each other's places.
        assertTrue(pairs(openTile("9810000021", "Make my pair", CaptainRoomActivityNew.class)).contains("Singles Front Nine\nNikhil Bose\nSingles\nKaran Malhotra\n"));
    }

    @Test
    public void makeMyPairRefusesTiedMatchAndNoMatchTodayAndShowsReadOnlyPairs() throws Exception {
        // This number's team has a tied match, so the tile is refused with the play-started
        // message.
        tile(ownersRoom("9810000031").get(), "Make my pair");
        dialog("Pairs cannot be changed once play has started");

        // Moving the first match to tomorrow leaves this owner no match today.
        LeagueServer.data().getJSONArray("matches").getJSONObject(0).put("date", LocalDate.now().plusDays(1).toString());
        tile(ownersRoom("9810000011").get(), "Make my pair");
        dialog("Your team does not have any match for today!");

        // Built directly with editableFieldStatus set to Disable and one participant; in that mode
        // the submit button must be hidden.
        Intent readOnly = new Intent(RuntimeEnvironment.getApplication(), CaptainRoomActivityNew.class)
                .putExtra("editableFieldStatus", "Disable").putExtra("game_1_player_ids", "31")
                .putExtra("participants_list", "[{\"player_id\":\"31\",\"player_name\":\"Manish Gupta\"}]");
        CaptainRoomActivityNew screen = Robolectric.buildActivity(CaptainRoomActivityNew.class, readOnly).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.submit_id).getVisibility());
    }

    @Test
    public void playOffPairIsSavedForTiedMatchOnlyUntilThePlayOffStarts() throws Exception {
        // A match that is not tied gets a toast instead of the tie screen.
        tile(ownersRoom("9810000011").get(), "Play Off pair");
        assertTrue(toasted("The match is not in tie breaking situation."));

        CaptainRoomTieActivity tie = openTile("9810000031", "Play Off pair", CaptainRoomTieActivity.class);
        assertTrue(texts(tie.getWindow().getDecorView()).contains("Falcons\nDate: "));
        // Once a player is chosen for the first play-off slot, that player is not offered for the
        // second.
        press(chooser(tie.findViewById(R.id.tie_player_1_name)), "Ravi Shetty");
        Dialog second = chooser(tie.findViewById(R.id.tie_player_2_name));
        assertFalse(rows(findList(second.getWindow().getDecorView())).contains("Ravi Shetty"));
        press(second, "Gautam Sen");
        tie.findViewById(R.id.tie_submit).performClick();
        assertTrue(toasted("Successfully saved players."));
        assertTrue(tie.isFinishing());
        // Reopening the tile shows the saved play-off pair.
        tie = openTile("9810000031", "Play Off pair", CaptainRoomTieActivity.class);
        assertTrue(texts(tie.getWindow().getDecorView()).contains("Play Off\nRavi Shetty\nGautam Sen\n"));

        // A result added to the second match marks its play-off as started. The saved pair still
        // shows under the message, and submit is hidden.
        LeagueServer.data().getJSONArray("matches").getJSONObject(1).getJSONArray("results").put("W");
        tie = openTile("9810000031", "Play Off pair", CaptainRoomTieActivity.class);
        assertTrue(texts(tie.getWindow().getDecorView()).contains("Pairs cannot be changed once play has started\nPlay Off\nRavi Shetty\nGautam Sen\n"));
        assertEquals(View.GONE, tie.findViewById(R.id.tie_submit).getVisibility());
    }
}
