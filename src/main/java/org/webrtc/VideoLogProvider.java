package org.webrtc;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.logging.LogSinkFactory;

/**
 * Creates the logs of the video classes, all under the Video tag.
 */
public final class VideoLogProvider {
    private VideoLogProvider() {
    }

    /**
     * @return a log under the Video tag named after the class of owner
     */
    @NonNull
    public static Log createLog(@NonNull Object owner) {
        return createLog(owner.getClass());
    }

    /**
     * @return a log under the Video tag named after cls
     */
    @NonNull
    public static Log createLog(@NonNull Class<?> cls) {
        return new Log(new String[]{"Video", cls.getSimpleName()}, LogSinkFactory.getNormalLogSink());
    }
}
