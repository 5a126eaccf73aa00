/*
 * Tests SurfaceOverlayHelper: whether a theme turns the overlay on, how the overlay alpha grows
 * with elevation and density, and that compositing keeps the colour's alpha. Two constructors are
 * used. One reads a themed context; the other takes the enabled flag, three colours and a density
 * directly.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.prirenia.kgl_2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceOverlayHelperTest {

    @Test
    public void appThemeHasNoOverlaySoColoursStay() {
        SurfaceOverlayHelper helper = new SurfaceOverlayHelper(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertFalse(helper.isEnabled());
        // AppTheme leaves the helper disabled, so white at elevation 8 comes back unchanged.
        assertEquals(Color.WHITE, helper.applyOverlay(Color.WHITE, 8f));
    }

    @Test
    public void darkMaterialThemeTintsOnlyTheSurface() {
        SurfaceOverlayHelper helper = new SurfaceOverlayHelper(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents));
        assertTrue(helper.isEnabled());
        int surface = Color.parseColor("#121212");
        // On the dark Material theme, #121212 at elevation 16 changes and at elevation 0 does not.
        // Red, which is not the surface colour, is left alone even at elevation 16.
        assertNotEquals(surface, helper.applyOverlay(surface, 16f));
        assertEquals(surface, helper.applyOverlay(surface, 0f));
        assertEquals(Color.RED, helper.applyOverlay(Color.RED, 16f));
    }

    @Test
    public void overlayAlphaFollowsElevationAndDensity() {
        SurfaceOverlayHelper helper = new SurfaceOverlayHelper(true, Color.WHITE, Color.BLACK, Color.WHITE, 2f);
        // The expected alpha for elevation 4 at density 2 is (4.5 × ln(1 + 2) + 2) / 100, about
        // 0.0694. The 2 inside log1p equals elevation 4 divided by density 2.
        assertEquals((4.5f * Math.log1p(2) + 2) / 100, helper.calculateOverlayAlpha(4f), 1e-4);
        assertTrue(helper.calculateOverlayAlpha(40f) > helper.calculateOverlayAlpha(4f));
        // Zero elevation and zero density both give exactly 0, checked with no tolerance.
        assertEquals(0f, helper.calculateOverlayAlpha(0f), 0f);
        assertEquals(0f, new SurfaceOverlayHelper(true, Color.WHITE, Color.BLACK, Color.WHITE, 0f)
                .calculateOverlayAlpha(4f), 0f);
    }

    @Test
    public void compositeKeepsTheColoursAlphaAndDisabledChangesNothing() {
        SurfaceOverlayHelper helper = new SurfaceOverlayHelper(true, Color.BLACK, Color.BLUE, Color.WHITE, 1f);
        int halfWhite = Color.argb(0x80, 255, 255, 255);
        int composited = helper.compositeOverlay(halfWhite, 10f);
        // Half-transparent white keeps alpha 0x80 after compositing. Its RGB, forced opaque, must
        // differ from plain white, so only the colour channels are tinted.
        assertEquals(0x80, Color.alpha(composited));
        assertNotEquals(Color.rgb(255, 255, 255), composited | 0xff000000);
        // With the enabled flag false, applyOverlay returns the input colour untouched.
        assertEquals(Color.WHITE, new SurfaceOverlayHelper(false, Color.BLACK, Color.BLUE, Color.WHITE, 1f)
                .applyOverlay(Color.WHITE, 10f));
    }
}
