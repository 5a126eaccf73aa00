package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.follow;
import static com.prirenia.kgl_2020.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.MatchInfoActivity;
import com.prirenia.kgl_2020.activity.NewPlayersRoomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.PreferenceStore;

/** Steps the player-room tests share: the home screen's Player Room for a member who logged in before. */
final class PlayerRoom {

    private PlayerRoom() {
    }

    static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    static MatchInfoActivity matchInfo(String phone) {
        MainActivity home = home();
        PreferenceStore prefs = new PreferenceStore(home);
        prefs.setPlayerPhoneNo(phone);
        prefs.setLoginFlagPlayer("true");
        click(home, "Player Room");
        return follow(home, MatchInfoActivity.class);
    }

    static NewPlayersRoomActivity scorecard(String phone) {
        MatchInfoActivity info = matchInfo(phone);
        info.findViewById(R.id.txt_go_toscorecard).performClick();
        NewPlayersRoomActivity room = follow(info, NewPlayersRoomActivity.class);
        ViewPager pager = room.findViewById(R.id.viewPager2);
        idleUntil(() -> pager.getAdapter() != null && text(page(room, 0), R.id.holenoview).equals("Hole 1"), 10000);
        return room;
    }

    static View page(NewPlayersRoomActivity room, int index) {
        ViewPager pager = room.findViewById(R.id.viewPager2);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** Taps a cell of a grid shown in a dialog or popup. */
    static void pick(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }
}
