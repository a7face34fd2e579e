/*
 * Reads the display metrics of the context's resources to give the screen size in pixels and to
 * turn dp values into pixels.
 */
package com.dradaria.infra.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measurement helpers
 */
public class DisplayUtils {

    /**
     * Screen size in pixels
     */
    public static class ScreenSize {
        public final int width;
        public final int height;

        ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Convert density independent pixels to pixels, rounded
     */
    public static int dpToPx(Context context, int dp) {
        // Multiplies by the density and rounds to the nearest pixel; with a density of 1.5, 3 dp
        // gives 4.5, which Math.round makes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
