package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * Transfer progress of one attachment, reported by the engine while it uploads or downloads.
 */
public final class AttachmentProgressInfo {

    @JNI
    @NonNull
    public final Event event;
    /** Id of the attachment within the event. */
    @JNI
    public final long id;
    /** Bytes transferred so far. */
    @JNI
    public final long progress;
    /** Bytes to transfer in total. */
    @JNI
    public final long total;

    @JNI
    public AttachmentProgressInfo(@NonNull Event event, long id, long progress, long total) {
        this.event = event;
        this.id = id;
        this.progress = progress;
        this.total = total;
    }
}
