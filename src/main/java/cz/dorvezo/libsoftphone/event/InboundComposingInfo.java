/*
 * Carries one typing notice from the engine. composing tells whether the remote user is typing in
 * the stream now. The stream key and the user may each be null.
 */
package cz.dorvezo.libsoftphone.event;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Typing notification received from a remote party of a stream.
 */
public final class InboundComposingInfo {

    @JNI
    @Nullable
    public final String streamKey;
    @JNI
    @Nullable
    public final RemoteUser remoteUser;
    @JNI
    public final boolean composing;

    @JNI
    public InboundComposingInfo(@Nullable String streamKey, @Nullable RemoteUser remoteUser, boolean composing) {
        this.streamKey = streamKey;
        this.remoteUser = remoteUser;
        this.composing = composing;
    }
}
