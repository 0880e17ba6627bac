package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;

import androidx.annotation.Nullable;

/**
 * Short component names for the log.
 */
public final class ComponentNameUtil {

    private ComponentNameUtil() {}

    /**
     * The component's class name without its package, or "null".
     */
    public static String getSimpleName(@Nullable ComponentName componentName) {
        if (componentName == null) {
            return "null";
        }
        final String className = componentName.getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
