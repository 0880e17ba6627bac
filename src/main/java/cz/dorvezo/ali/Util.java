package cz.dorvezo.ali;

import androidx.annotation.NonNull;

import java.text.NumberFormat;

public final class Util {
    private Util() {
    }

    /**
     * Greatest common divisor of all values; 0 for an empty array.
     */
    public static int gcd(@NonNull int... values) {
        int result = 0;
        for (int v : values) {
            result = gcd(result, Math.abs(v));
        }
        return result;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            final int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /**
     * Formats a percentage value (50 means 50 %) in the default locale with the given number of
     * fraction digits.
     */
    @NonNull
    public static String formatPercentage(double percentage, int fractionDigits) {
        final NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(percentage / 100.0);
    }
}
