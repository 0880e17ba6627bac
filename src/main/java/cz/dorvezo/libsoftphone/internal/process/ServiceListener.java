package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;

/**
 * Told about the outcome of binding a backing service by the {@link ServiceConnectionOwner}.
 */
public interface ServiceListener {
    /**
     * The service name could not be bound or moved to the foreground.
     */
    default void onFailedBind(ComponentName name, Throwable exception) {
    }

    /**
     * The service name is bound and runs in the foreground.
     */
    default void onSuccessfulBind(ComponentName name) {
    }

    /**
     * The service name has been unbound.
     */
    default void onUnbind(ComponentName name) {
    }
}
