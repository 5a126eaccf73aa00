/*
 * Checks the sponsors grid, a sponsor's details and website screens, and the grid's refresh.
 * openSponsors opens the grid from its home tile and waits for three cells, and openSponsor clicks
 * cell i and follows to the details screen. The website screen is built from the intent the
 * details screen starts. Its loading dialog must close when that screen is recreated. A sponsor
 * without a website gets a toast instead of a new screen.
 */
package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import league.LeagueServer;

/** Sponsors: the grid and its refresh; a sponsor's details and website. */
@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

    /**
     * Each call starts the home screen anew, so the grid always comes from the server's current
     * sponsor list.
     */
    static SponsorsActivity openSponsors() {
        SponsorsActivity sponsors = Nav.open(Nav.start(), "tile:Sponsors", SponsorsActivity.class);
        GridView grid = sponsors.findViewById(R.id.sponsors_grid);
        // Waits until the grid's adapter reports 3 cells.
        Nav.waitForRows(grid, 3);
        return sponsors;
    }

    static SponsorDetails openSponsor(SponsorsActivity sponsors, int i) {
        GridView grid = sponsors.findViewById(R.id.sponsors_grid);
        row(grid, i).performClick();
        return follow(sponsors, SponsorDetails.class);
    }

    @Test
    public void gridRefreshesAndASponsorShowsItsDetailsAndWebsite() throws Exception {
        SponsorsActivity sponsors = openSponsors();
        // The title's parent holds the title and the Refresh label; texts ends each visible text
        // with a newline.
        assertEquals("Sponsors & Partners\nRefresh\n", texts((View) sponsors.findViewById(R.id.nav_title).getParent()));
        SponsorDetails details = openSponsor(sponsors, 0);
        assertEquals("Greenway Motors", text(details, R.id.home_tv));
        assertEquals("Title sponsor of the league.", text(details, R.id.description_tv));
        assertEquals("Car dealership with showrooms across the city since 1998.", text(details, R.id.company_profile_tv));
        // The image address is checked as the intent extra the details screen received, not as a
        // loaded image.
        assertEquals("http://league.example/LNL2024/images/sponsor_1.png", details.getIntent().getStringExtra("sponsor_image"));

        click(details, "Visit Website");
        // The website screen is built from the intent that Visit Website produced, fetched with
        // nextIntent, and fully set up.
        ActivityController<SponsorWebsite> opened = Robolectric.buildActivity(SponsorWebsite.class, nextIntent(details)).setup();
        SponsorWebsite website = opened.get();
        assertEquals("Greenway Motors", text(website, R.id.home_tv));
        String url = shadowOf((WebView) website.findViewById(R.id.sponsor_webview)).getLastLoadedUrl();
        assertEquals("http://app.example/sponsors/sponsor_1.html", url);
        assertTrue(Nav.get(url).contains("Car dealership with showrooms"));
        // The latest shown dialog is taken as the website screen's loading dialog. recreate
        // destroys that screen and builds a new one, by which time this dialog must be closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        opened.recreate();
        assertFalse("closed with its screen", loading.isShowing());

        // The second sponsor is removed on the server. Clicking nav_add then reloads the grid,
        // which must settle at two cells.
        LeagueServer.data().getJSONArray("sponsors").remove(1);
        sponsors.findViewById(R.id.nav_add).performClick();
        GridView grid = sponsors.findViewById(R.id.sponsors_grid);
        Nav.waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void aSponsorWithoutWebsiteSaysDidntFound() {
        // Cell 2 is the sponsor with no website address.
        SponsorDetails details = openSponsor(openSponsors(), 2);
        assertEquals("Birdie Cafe", text(details, R.id.home_tv));
        click(details, "Visit Website");
        assertEquals("Didn't found", toast());
    }
}
