package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.Event;

/**
 * A sheet of dial actions the engine asks the app to offer for an event (a call or a message);
 * the chosen action is posted back on that event.
 */
public final class CallActionSheetConfig {
    @NonNull
    public final Event event;
    /**
     * Shown in this order.
     */
    @NonNull
    public final Entry[] entries;

    @JNI
    public CallActionSheetConfig(@NonNull Event event, @NonNull Entry[] entries) {
        this.event = event;
        this.entries = entries;
    }

    /**
     * One offered action with its label.
     */
    public static final class Entry {
        @NonNull
        public final String label;
        @Nullable
        public final DialAction action;

        @JNI
        public Entry(@NonNull String label, @Nullable DialAction action) {
            this.label = label;
            this.action = action;
        }
    }
}
