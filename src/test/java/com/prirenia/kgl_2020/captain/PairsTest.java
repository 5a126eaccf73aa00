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

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import league.LeagueServer;

/** Job 3: Make my pair; job 4: Play Off pair. */
@RunWith(RobolectricTestRunner.class)
public class PairsTest {

    @Before
    public void start() {
        startLeague();
    }

    private static String pairs(CaptainRoomActivityNew screen) {
        return texts(screen.findViewById(R.id.scheduleMSLayoutID));
    }

    private static Dialog chooser(View slot) {
        slot.performClick();
        return dialog("Choose Player");
    }

    @Test
    public void makeMyPairOffersUnplacedPlayersAndSaves() {
        CaptainRoomActivityNew screen = openTile("9810000011", "Make my pair", CaptainRoomActivityNew.class);
        assertTrue(pairs(screen).startsWith("Eagles vs Hawks\nDate: "));
        assertTrue(pairs(screen).endsWith("Singles Front Nine\nArjun Mehta\nSingles\nRahul Nair\nFour Ball\nVikram Rao\nDeepak Shah\n"
                + "Foursomes\nKunal Desai\nTarun Bhatt\nGreensomes\nAjay Kapoor\nNitin Chawla\n"));

        View slot = screen.findViewById(R.id.game_1_player_1_name);
        Dialog offered = chooser(slot);
        assertEquals(Arrays.asList("Choose Player", "Sanjay Iyer"), rows(findList(offered.getWindow().getDecorView())));
        press(offered, "Choose Player");
        screen.findViewById(R.id.submit_id).performClick();
        assertTrue(toasted("Please choose first player from Game1"));
        press(chooser(slot), "Sanjay Iyer");

        screen.onBackPressed();
        press(dialog("You have not save the player. Do you want to proceed?"), "No");
        screen.findViewById(R.id.submit_id).performClick();
        assertTrue(toasted("Successfully saved players."));
        assertTrue(screen.isFinishing());
        assertTrue(pairs(openTile("9810000011", "Make my pair", CaptainRoomActivityNew.class)).contains("Singles Front Nine\nSanjay Iyer\n"));
    }

    @Test
    public void makeMyPairRefusesEditingDisabledAndNoMatchTodayAndShowsReadOnlyPairs() throws Exception {
        LeagueServer.data().getJSONArray("matches").getJSONObject(0).put("results", new JSONArray().put("W"));
        tile(ownersRoom("9810000011").get(), "Make my pair");
        dialog("Pairs cannot be changed once play has started");
        LeagueServer.reset();

        LeagueServer.data().getJSONArray("matches").getJSONObject(0).put("date", LocalDate.now().plusDays(1).toString());
        tile(ownersRoom("9810000011").get(), "Make my pair");
        dialog("Your team does not have any match for today!");

        Intent readOnly = new Intent(RuntimeEnvironment.getApplication(), CaptainRoomActivityNew.class)
                .putExtra("editableFieldStatus", "Disable").putExtra("game_1_player_ids", "31")
                .putExtra("participants_list", "[{\"player_id\":\"31\",\"player_name\":\"Manish Gupta\"}]");
        CaptainRoomActivityNew screen = Robolectric.buildActivity(CaptainRoomActivityNew.class, readOnly).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.submit_id).getVisibility());
    }

    @Test
    public void playOffPairIsSavedForTiedMatchOnly() {
        tile(ownersRoom("9810000011").get(), "Play Off pair");
        assertTrue(toasted("The match is not in tie breaking situation."));

        CaptainRoomTieActivity tie = openTile("9810000031", "Play Off pair", CaptainRoomTieActivity.class);
        assertTrue(texts(tie.getWindow().getDecorView()).contains("Falcons\nDate: "));
        press(chooser(tie.findViewById(R.id.tie_player_1_name)), "Ravi Shetty");
        Dialog second = chooser(tie.findViewById(R.id.tie_player_2_name));
        assertFalse(rows(findList(second.getWindow().getDecorView())).contains("Ravi Shetty"));
        press(second, "Gautam Sen");
        tie.findViewById(R.id.tie_submit).performClick();
        assertTrue(toasted("Successfully saved players."));
        assertTrue(tie.isFinishing());
        tie = openTile("9810000031", "Play Off pair", CaptainRoomTieActivity.class);
        assertTrue(texts(tie.getWindow().getDecorView()).contains("Play Off\nRavi Shetty\nGautam Sen\n"));
    }
}
