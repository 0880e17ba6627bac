package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.data.Rate;

/**
 * Receives the call rate of a destination queried from the engine.
 */
@FunctionalInterface
public interface RateCallback {
    @JNI
    void onRateReceived(Rate.Record rate);
}
