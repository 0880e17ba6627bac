package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.EventStream;

/**
 * One page of fetched event streams and the count of all streams matching the query.
 */
public final class StreamFetchResult {

    @JNI
    @NonNull
    public final EventStream[] streams;
    @JNI
    public final int totalCount;

    @JNI
    public StreamFetchResult(@NonNull EventStream[] streams, int totalCount) {
        this.streams = streams;
        this.totalCount = totalCount;
    }
}
