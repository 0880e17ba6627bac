package cz.dorvezo.libsoftphone.internal.location;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Keeps the last reported state, so a listener set while tracking runs learns it at once.
 */
public class LocationStateManagerImpl extends ServiceImpl<SDKServices.Service> implements LocationStateManager {
    private LocationStateListener mListener;
    /**
     * The use cases of the running tracking, or null when tracking is not running.
     */
    private Set<LocationUseCase> mActiveUseCases;

    @Override
    public void setListener(@Nullable LocationStateListener listener) {
        Set<LocationUseCase> active;
        synchronized (this) {
            mListener = listener;
            active = mActiveUseCases;
        }
        if (listener != null && active != null) {
            listener.onLocationStateChanged(active);
        }
    }

    @Override
    public void onStateChanged(@Nullable Set<LocationUseCase> useCases) {
        Set<LocationUseCase> copy = useCases == null || useCases.isEmpty()
                ? Collections.emptySet()
                : Collections.unmodifiableSet(EnumSet.copyOf(useCases));
        LocationStateListener listener;
        synchronized (this) {
            mActiveUseCases = copy;
            listener = mListener;
        }
        if (listener != null) {
            listener.onLocationStateChanged(copy);
        }
    }

    @Override
    public void onLocationStateFinished() {
        LocationStateListener listener;
        synchronized (this) {
            // A finish without a running state is still passed on, so a stale notice is removed.
            mActiveUseCases = null;
            listener = mListener;
        }
        if (listener != null) {
            listener.onLocationStateRemoved();
        }
    }
}
