/*
 * Implements AudioEngineFactory with fixed results. The one shared instance exposes a read-only
 * StateFlow that starts at Idle. The mutable flow behind it is not kept, so its value never
 * changes. createAudioEngine completes at once with Unit and never suspends.
 */
package cz.dorvezo.libsoftphone.impl;

import android.app.Application;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Phone state source which always reports {@link PhoneState#Idle}.
 */
public final class PhoneStateMonitor implements AudioEngineFactory {
    public static final PhoneStateMonitor instance = new PhoneStateMonitor();

    public static final StateFlow<PhoneState> state = FlowKt.asStateFlow(StateFlowKt.MutableStateFlow(PhoneState.Idle));

    @Override
    public final StateFlow<PhoneState> getStateFlow() {
        return state;
    }

    @Override
    public final Object createAudioEngine(Application app, Continuation<? super Unit> completion) {
        return Unit.INSTANCE;
    }
}
