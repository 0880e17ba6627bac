package cz.dorvezo.startup;

import android.content.Context;

import cz.dorvezo.commons.Disposable;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The startup lifecycle of the application process. The state only ever moves up, one
 * {@link State} at a time, in declaration order.
 */
public interface StartupLifecycle {

    /**
     * The state reached so far.
     */
    State getCurrentState();

    /**
     * The state saved by the last run of the process, or {@link State#Morula} when none was saved.
     */
    State getRestartState();

    /**
     * Forgets the saved state, so the next process starts from {@link State#Morula}.
     */
    void resetResetState() throws IOException;

    /**
     * Registers the observer; every state already reached is replayed to it first.
     */
    Disposable observe(StartupLifecycleObserver observer);

    /**
     * Runs the callback once {@link State#UIReady} is reached, at once when it already is.
     */
    Disposable whenUIReady(Function1<Context, Unit> callback);

    /**
     * Runs the callback once {@link State#SDKReady} is reached, at once when it already is.
     */
    Disposable whenSDKReady(Function1<Context, Unit> callback);

    /**
     * Runs the callback once {@link State#Ready} is reached, at once when it already is.
     */
    Disposable whenReady(Function1<Context, Unit> callback);

    /**
     * The states in the order in which the process passes them.
     */
    enum State {
        Morula,
        Created,
        PersistentServicesStarted,
        UIReady,
        SDKLoaded,
        InitServicesStarted,
        SDKReady,
        Provisioned,
        RuntimeServicesStarted,
        Ready;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }

        public boolean isUIReady() {
            return isAtLeast(UIReady);
        }

        public boolean isSDKReady() {
            return isAtLeast(SDKReady);
        }

        public boolean isReady() {
            return isAtLeast(Ready);
        }
    }
}
