package cz.dorvezo.util;

import android.util.TypedValue;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Unit conversion with the display metrics of the current context.
 */
public final class Units {
    private Units() {
    }

    /**
     * Density-independent pixels to whole pixels (rounded).
     */
    public static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, AndroidUtil.getResources().getDisplayMetrics()));
    }
}
