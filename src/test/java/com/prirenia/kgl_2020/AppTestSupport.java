package com.prirenia.kgl_2020;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.kgl_2020.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import league.LeagueServer;

/** Shared steps of the tests: the league stand-in, the home screen, waiting on the main looper, reading and tapping screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Reset follows start, so each test begins from the server's reset state whatever an earlier
     * test left.
     */
    public static void startLeague() {
        LeagueServer.start();
        LeagueServer.reset();
    }

    /** The home screen, opened directly; notifications are allowed, so it asks for nothing. */
    public static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        return idleUntil(condition, timeoutMs, 0);
    }

    /** The same, the looper's clock moving on by stepMs each round (for what the app posts with a delay). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs, long stepMs) {
        // The timeout is wall-clock time, not looper time. Each round idles the looper, checks,
        // then sleeps 25 ms so other threads can post their answers; 3000 ms allows at most about
        // 120 rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // With stepMs 0 only tasks already due run. A positive step also moves the looper
            // clock, releasing delayed posts.
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            else shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once and reports failure.
                return false;
            }
        }
        // One last check, so a condition that turned true during the final sleep still counts.
        return condition.getAsBoolean();
    }

    public static void idleFor(long ms) {
        // The condition never holds, so this always waits the full ms.
        idleUntil(() -> false, ms);
    }

    /** Starts the activity that `from` asked for, waiting for the request first. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // A one-element array because the lambda cannot assign a local. getNextStartedActivity
        // removes the intent it returns, so it is captured in the same call that tests it.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        if (next[0] == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        // Built from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    public static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        // Null if nothing was started within 10 seconds.
        return next[0];
    }

    /** Every shown text of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible or gone views are skipped along with their whole subtree, and empty texts add
        // no line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first shown view, depth first, that passes the test. */
    public static View find(View root, Predicate<View> test) {
        // Depth first, in child order. A view that is not visible hides all its children from the
        // search.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Matches either a TextView's exact text or the content description, whatever the view
        // type.
        return view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()));
    }

    /** The shown view whose text or content description is `text`. */
    public static View view(View root, String text) {
        return find(root, v -> shows(v, text));
    }

    /** Clicks the shown clickable view (a button, a tappable label) whose text or content description is `text`. */
    public static void click(View root, String text) {
        // Only clickable views count, so a label with the same text but no click handler is passed
        // over.
        View found = find(root, v -> v.isClickable() && shows(v, text));
        if (found == null) throw new AssertionError("nothing shows " + text);
        found.performClick();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static ListView findList(View root) {
        return (ListView) find(root, v -> v instanceof ListView);
    }

    /** Row `i` of a list, as its adapter draws it. */
    public static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a fresh row; it is not the row on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** The shown text of each row. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(row(list, i)).trim());
        return rows;
    }

    public static boolean hasRows(AdapterView<?> list, int count) {
        return list.getAdapter() != null && list.getAdapter().getCount() == count;
    }

    /** Taps row `i` of a list, a grid or a dialog's list. */
    public static void pick(AdapterView<?> list, int i) {
        // The position doubles as the item id.
        list.performItemClick(row(list, i), i, i);
    }

    /** Taps the row that shows the text. */
    public static void pick(AdapterView<?> list, String text) {
        // Matches the whole row text exactly. A row holding several texts joins them with newlines
        // and is trimmed at the ends.
        int position = rows(list).indexOf(text);
        if (position < 0) throw new AssertionError(text + " not offered");
        pick(list, position);
    }

    private static boolean offers(Dialog dialog, String text) {
        View window = dialog.getWindow().getDecorView();
        ListView list = findList(window);
        // True if a list row equals the text, or if any shown text contains it as a substring.
        return list != null && list.getAdapter() != null && rows(list).contains(text) || texts(window).contains(text);
    }

    /** The showing dialog, newest first, that shows the text (as text or as a row of its list), else null. */
    public static Dialog shownDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, and only dialogs still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && offers(shown.get(i), text)) return shown.get(i);
        }
        return null;
    }

    /** The same, once it is up. */
    public static Dialog dialog(String text) {
        Dialog[] shown = new Dialog[1];
        if (!idleUntil(() -> (shown[0] = shownDialog(text)) != null, 10000)) throw new AssertionError("no dialog shows " + text);
        return shown[0];
    }

    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read; none, or a dismissed one, gives "".
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means no active network, so the app sees itself offline.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at full screen size first, so a window not yet laid out still
        // draws.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
