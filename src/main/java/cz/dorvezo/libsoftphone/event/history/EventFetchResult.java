package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.Event;

/**
 * One page of fetched events and the count of all events matching the query.
 */
public final class EventFetchResult {

    @JNI
    @NonNull
    public final Event[] events;
    @JNI
    public final int totalCount;

    @JNI
    public EventFetchResult(@NonNull Event[] events, int totalCount) {
        this.events = events;
        this.totalCount = totalCount;
    }
}
