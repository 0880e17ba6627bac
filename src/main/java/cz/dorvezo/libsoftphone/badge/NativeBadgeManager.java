/*
 * Static bridge between app badge addresses and the engine. Queries and clears go down as
 * NativeBadgeAddress values, and the engine's change reports come up through a JNI method that
 * converts the address back and hands it to a single listener. Only one listener is held: setting
 * another replaces it, and null stops delivery.
 */
package cz.dorvezo.libsoftphone.badge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * The engine's badge counters. The engine reports every change through
 * {@link #onBadgeCountChanged(NativeBadgeAddress, int)} to the listener set here.
 */
public final class NativeBadgeManager {
    /**
     * Receives count changes from the engine.
     */
    public interface Listener {
        void onBadgeCountChanged(@NonNull BadgeAddress address, int count);
    }

    /**
     * Volatile so that a report arriving from native code on any thread sees the latest value
     * passed to setListener.
     */
    @Nullable
    private static volatile Listener sListener;

    private NativeBadgeManager() {
    }

    public static void setListener(@Nullable Listener listener) {
        sListener = listener;
    }

    public static int getCount(@NonNull BadgeAddress address) {
        return getCount(NativeBadgeAddress.fromBadgeAddress(address));
    }

    public static void clearCount(@NonNull BadgeAddress address) {
        clearCount(NativeBadgeAddress.fromBadgeAddress(address));
    }

    private static native int getCount(@NonNull NativeBadgeAddress address);

    private static native void clearCount(@NonNull NativeBadgeAddress address);

    @JNI
    @SuppressWarnings("unused")
    private static void onBadgeCountChanged(@NonNull NativeBadgeAddress address, int count) {
        // Reads the listener into a local once, so a setListener(null) between the check and the
        // call cannot lead to a call on null. The report goes to whichever listener was read.
        final Listener listener = sListener;
        if (listener != null) {
            listener.onBadgeCountChanged(address.toBadgeAddress(), count);
        }
    }

    /**
     * The form of a {@link BadgeAddress} the engine reads: channel and optional sub-channel.
     */
    public static final class NativeBadgeAddress {
        @NonNull
        private final String mChannel;
        @Nullable
        private final String mSubChannel;

        @JNI
        public NativeBadgeAddress(@NonNull String channel, @Nullable String subChannel) {
            mChannel = channel;
            mSubChannel = subChannel;
        }

        @JNI
        @NonNull
        public String getChannel() {
            return mChannel;
        }

        @JNI
        @Nullable
        public String getSubChannel() {
            return mSubChannel;
        }

        /**
         * @return null for a null address (no badge bound)
         */
        @Nullable
        public static NativeBadgeAddress fromBadgeAddress(@Nullable BadgeAddress address) {
            // Null maps to null so callers can pass an absent address straight through; the public
            // getCount and clearCount take only non-null addresses.
            if (address == null) {
                return null;
            }
            return new NativeBadgeAddress(address.getChannel(), address.getSubChannel());
        }

        @NonNull
        public BadgeAddress toBadgeAddress() {
            return BadgeAddress.Builder.ofChannel(mChannel).setSubChannel(mSubChannel).build();
        }
    }
}
