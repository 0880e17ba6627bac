package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Filter of event streams; null fields do not filter.
 */
public class StreamQuery {

    @JNI
    @Nullable
    public String[] withStreamKeys;
    @JNI
    @Nullable
    public String[] withoutStreamKeys;
    /** Generic URIs all of which must be parties of the stream. */
    @JNI
    @Nullable
    public String[] withParties;

    @JNI
    public StreamQuery() {
    }

    /**
     * @return key of the stream that holds the call history not split by peers.
     */
    @NonNull
    public static native String legacyCallHistoryStreamKey();
}
