/*
 * Narrows the base history query to call events by presetting the event type in the constructor,
 * and adds two nullable recording filters.
 */
package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * Filter of call events.
 */
public class CallEventQuery extends EventQuery {

    @JNI
    @Nullable
    public Boolean withRecording;
    @JNI
    @Nullable
    public Boolean withRecordingProtected;

    @JNI
    public CallEventQuery() {
        eventType = CallEvent.class;
    }
}
