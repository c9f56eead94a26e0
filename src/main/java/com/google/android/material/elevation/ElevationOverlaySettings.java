package com.google.android.material.elevation;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Reads the elevation overlay settings once from the theme; a missing attribute falls back to
 * false for the flag and 0 for both colors.
 */
public class ElevationOverlaySettings {
    // whether the elevation overlay is enabled in the theme
    public final boolean elevationOverlayEnabled;
    // overlay color from the theme
    public final int elevationOverlayColor;
    // surface color from the theme
    public final int colorSurface;
    // screen density
    public final float displayDensity;

    /**
     * The fields are final and read once, so a theme change is only seen by a new instance.
     */
    public ElevationOverlaySettings(Context context) {
        elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Density comes from the resources' display metrics, not from a theme attribute.
        displayDensity = context.getResources().getDisplayMetrics().density;
    }
}
