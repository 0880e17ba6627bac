package cz.dorvezo.libsoftphone.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Tells whether assertions should fail loudly: only in a debuggable build of the application.
 */
public final class AssertUtil {
    private AssertUtil() {
    }

    /**
     * @return true when the application is debuggable; false when it is not, or when no context
     * has been set yet
     */
    public static boolean isDebug() {
        if (!AndroidUtil.hasContext()) {
            return false;
        }
        final Context context = AndroidUtil.getApplicationContext();
        final ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
