/*
 * Lightens surface colours according to elevation, using the Material theme's overlay settings.
 * applyOverlay changes a colour only when the overlay is enabled in the theme and the colour,
 * ignoring its alpha, equals the theme surface colour. In that case compositeOverlay layers the
 * overlay colour at an alpha from calculateOverlayAlpha, optionally adds a faint accent tint, and
 * keeps the input's transparency. All state is fixed at construction.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class SurfaceOverlayHelper {

    /**
     * Math.round(5.1) gives 5, so the accent tint is drawn at an alpha of 5 out of 255.
     */
    private static final int OVERLAY_ACCENT_ALPHA = (int) Math.round(5.1);

    private final float density;
    private final int elevationOverlayColor;
    private final int overlayAccentColor;
    private final int surfaceColor;
    private final boolean enabled;

    public SurfaceOverlayHelper(Context context) {
        // Reads the four theme values, falling back to disabled and transparent when an attribute
        // is missing, plus the display density used to turn pixels into dp.
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, Color.TRANSPARENT),
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, Color.TRANSPARENT),
                MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT),
                context.getResources().getDisplayMetrics().density);
    }

    private boolean isSurfaceColor(int color) {
        // The alpha is forced to 255 before comparing, so a translucent surface colour still
        // matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // Guards the division below and gives no overlay at zero or negative elevation.
        if (density <= 0 || elevation <= 0) {
            return 0;
        }
        float elevationDp = elevation / density;
        // Example: 8 px at density 2 is 4 dp, and 4.5 * ln(5) + 2 is about 9.24, so about 0.092 is
        // returned; min keeps the result at most 1.
        float alphaOverlayPct = 4.5f * (float) Math.log1p(elevationDp) + 2;
        return Math.min(alphaOverlayPct / 100, 1);
    }

    public int compositeOverlay(int color, float elevation) {
        // Apply overlay layer for background and surface colors as elevation increases
        float alpha = calculateOverlayAlpha(elevation);
        int originalAlpha = Color.alpha(color);
        // The colour is layered as opaque and its own alpha is restored at the end, so the overlay
        // never changes its transparency.
        color = ColorUtils.setAlphaComponent(color, 255);
        int compositedColor = MaterialColors.layer(color, elevationOverlayColor, alpha);
        // The tint layer is skipped at zero elevation and when no overlay accent colour is themed.
        if (alpha > 0 && overlayAccentColor != Color.TRANSPARENT) {
            int accentColor = ColorUtils.setAlphaComponent(overlayAccentColor, OVERLAY_ACCENT_ALPHA);
            compositedColor = MaterialColors.layer(compositedColor, accentColor);
        }
        return ColorUtils.setAlphaComponent(compositedColor, originalAlpha);
    }

    public int applyOverlay(int color, float elevation) {
        // Colours other than the theme surface, or any colour when the overlay is disabled, are
        // returned unchanged.
        return (enabled && isSurfaceColor(color)) ? compositeOverlay(color, elevation) : color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Takes the resolved values directly, so a helper can be built without reading a theme.
     */
    public SurfaceOverlayHelper(
            boolean enabled,
            int elevationOverlayColor,
            int overlayAccentColor,
            int surfaceColor,
            float density) {
        this.enabled = enabled;
        this.elevationOverlayColor = elevationOverlayColor;
        this.overlayAccentColor = overlayAccentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }
}
