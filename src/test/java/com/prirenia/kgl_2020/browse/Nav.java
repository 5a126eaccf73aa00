package com.prirenia.kgl_2020.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirenia.kgl_2020.AppTestSupport;
import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import adapter.PlayedPagerAdapter;
import core.MenuItem;

/** Steps the browsing tests share: the home screen and its buttons, views by text, tabs, lists, the network. */
final class Nav {

    static final String VERSIONS = "http://api.example/LNL2024/sql_data_version_update.php";

    private Nav() {
    }

    static MainActivity home() {
        AppTestSupport.startLeague();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return home;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps a home button by its text, or a menu tile ("tile:" and its label), and follows to the screen. */
    static <T extends Activity> T open(MainActivity home, String button, Class<T> screen) {
        if (button.startsWith("tile:")) {
            GridView grid = home.findViewById(R.id.main_menu_grid_view);
            int i = 0;
            while (!((MenuItem) grid.getItemAtPosition(i)).getLabel().equals(button.substring(5))) i++;
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        } else {
            click(home, button);
        }
        return AppTestSupport.follow(home, screen);
    }

    /** The shown view whose text or content description is `text`. */
    static View view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(root.getContentDescription()))) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void click(Activity activity, String text) {
        View found = view(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        found.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tab titles, once there are `count` tabs. */
    static String tabs(Activity activity, int id, int count) {
        TabLayout tabs = activity.findViewById(id);
        waitFor(() -> tabs.getTabCount() == count);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < count; i++) titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    /** The list of the pager's first page. */
    static ListView firstPage(Activity activity, int pagerId, int listId) {
        PlayedPagerAdapter pages = (PlayedPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter();
        waitFor(() -> pages.getItem(0).getView() != null);
        return pages.getItem(0).getView().findViewById(listId);
    }

    static void waitForRows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Row `i` of a list, as its adapter draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppTestSupport.texts(row(list, i)).contains(text)) return row(list, i);
        }
        throw new AssertionError("no row shows " + text);
    }

    static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** What the league server answers to a GET of `url`. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
