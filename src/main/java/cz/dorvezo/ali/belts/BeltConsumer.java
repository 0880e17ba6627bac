package cz.dorvezo.ali.belts;

import cz.dorvezo.ali.JNI;

/**
 * Receives what the engine puts on a belt; attached through {@link BeltConsumerDriverJNI}, which
 * native code calls back on.
 */
public interface BeltConsumer<D> {
    @JNI
    void onValue(D value);

    @JNI
    void onError(String message);

    @JNI
    void onFinished();
}
