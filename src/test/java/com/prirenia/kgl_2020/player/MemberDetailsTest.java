/*
 * Opens the logged-in player's own details from match info and checks several parts of the screen:
 * the handicap badge and its colour, the first tab, a two-step walkthrough and the list of played
 * matches. It then opens the screen a second time to check that the walkthrough does not come
 * back.
 */
package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.player.PlayerRoom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MatchInfoActivity;
import com.prirenia.kgl_2020.activity.MemberDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The logged-in player's own details from the match info screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailsTest {

    /**
     * open waits until the name reads "Vikram Rao", so callers must have logged in as 9810000013.
     */
    private static MemberDetailsActivity open(MatchInfoActivity info) {
        info.findViewById(R.id.layout_members).performClick();
        MemberDetailsActivity details = follow(info, MemberDetailsActivity.class);
        TextView name = details.findViewById(R.id.text_moninee_name);
        assertTrue(idleUntil(() -> name.getText().toString().equals("Vikram Rao"), 10000));
        return details;
    }

    @Test
    public void ownDetailsShowHandicapOnTeeColourPlayedMatchesAndWalkthroughOnce() {
        startLeague();
        MatchInfoActivity info = matchInfo("9810000013");
        MemberDetailsActivity details = open(info);
        TextView handicap = details.findViewById(R.id.text_colour);
        assertEquals("18", handicap.getText().toString());
        // The handicap badge is a GradientDrawable whose fill is the tee-off colour, white for
        // this player.
        assertEquals(Color.WHITE, ((GradientDrawable) handicap.getBackground()).getColor().getDefaultColor());
        TabLayout tabs = details.findViewById(R.id.tabs);
        assertEquals("Current Year", tabs.getTabAt(0).getText().toString());

        // The walkthrough items are posted with a delay, so the looper is advanced 500 ms before
        // each one is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(details.getWindow().getDecorView()).contains("Tee off colours\nGOT IT"));
        click(details, "GOT IT");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(details.getWindow().getDecorView()).contains("Details of matches played\nGOT IT"));
        click(details, "GOT IT");
        String shown = texts(details.getWindow().getDecorView());
        // After the second GOT IT, nothing is left to show.
        assertFalse(shown.contains("GOT IT"));
        assertTrue(shown.contains("Four Ball\nEagles vs Falcons\nPartner: Sanjay Iyer\nWon 7&5"));

        // The second open starts from the same match info screen. The walkthrough must stay
        // hidden, so its shown state outlives the first details activity.
        MemberDetailsActivity again = open(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(texts(again.getWindow().getDecorView()).contains("GOT IT"));
    }
}
