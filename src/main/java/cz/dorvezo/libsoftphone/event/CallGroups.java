package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Lookup of live calls by the stable ids the engine gives them.
 */
public final class CallGroups {

    private CallGroups() {
    }

    /**
     * @return the live call with the id, or null when no call matches.
     */
    @Nullable
    public static native CallEvent findCallByObjectId(@NonNull CallObjectId callObjectId);
}
