/*
 * Shared steps for the player-room tests. matchInfo writes a phone number and the login flag into
 * PreferenceStore so that Player Room opens MatchInfoActivity without the login form. scorecard
 * goes on from there and waits until page 0 shows "Hole 1". page reads one hole page's view
 * through the pager's adapter.
 */
package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.*;

import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.MatchInfoActivity;
import com.prirenia.kgl_2020.activity.NewPlayersRoomActivity;

import app.core.PreferenceStore;

/** Steps the player-room tests share: the home screen's Player Room for a member who logged in before. */
final class PlayerRoom {

    private PlayerRoom() {
    }

    static MatchInfoActivity matchInfo(String phone) {
        MainActivity home = home();
        PreferenceStore prefs = new PreferenceStore(home);
        prefs.setPlayerPhoneNo(phone);
        // The flag must be the string "true", the value a real OTP login stores.
        prefs.setLoginFlagPlayer("true");
        click(home, "Player Room");
        return follow(home, MatchInfoActivity.class);
    }

    static NewPlayersRoomActivity scorecard(String phone) {
        MatchInfoActivity info = matchInfo(phone);
        info.findViewById(R.id.txt_go_toscorecard).performClick();
        NewPlayersRoomActivity room = follow(info, NewPlayersRoomActivity.class);
        ViewPager pager = room.findViewById(R.id.viewPager2);
        // The result of idleUntil is not checked here. A scorecard that never loads shows up in
        // the caller's own assertions.
        idleUntil(() -> pager.getAdapter() != null && text(page(room, 0), R.id.holenoview).equals("Hole 1"), 10000);
        return room;
    }

    static View page(NewPlayersRoomActivity room, int index) {
        ViewPager pager = room.findViewById(R.id.viewPager2);
        // getView returns null until the fragment's view has been created. This is why callers
        // wait on page views rather than reading them at once.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }
}
