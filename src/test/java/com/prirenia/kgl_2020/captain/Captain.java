package com.prirenia.kgl_2020.captain;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.OwnersRoomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.PreferenceStore;

/** Steps of the captain's jobs: the Owners room and its tiles, the next screen, dialogs and toasts. */
final class Captain {

    private Captain() {
    }

    /** The Owners room as the home screen's Captain Room opens it for a kept login of this phone. */
    static ActivityController<OwnersRoomActivity> ownersRoom(String phone) {
        // The kept login is written before the home screen is built, so its Captain Room opens the
        // Owners room and not the login screen.
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setLoginFlag("true");
        prefs.setPlayerPhoneNo(phone);
        MainActivity home = home();
        click(home, "Captain Room");
        return Robolectric.buildActivity(OwnersRoomActivity.class, started(home, OwnersRoomActivity.class)).setup();
    }

    /** The next start of the screen from this activity's app, passing over others started before. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // A one-slot array, because the lambda below may only capture effectively final locals.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Each call removes one started intent. Starts of other screens are dropped here, and
            // starts after the match stay queued for the next call.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 10000);
        // Reached when no matching start shows up within the 10 s wait.
        if (found[0] == null) throw new AssertionError(screen.getSimpleName() + " not started");
        return found[0];
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    static <T extends Activity> T openTile(String phone, String label, Class<T> screen) {
        OwnersRoomActivity room = ownersRoom(phone).get();
        tile(room, label);
        return open(room, screen);
    }

    static List<String> tiles(Activity room) {
        return rows(room.findViewById(R.id.gridView));
    }

    static void tile(Activity room, String label) {
        pick(room.findViewById(R.id.gridView), label);
    }

    /** Presses the dialog's list row or button that shows the text. */
    static void press(Dialog dialog, String text) {
        // A list row showing exactly the text wins. Otherwise a button with that text is clicked.
        ListView list = findList(dialog.getWindow().getDecorView());
        if (list != null && list.getAdapter() != null && rows(list).contains(text)) {
            pick(list, text);
        } else {
            click(dialog.getWindow().getDecorView(), text);
        }
        // The result is not checked, so a dialog that stays open, such as a refused OTP, does not
        // fail here.
        idleUntil(() -> !dialog.isShowing(), 3000);
    }

    static boolean toasted(String text) {
        return idleUntil(() -> ShadowToast.showedToast(text), 10000);
    }
}
