/*
 * Checks what MatchInfoActivity greets a player with and what its txt_go_toscorecard view does.
 * When the player has a match today and both teams have named their pairs, it starts the
 * scorecard. Otherwise the same view finishes the activity and returns home. The members row opens
 * MemberDetailsActivity with no extras.
 */
package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.player.PlayerRoom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MatchInfoActivity;
import com.prirenia.kgl_2020.activity.MemberDetailsActivity;
import com.prirenia.kgl_2020.activity.NewPlayersRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import league.LeagueServer;

/** What the match info screen says to a player with and without a match today. */
@RunWith(RobolectricTestRunner.class)
public class MatchInfoTest {

    @Test
    public void playingTodayContinuesToScorecardAndMembersOpensOwnDetails() {
        startLeague();
        MatchInfoActivity info = matchInfo("9810000013");
        assertTrue(texts(info.getWindow().getDecorView()).contains("Hi Vikram Rao,\nAll the Best for your Match!\nContinue to Scorecard"));
        info.findViewById(R.id.txt_go_toscorecard).performClick();
        assertEquals(NewPlayersRoomActivity.class.getName(), nextIntent(info).getComponent().getClassName());

        info.findViewById(R.id.layout_members).performClick();
        Intent members = nextIntent(info);
        assertEquals(MemberDetailsActivity.class.getName(), members.getComponent().getClassName());
        // No extras are sent. MemberDetailsTest shows that this screen then displays the logged-in
        // player, Vikram Rao.
        assertNull(members.getExtras());
    }

    @Test
    public void noMatchOrOpponentsNotSetReturnsHome() throws Exception {
        startLeague();
        // This member, Sanjay Iyer, has no match today, so the greeting offers only a return home.
        MatchInfoActivity info = matchInfo("9810000014");
        assertTrue(texts(info.getWindow().getDecorView()).contains("Hi Sanjay Iyer,\nYou do not have any match scheduled for today\nReturn to Home Page"));
        info.findViewById(R.id.txt_go_toscorecard).performClick();
        assertTrue(info.isFinishing());

        // The Hawks have not named their players for today's match yet.
        LeagueServer.data().getJSONArray("matches").getJSONObject(0).getJSONObject("pairs").remove("2");
        // The removal above changes the server's data in place. A new MatchInfoActivity for the
        // same player therefore finds only one side's pairs and refuses the scorecard.
        info = matchInfo("9810000013");
        assertTrue(texts(info.getWindow().getDecorView()).contains("Hi Vikram Rao,\nAll the Best for your Match! You cannot proceed to the scorecard as the Opponent team's player details are not submitted yet\nReturn to Home Page"));
        info.findViewById(R.id.txt_go_toscorecard).performClick();
        assertTrue(info.isFinishing());
    }
}
