package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.Event;

/**
 * Paging of an event fetch. Order 0 is newest first, 1 oldest first; {@link #before} and
 * {@link #after} are events bounding the page (excluded from it).
 */
public class EventPaging {

    @JNI
    public int offset;
    /** Maximum count of events; 0 means no limit. */
    @JNI
    public int limit;
    @JNI
    public int order;
    @JNI
    @Nullable
    public Event before;
    @JNI
    @Nullable
    public Event after;

    @JNI
    public EventPaging() {
    }
}
