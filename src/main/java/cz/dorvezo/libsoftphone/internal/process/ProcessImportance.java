package cz.dorvezo.libsoftphone.internal.process;

import android.app.ActivityManager;

import androidx.annotation.NonNull;

/**
 * Importance of this app's process as the system ranks it, most important first.
 */
public enum ProcessImportance {
    Foreground(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
    ForegroundService(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE),
    Visible(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE),
    Perceptible(ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE),
    Service(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
    CantSaveState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE),
    Cached(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
    Gone(ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE);

    /** The system's importance value; lower values are more important. */
    private final int mImportance;

    ProcessImportance(int importance) {
        mImportance = importance;
    }

    /**
     * @return true when this importance is the same as or more important than {@code other}.
     */
    public boolean isAtLeast(@NonNull ProcessImportance other) {
        return mImportance <= other.mImportance;
    }

    /**
     * Reads the current importance of this process from the system. A value between two levels
     * maps to the more important one that it does not exceed.
     */
    @NonNull
    public static ProcessImportance getCurrent() {
        final ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return fromImportance(info.importance);
    }

    @NonNull
    static ProcessImportance fromImportance(int importance) {
        for (ProcessImportance value : values()) {
            if (importance <= value.mImportance) {
                return value;
            }
        }
        return Gone;
    }
}
