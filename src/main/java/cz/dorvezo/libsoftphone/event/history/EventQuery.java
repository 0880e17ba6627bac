package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.Timestamp;

/**
 * Filter of history events; null fields do not filter. Read by the engine.
 */
public class EventQuery {

    @JNI
    @Nullable
    public Class<? extends Event> eventType;
    @JNI
    @Nullable
    public String streamKey;
    @JNI
    @Nullable
    public Long[] eventIds;
    @JNI
    @Nullable
    public String accountId;
    /** Bit mask of directions (1 incoming, 2 outgoing); 0 means any. */
    @JNI
    public int directionMask;
    /** Bit mask of results; 0 means any. */
    @JNI
    public int resultMask;
    @JNI
    @Nullable
    public String remoteUserPattern;
    @JNI
    @Nullable
    public Timestamp newerThan;
    @JNI
    @Nullable
    public Timestamp olderThan;
    @JNI
    @Nullable
    public Boolean hidden;

    @JNI
    public EventQuery() {
    }
}
