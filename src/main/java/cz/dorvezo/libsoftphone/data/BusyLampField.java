package cz.dorvezo.libsoftphone.data;

import cz.dorvezo.ali.JNI;

/**
 * Busy lamp field (presence of a monitored extension) as reported by the native engine.
 */
public final class BusyLampField {

    /**
     * State of the monitored extension.
     */
    public enum State {
        Unknown,
        WaitingForFirstStatusUpdate,
        NotFound,
        Idle,
        Ringing,
        Established,
        DoNotDisturb,
        Error
    }

    @JNI
    public final State state;

    @JNI
    public BusyLampField(State state) {
        this.state = state;
    }
}
