package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.ali.JNI;

/**
 * Ids of history events that changed. With {@link #many} set, too many changed to list and
 * everything should be reloaded.
 */
public class ChangedEvents {

    @JNI
    public long[] eventIds = new long[0];
    @JNI
    public boolean many;

    @JNI
    public ChangedEvents() {
    }
}
