/*
 * Checks the Referee and Marshall screen: two tabs, and the first person listed in the first tab.
 * The screen downloads on the first open and uses its stored copy afterwards, including offline.
 * tabsAndFirstPerson reduces the screen to one string compared with SHOWN. Counting shown dialogs
 * tells a download (one more dialog) from none.
 */
package com.prirenia.kgl_2020.browse;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static org.junit.Assert.*;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;

/** Referee and Marshall: a tab per marshal group, downloaded for a new version, else (or offline) from the cache. */
@RunWith(RobolectricTestRunner.class)
public class MarshalTest {

    /**
     * Expected form: the two tab titles joined by a comma, then ": ", then the first line of the
     * first row's text.
     */
    static final String SHOWN = "Marshals,Referees: Joseph Thomas";

    /**
     * Waits for two tabs, then for the first pager page's list, and keeps only the text before the
     * first newline of row 0.
     */
    static String tabsAndFirstPerson(MarshalAndRefreeActivity marshals) {
        return Nav.tabs(marshals, R.id.tab_layout, 2) + ": "
                + texts(row(Nav.firstPage(marshals, R.id.viewpager, R.id.list), 0)).split("\n")[0];
    }

    @Test
    public void firstOpenDownloadsTheMarshalsAndAnUnchangedVersionShowsTheCache() throws Exception {
        MainActivity home = Nav.start();
        int shown = Nav.dialogsShown();
        MarshalAndRefreeActivity marshals = Nav.open(home, "tile:Referee And \n Marshall", MarshalAndRefreeActivity.class);
        assertEquals(SHOWN, tabsAndFirstPerson(marshals));
        assertEquals("Referee and Marshall", text(marshals, R.id.activity_title));
        assertEquals("download", shown + 1, Nav.dialogsShown());
        // Entry 7 of the comma-separated version reply must be what the screen stored as its
        // marshal version after downloading.
        assertEquals(Nav.get(Nav.VERSIONS).split(",")[7], new PreferenceStore(marshals).getMarshalOldVersion());
        marshals.finish();

        shown = Nav.dialogsShown();
        // The second open finds that stored version unchanged and is expected to show no new
        // dialog.
        assertEquals(SHOWN, tabsAndFirstPerson(Nav.open(home, "tile:Referee And \n Marshall", MarshalAndRefreeActivity.class)));
        assertEquals("no download", shown, Nav.dialogsShown());
    }

    @Test
    public void offlineShowsTheCachedMarshals() {
        // Opened online only so the screen stores its copy; the returned text is ignored.
        tabsAndFirstPerson(Nav.open(Nav.start(), "tile:Referee And \n Marshall", MarshalAndRefreeActivity.class));
        online(false);
        // Built directly after going offline and expected to show the same tabs and person from
        // what the first open stored.
        assertEquals(SHOWN, tabsAndFirstPerson(Robolectric.buildActivity(MarshalAndRefreeActivity.class).setup().get()));
    }
}
