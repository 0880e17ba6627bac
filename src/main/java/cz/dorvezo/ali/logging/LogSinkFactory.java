package cz.dorvezo.ali.logging;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

/**
 * Hands out the shared log sinks.
 */
public final class LogSinkFactory {

    private LogSinkFactory() {
    }

    private static final LogSink LOGCAT_SINK = (path, level, file, line, zone, text) -> {
        final String tag = Log.joinPath(path);
        android.util.Log.println(Log.toAndroidPriority(level), tag.isEmpty() ? "Log" : tag, text);
    };

    /**
     * The normal sink writes to logcat.
     */
    @NonNull
    public static LogSink getNormalLogSink() {
        return LOGCAT_SINK;
    }
}
