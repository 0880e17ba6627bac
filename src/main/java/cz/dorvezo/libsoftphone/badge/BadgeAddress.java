/*
 * Immutable value naming a badge counter by channel and optional sub-channel. It can be created
 * only through the nested Builder, because the constructor is private. Equality and hash cover
 * both parts, so an address works as a map key, which is how the badge service's live-count map
 * uses it. The engine-side address type converts to and from this one through the same builder.
 */
package cz.dorvezo.libsoftphone.badge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Full address of a badge counter: the channel name, optionally narrowed to a sub-channel
 * (for example an account id).
 */
public final class BadgeAddress {
    @NonNull
    private final String mChannel;
    @Nullable
    private final String mSubChannel;

    private BadgeAddress(@NonNull String channel, @Nullable String subChannel) {
        mChannel = channel;
        mSubChannel = subChannel;
    }

    @NonNull
    public String getChannel() {
        return mChannel;
    }

    @Nullable
    public String getSubChannel() {
        return mSubChannel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BadgeAddress)) return false;
        BadgeAddress that = (BadgeAddress) o;
        // Objects.equals lets a null sub-channel match only another null, so a channel-only
        // address and the same channel with sub-channel "1" are different keys.
        return mChannel.equals(that.mChannel) && Objects.equals(mSubChannel, that.mSubChannel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mChannel, mSubChannel);
    }

    @NonNull
    @Override
    public String toString() {
        return "BadgeAddress(channel=" + mChannel + ", subChannel=" + mSubChannel + ")";
    }

    /**
     * Builds a {@link BadgeAddress}: start with {@link #ofChannel(String)}.
     */
    public static final class Builder {
        @NonNull
        private final String mChannel;
        @Nullable
        private String mSubChannel;

        private Builder(@NonNull String channel) {
            mChannel = channel;
        }

        @NonNull
        public static Builder ofChannel(@NonNull String channel) {
            return new Builder(channel);
        }

        /**
         * @param subChannel the sub-channel, or null for the whole channel
         */
        @NonNull
        public Builder setSubChannel(@Nullable String subChannel) {
            // Passing null clears a sub-channel set earlier. Each build() makes a new address from
            // the builder's current fields, so one builder can produce several addresses.
            mSubChannel = subChannel;
            return this;
        }

        @NonNull
        public BadgeAddress build() {
            return new BadgeAddress(mChannel, mSubChannel);
        }
    }
}
