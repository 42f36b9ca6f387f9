/*
 * Sizes layouts from the display metrics. getReferenceWidth gives the display's shorter side, and
 * canAdjustColumns compares the current width against it.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    /**
     * The width that layouts choose their column counts for: the display's width in portrait,
     * its shorter side.
     */
    public static int getReferenceWidth(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 470x320 landscape display gives 320 here, the same value it gives in portrait.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True where the screen is wider than the reference width, as in landscape.
     */
    public static boolean canAdjustColumns(Context context) {
        // Equal sides, as on a square display, give false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
