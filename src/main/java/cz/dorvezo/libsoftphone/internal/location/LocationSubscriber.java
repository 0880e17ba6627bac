package cz.dorvezo.libsoftphone.internal.location;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * A native consumer of location updates. Two subscribers are equal when they stand for the same
 * native object.
 */
@JNI
public final class LocationSubscriber {
    private final long mNativeHandle;
    private final int mUpdateIntervalSeconds;
    private final LocationUseCase mUseCase;

    @JNI
    public LocationSubscriber(long nativeHandle, int updateIntervalSeconds, @NonNull LocationUseCase useCase) {
        mNativeHandle = nativeHandle;
        mUpdateIntervalSeconds = updateIntervalSeconds;
        mUseCase = useCase;
    }

    /**
     * How often this subscriber wants an update; 0 or less means as often as they come.
     */
    public int getUpdateIntervalSeconds() {
        return mUpdateIntervalSeconds;
    }

    @NonNull
    public LocationUseCase getUseCase() {
        return mUseCase;
    }

    public void onLocationUpdate(@NonNull LocationUpdate update) {
        onLocationUpdate(mNativeHandle, update);
    }

    private static native void onLocationUpdate(long nativeHandle, LocationUpdate update);

    @Override
    public boolean equals(Object o) {
        return o instanceof LocationSubscriber && ((LocationSubscriber) o).mNativeHandle == mNativeHandle;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mNativeHandle);
    }
}
