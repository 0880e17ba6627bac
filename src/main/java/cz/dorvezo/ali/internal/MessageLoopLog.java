package cz.dorvezo.ali.internal;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

/**
 * Logs of the message loop classes share the "MessageLoop" parent, so they can be told apart and
 * filtered together.
 */
final class MessageLoopLog {
    private static final Log ROOT = new Log("MessageLoop");

    private MessageLoopLog() {
    }

    @NonNull
    static Log createLog(@NonNull Class<?> cls) {
        return ROOT.scopedFor(cls);
    }
}
