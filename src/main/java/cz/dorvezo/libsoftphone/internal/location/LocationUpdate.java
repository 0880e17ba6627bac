package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.ali.JNI;

/**
 * One result of location tracking: a {@link LocationData} fix or {@link Unknown}.
 */
@JNI
public interface LocationUpdate {

    /**
     * No location could be determined.
     */
    @JNI
    final class Unknown implements LocationUpdate {
        @JNI
        public Unknown() {
        }

        @Override
        public String toString() {
            return "LocationUpdate.Unknown";
        }
    }
}
