package cz.dorvezo.libsoftphone.internal.location;

import androidx.annotation.Nullable;

import java.util.Set;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Passes the state of location tracking from {@link LocationService} to the one listener the app
 * sets, for example to show that location is being shared.
 */
public interface LocationStateManager extends SDKServices.Service {
    /**
     * Replaces the listener. While tracking runs, the new listener is told the current state at
     * once. Null removes the listener.
     */
    void setListener(@Nullable LocationStateListener listener);

    /**
     * Tracking runs for the given use cases; null counts as no known use case.
     */
    void onStateChanged(@Nullable Set<LocationUseCase> useCases);

    /**
     * Tracking has stopped.
     */
    void onLocationStateFinished();
}
