package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.ali.JNI;

/**
 * Paging of a stream fetch. Order 0 is newest first, 1 oldest first.
 */
public class StreamPaging {

    @JNI
    public int offset;
    /** Maximum count of streams; 0 means no limit. */
    @JNI
    public int limit;
    @JNI
    public int order;

    @JNI
    public StreamPaging() {
    }
}
