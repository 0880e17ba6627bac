package cz.dorvezo.util;

import android.util.DisplayMetrics;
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
        return dp(AndroidUtil.getResources().getDisplayMetrics(), dp);
    }

    /**
     * Density-independent pixels to whole pixels (rounded), with the given display metrics.
     */
    public static int dp(DisplayMetrics displayMetrics, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }
}
