/*
 * Starts the app from SplashActivity with LeagueServer running. It checks that the splash screen
 * saved the screen width and height and replaced the dummy registration id. It then follows the
 * splash screen's started intent into MainActivity and checks that its grid has nine tiles.
 * Finally it prints the home screen's visible texts and saves a PNG of it under target.
 */
package com.prirenia.kgl_2020;

import static com.prirenia.kgl_2020.AppTestSupport.follow;
import static com.prirenia.kgl_2020.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.core.PreferenceStore;

/** The start: SplashActivity, then the home screen (the README's start command runs this). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashStoresScreenAndTokenThenOpensHomeWithNineTiles() throws Exception {
        AppTestSupport.startLeague();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PreferenceStore prefs = new PreferenceStore(splash);
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, prefs.getDeviceWidth());
        assertEquals(splash.getResources().getDisplayMetrics().heightPixels, prefs.getDeviceHeight());
        // Idles the main looper for up to 3 seconds until the registration id is no longer dummy;
        // the assert fails if it never changes.
        assertTrue(idleUntil(() -> !prefs.getRegistrationId().equals("dummy"), 3000));

        MainActivity home = follow(splash, MainActivity.class);
        GridView grid = home.findViewById(R.id.main_menu_grid_view);
        assertEquals(9, grid.getAdapter().getCount());
        // The condition is always false, so this idles for the full 3 seconds and lets pending
        // work settle before the screen is read.
        idleUntil(() -> false, 3000);

        System.out.println("---- home screen ----");
        System.out.print(AppTestSupport.texts(home.getWindow().getDecorView()));
        // The path is relative, so the file lands in target under the working directory; savePng
        // creates the folder if needed.
        File png = new File("target/home.png");
        AppTestSupport.savePng(home, png);
        System.out.println("---- saved " + png.getAbsolutePath());
    }
}
