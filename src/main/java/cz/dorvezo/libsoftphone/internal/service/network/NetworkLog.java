package cz.dorvezo.libsoftphone.internal.service.network;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

/**
 * Logs of the network service classes share the "Network" parent, so they can be filtered together.
 */
final class NetworkLog {
    private static final Log ROOT = new Log("Network");

    private NetworkLog() {
    }

    @NonNull
    static Log createLog(@NonNull Class<?> cls) {
        return ROOT.scopedFor(cls);
    }
}
