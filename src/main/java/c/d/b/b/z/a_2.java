package c.d.b.b.z;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Reads the elevation overlay settings once from the theme; a missing attribute falls back to
 * false for the flag and 0 for both colors.
 */
public class a_2 {
    // whether the elevation overlay is enabled in the theme
    public final boolean a;
    // overlay color from the theme
    public final int b_4;
    // surface color from the theme
    public final int c_4;
    // screen density
    public final float d;

    public a_2(Context context) {
        a = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        b_4 = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        c_4 = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        d = context.getResources().getDisplayMetrics().density;
    }
}
