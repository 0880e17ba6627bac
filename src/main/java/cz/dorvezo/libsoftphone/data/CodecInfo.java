package cz.dorvezo.libsoftphone.data;

import cz.dorvezo.ali.JNI;

/**
 * A media codec known to the engine.
 */
public final class CodecInfo {

    /** RTP payload number, as text. */
    @JNI
    public final String payloadNumber;
    @JNI
    public final String displayName;
    @JNI
    public final String displayNameShort;

    @JNI
    public CodecInfo(String payloadNumber, String displayName, String displayNameShort) {
        this.payloadNumber = payloadNumber;
        this.displayName = displayName;
        this.displayNameShort = displayNameShort;
    }
}
