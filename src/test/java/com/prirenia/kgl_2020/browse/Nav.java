package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import adapter.PlayedPagerAdapter;
import core.MenuItem;

/** Steps the browsing tests share: the home screen settled, its buttons and tiles, the looper with its clock moving, tabs, lists. */
final class Nav {

    static final String VERSIONS = "http://api.example/LNL2024/sql_data_version_update.php";

    private Nav() {
    }

    /** Starts the league stand-in and the home screen, and lets the home screen's calls settle. */
    static MainActivity start() {
        startLeague();
        MainActivity home = home();
        settle();
        return home;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        // idleUntil runs only when the condition is not already true; the limit is 10000 ms of
        // looper time, in 50 ms steps.
        assertTrue("timed out", condition.getAsBoolean() || idleUntil(condition, 10000, 50));
    }

    static void settle() {
        // The condition never holds, so this always runs the full 1.5 s in 50 ms steps, giving
        // delayed work a chance to run.
        idleUntil(() -> false, 1500, 50);
    }

    /** Taps a home button by its text, or a menu tile ("tile:" and its label), and follows to the screen. */
    static <T extends Activity> T open(MainActivity home, String button, Class<T> screen) {
        // "tile:" is five characters long, hence substring(5).
        if (button.startsWith("tile:")) {
            GridView grid = home.findViewById(R.id.main_menu_grid_view);
            int i = 0;
            while (!((MenuItem) grid.getItemAtPosition(i)).getLabel().equals(button.substring(5))) i++;
            pick(grid, i);
        } else {
            click(home, button);
        }
        return follow(home, screen);
    }

    /** The tab titles, once there are `count` tabs. */
    static String tabs(Activity activity, int id, int count) {
        TabLayout tabs = activity.findViewById(id);
        // Waits for exactly count tabs; a screen that settles on another number times out.
        waitFor(() -> tabs.getTabCount() == count);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < count; i++) titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    /** The list of the pager's first page. */
    static ListView firstPage(Activity activity, int pagerId, int listId) {
        PlayedPagerAdapter pages = (PlayedPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter();
        // The first page's fragment has no view until the looper has run.
        waitFor(() -> pages.getItem(0).getView() != null);
        return pages.getItem(0).getView().findViewById(listId);
    }

    static void waitForRows(AdapterView<?> list, int count) {
        waitFor(() -> hasRows(list, count));
    }

    static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(row(list, i)).contains(text)) return row(list, i);
        }
        // Fails with the text that was sought.
        throw new AssertionError("no row shows " + text);
    }

    static int dialogsShown() {
        // Counts every dialog shown so far, open or closed, so callers compare a count taken
        // before with one taken after.
        return ShadowDialog.getShownDialogs().size();
    }

    /** What the league server answers to a GET of `url`. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
