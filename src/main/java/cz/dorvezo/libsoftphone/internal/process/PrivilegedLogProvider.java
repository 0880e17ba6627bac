package cz.dorvezo.libsoftphone.internal.process;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.logging.LogSinkFactory;

/**
 * Creates the logs of the privileged process machinery, all under the Privileged tag.
 */
public final class PrivilegedLogProvider {
    private PrivilegedLogProvider() {
    }

    /**
     * @return a log under the Privileged tag named after cls
     */
    @NonNull
    public static Log createLog(@NonNull Class<?> cls) {
        return new Log(new String[]{"Privileged", cls.getSimpleName()}, LogSinkFactory.getNormalLogSink());
    }
}
