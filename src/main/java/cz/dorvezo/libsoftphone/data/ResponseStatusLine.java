package cz.dorvezo.libsoftphone.data;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Status line of a SIP response: the code (as text, e.g. "404") and the reason phrase.
 */
public final class ResponseStatusLine {

    @JNI
    @Nullable
    public final String code;
    @JNI
    @Nullable
    public final String phrase;

    @JNI
    public ResponseStatusLine(@Nullable String code, @Nullable String phrase) {
        this.code = code;
        this.phrase = phrase;
    }
}
