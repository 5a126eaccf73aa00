package com.prirenia.kgl_2020.captain;

import static com.prirenia.kgl_2020.AppTestSupport.idleUntil;
import static com.prirenia.kgl_2020.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.OwnersRoomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.core.PreferenceStore;

/** Steps of the captain's jobs: the home screen, the Owners room and its tiles, dialogs and rows. */
final class Captain {

    private Captain() {
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The Owners room as the home screen's Captain Room opens it for a kept login of this phone. */
    static ActivityController<OwnersRoomActivity> ownersRoom(String phone) {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setLoginFlag("true");
        prefs.setPlayerPhoneNo(phone);
        MainActivity home = home();
        click(home, "Captain Room");
        return Robolectric.buildActivity(OwnersRoomActivity.class, started(home, OwnersRoomActivity.class)).setup();
    }

    /** The next start of the screen from this activity's app, passing over others started before. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 10000);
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

    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        return rows;
    }

    /** Taps the row of the list that shows the text. */
    static void pick(AdapterView<?> list, String text) {
        int position = rows(list).indexOf(text);
        if (position < 0) throw new AssertionError(text + " not offered");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable text (a button, a tappable label) that shows the text. */
    static View byText(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().equals(text));
    }

    static ListView findList(View root) {
        return (ListView) find(root, v -> v instanceof ListView);
    }

    static void click(Activity activity, String text) {
        byText(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The dialog that shows the text (as text or as a row of its list), once it is up. */
    static Dialog dialog(String text) {
        Dialog[] shown = new Dialog[1];
        boolean up = idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing() && offers(shown[0], text), 10000);
        if (!up) throw new AssertionError("no dialog shows " + text);
        return shown[0];
    }

    private static boolean offers(Dialog dialog, String text) {
        ListView list = findList(dialog.getWindow().getDecorView());
        return list != null && list.getAdapter() != null && rows(list).contains(text) || texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** Presses the dialog's list row or button that shows the text. */
    static void press(Dialog dialog, String text) {
        ListView list = findList(dialog.getWindow().getDecorView());
        if (list != null && list.getAdapter() != null && rows(list).contains(text)) {
            pick(list, text);
        } else {
            byText(dialog.getWindow().getDecorView(), text).performClick();
        }
        idleUntil(() -> !dialog.isShowing(), 3000);
    }

    static boolean toasted(String text) {
        return idleUntil(() -> ShadowToast.showedToast(text), 10000);
    }
}
