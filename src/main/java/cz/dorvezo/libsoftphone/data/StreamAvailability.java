package cz.dorvezo.libsoftphone.data;

import cz.dorvezo.ali.JNI;

/**
 * Which directions of a media stream (video) a call has.
 */
public final class StreamAvailability {

    @JNI
    public final boolean incoming;
    @JNI
    public final boolean outgoing;

    @JNI
    public StreamAvailability(boolean incoming, boolean outgoing) {
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    public boolean any() {
        return incoming || outgoing;
    }
}
