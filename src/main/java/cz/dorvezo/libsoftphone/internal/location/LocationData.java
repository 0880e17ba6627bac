/*
 * Immutable location fix passed around as a LocationUpdate. The values are stored exactly as
 * given, with no range checks.
 */
package cz.dorvezo.libsoftphone.internal.location;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * A location fix: degrees, and the accuracy radius in meters.
 */
@JNI
public final class LocationData implements LocationUpdate {
    private final double mLatitude;
    private final double mLongitude;
    private final float mAccuracy;

    @JNI
    public LocationData(double latitude, double longitude, float accuracy) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracy = accuracy;
    }

    @JNI
    public double getLatitude() {
        return mLatitude;
    }

    @JNI
    public double getLongitude() {
        return mLongitude;
    }

    @JNI
    public float getAccuracy() {
        return mAccuracy;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: latitude 50.08, longitude 14.42 and accuracy 12.5 give "LocationData(50.08,
        // 14.42, ±12.5m)", using Java's default number formatting.
        return "LocationData(" + mLatitude + ", " + mLongitude + ", ±" + mAccuracy + "m)";
    }
}
