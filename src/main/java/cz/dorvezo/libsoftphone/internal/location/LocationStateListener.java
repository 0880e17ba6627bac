package cz.dorvezo.libsoftphone.internal.location;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Told when location tracking starts or changes what it is used for, and when it ends.
 */
public interface LocationStateListener {
    /**
     * Location is being tracked for the given use cases; the set may be empty while the use cases
     * are not known yet.
     */
    void onLocationStateChanged(@NonNull Set<LocationUseCase> useCases);

    /**
     * Location tracking has stopped.
     */
    void onLocationStateRemoved();
}
