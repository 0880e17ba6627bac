/*
 * Holds three suppliers that are set through the nested Builder. Each getter calls its supplier
 * again, so callers get the supplier's current result rather than a value fixed at build time. The
 * constructor is private, so build is the only way to create an instance, and build refuses a
 * builder with any supplier left unset.
 */
package cz.dorvezo.libsoftphone.internal.process;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Supplies the defaults of the foreground notification of the backing services: its id and the
 * channel it is posted in. The values are read each time they are needed.
 */
public final class NotificationDefaultsProvider {
    private final Supplier<Integer> mNotificationId;
    private final Supplier<String> mChannelId;
    private final Supplier<String> mChannelName;

    private NotificationDefaultsProvider(Supplier<Integer> notificationId, Supplier<String> channelId, Supplier<String> channelName) {
        mNotificationId = notificationId;
        mChannelId = channelId;
        mChannelName = channelName;
    }

    /**
     * The Integer from the supplier is unboxed here, so a supplier that returns null throws
     * NullPointerException at this call.
     */
    public int getNotificationId() {
        return mNotificationId.get();
    }

    @NonNull
    public String getChannelId() {
        return mChannelId.get();
    }

    @NonNull
    public String getChannelName() {
        return mChannelName.get();
    }

    /**
     * Every value must be set before {@link #build()}.
     */
    public static final class Builder {
        private Supplier<Integer> mNotificationId;
        private Supplier<String> mChannelId;
        private Supplier<String> mChannelName;

        /**
         * A later call replaces the earlier supplier. The builder can also be reused after build,
         * and each built provider then shares the suppliers it was given.
         */
        @NonNull
        public Builder setNotificationId(@NonNull Supplier<Integer> notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        @NonNull
        public Builder setChannelId(@NonNull Supplier<String> channelId) {
            mChannelId = channelId;
            return this;
        }

        @NonNull
        public Builder setChannelName(@NonNull Supplier<String> channelName) {
            mChannelName = channelName;
            return this;
        }

        @NonNull
        public NotificationDefaultsProvider build() {
            // The requireNonNull checks run in argument order, so when several suppliers are unset
            // the exception names notificationId first, then channelId, then channelName.
            return new NotificationDefaultsProvider(
                    Objects.requireNonNull(mNotificationId, "notificationId"),
                    Objects.requireNonNull(mChannelId, "channelId"),
                    Objects.requireNonNull(mChannelName, "channelName"));
        }
    }
}
