package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;

@FunctionalInterface
public interface OnTerminatedCallback {
    /**
     * On terminated callback receives terminated event.
     */
    @JNI
    void onTerminated();
}
