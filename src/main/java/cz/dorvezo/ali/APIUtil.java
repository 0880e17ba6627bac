package cz.dorvezo.ali;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.function.Supplier;

/**
 * Runs code only on devices at or above an API level.
 */
public final class APIUtil {
    private APIUtil() {
    }

    public static void ifAPI(int api, @NonNull Runnable runnable) {
        if (Build.VERSION.SDK_INT >= api) runnable.run();
    }

    public static <T> T ifAPIOrElse(int api, @NonNull Supplier<T> runnable, T orElse) {
        return Build.VERSION.SDK_INT >= api ? runnable.get() : orElse;
    }
}
