/*
 * Checks the Owners room reached with a kept login: which tiles each role sees, the team logo, the
 * Assign admin flow, and the Schedule and Results tiles opening their detail screens. Each test
 * begins with startLeague in start. ownersRoom stores the login for a number and builds the room
 * from the intent the home screen started. loaded waits for a list to hold a given number of rows
 * before it is used.
 */
package com.prirenia.kgl_2020.captain;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.captain.Captain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.CaptainScheduleActivity;
import com.prirenia.kgl_2020.activity.NewOwnerActivity;
import com.prirenia.kgl_2020.activity.OwnerResultActivity;
import com.prirenia.kgl_2020.activity.OwnersRoomActivity;
import com.prirenia.kgl_2020.activity.ResultDetails;
import com.prirenia.kgl_2020.activity.ScheduleDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The Owners room; Assign admin; the Schedule and Results tiles. */
@RunWith(RobolectricTestRunner.class)
public class OwnersRoomTest {

    @Before
    public void start() {
        startLeague();
    }

    /**
     * Fails the test if the list does not reach count rows within the wait, rather than returning
     * a half-filled list.
     */
    private static ListView loaded(Activity screen, int list, int count) {
        ListView view = screen.findViewById(list);
        assertTrue(idleUntil(() -> hasRows(view, count), 10000));
        return view;
    }

    @Test
    public void showsTeamLogoAndTilesByRole() {
        OwnersRoomActivity room = ownersRoom("9810000011").get();
        // The owner's number sees six tiles including Assign admin; the admin's number below sees
        // the same tiles without it.
        assertEquals(Arrays.asList("My team", "Schedule", "Results", "Make my pair", "Assign admin", "Play Off pair"), tiles(room));
        assertTrue(texts(room.getWindow().getDecorView()).startsWith("Eagles\n"));
        ImageView logo = room.findViewById(R.id.imgLogo);
        // The logo counts as loaded once the ImageView holds a BitmapDrawable.
        assertTrue(idleUntil(() -> logo.getDrawable() instanceof BitmapDrawable, 10000));

        OwnersRoomActivity adminRoom = ownersRoom("9810000012").get();
        assertEquals(Arrays.asList("My team", "Schedule", "Results", "Make my pair", "Play Off pair"), tiles(adminRoom));
    }

    @Test
    public void assignAdminMakesMemberAdminAndRoomReloadsRole() {
        ActivityController<OwnersRoomActivity> room = ownersRoom("9810000011");
        tile(room.get(), "Assign admin");
        NewOwnerActivity assign = open(room.get(), NewOwnerActivity.class);
        // The room is paused and stopped as if covered by the assign screen, so restart and resume
        // below run the path that reloads the role.
        room.pause().stop();
        // Waits for all nine members before picking one.
        pick(loaded(assign, R.id.member_list, 9), "Vikram Rao");
        // Confirming makes the member admin; the toast and the assign screen finishing show the
        // change was saved.
        press(dialog("Do you want to make Vikram Rao the admin?"), "Yes");
        assertTrue(toasted("Vikram Rao is now the admin of Eagles"));
        assertTrue(assign.isFinishing());

        room.restart().resume();
        // After the change, the owner's room drops to four tiles without Make my pair and Play Off
        // pair. The member's own number, now an admin, sees five.
        assertTrue(idleUntil(() -> tiles(room.get()).size() == 4, 10000));
        assertEquals(Arrays.asList("My team", "Schedule", "Results", "Assign admin"), tiles(room.get()));
        assertEquals(5, tiles(ownersRoom("9810000013").get()).size());
    }

    @Test
    public void scheduleOpensMatchAndResultsOpenResult() {
        CaptainScheduleActivity schedule = openTile("9810000011", "Schedule", CaptainScheduleActivity.class);
        // Two matches, each row ending with its pairing text, in the order the league data lists
        // them.
        ListView matches = loaded(schedule, R.id.scheduleList, 2);
        assertTrue(rows(matches).get(0).endsWith("Eagles vs Hawks"));
        assertTrue(rows(matches).get(1).endsWith("Eagles vs Ospreys"));
        // Clicking a row must start ScheduleDetails; open builds it from that intent.
        row(matches, 0).performClick();
        assertTrue(texts(open(schedule, ScheduleDetails.class).getWindow().getDecorView()).contains("Eagles"));

        OwnerResultActivity results = openTile("9810000011", "Results", OwnerResultActivity.class);
        ListView played = loaded(results, R.id.resultsList, 1);
        assertTrue(rows(played).get(0).contains("Eagles vs Falcons"));
        // Clicking the played match must start ResultDetails, whose text names the winner.
        row(played, 0).performClick();
        assertTrue(texts(open(results, ResultDetails.class).getWindow().getDecorView()).contains("Eagles won"));
    }
}
