package cz.dorvezo.libsoftphone.internal.location;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Forwards the shared updates to one subscriber, at most once per its update interval. An Unknown
 * after a fix, or a fix after an Unknown, is forwarded at once. Must be used on the main thread.
 */
class LocationSubscription implements Observer<LocationUpdate>, AutoCloseable {
    private final LiveData<LocationUpdate> mUpdates;
    private final LocationSubscriber mSubscriber;
    private boolean mActive = false;
    private LocationUpdate mLastSent;
    private long mLastSentAt;

    LocationSubscription(@NonNull LiveData<LocationUpdate> updates, @NonNull LocationSubscriber subscriber) {
        mUpdates = updates;
        mSubscriber = subscriber;
    }

    /**
     * Starts forwarding; the current value, if any, is forwarded at once.
     */
    void activate() {
        if (mActive) {
            return;
        }
        mActive = true;
        mUpdates.observeForever(this);
    }

    @Override
    public void onChanged(LocationUpdate update) {
        if (update == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        boolean kindChanged = mLastSent == null || (mLastSent instanceof LocationData) != (update instanceof LocationData);
        long intervalMs = Math.max(0, mSubscriber.getUpdateIntervalSeconds()) * 1000L;
        if (!kindChanged && now - mLastSentAt < intervalMs) {
            return;
        }
        mLastSent = update;
        mLastSentAt = now;
        mSubscriber.onLocationUpdate(update);
    }

    @Override
    public void close() {
        if (!mActive) {
            return;
        }
        mActive = false;
        mUpdates.removeObserver(this);
    }
}
