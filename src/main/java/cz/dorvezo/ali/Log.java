/*
 * Formats a message, finds the source file and line of the code that called in, and passes both
 * with the tag path and level to the sink, swallowing anything the sink throws. Every public
 * logging method funnels into write() with a level from DEBUG (0) up to BUG (5), and
 * toAndroidPriority maps those levels to android.util.Log priorities. A Log never changes after
 * construction: scopedFor builds a new one that shares the sink and has a path one element longer.
 */
package cz.dorvezo.ali;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.logging.LogSink;
import cz.dorvezo.ali.logging.LogSinkFactory;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logging facade. A log has a tag path (e.g. {"Telecom", "CALT.SCCS"} or the simple class name)
 * and writes every line into its {@link LogSink}. Messages may be printf-style formats.
 */
public class Log {
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int FAIL = 4;
    public static final int BUG = 5;

    private final String[] mPath;
    private final LogSink mSink;
    private final String mTag;

    public Log(@NonNull String[] path, @NonNull LogSink sink) {
        // The path is cloned, so later changes to the caller's array do not alter this log's path
        // or tag.
        mPath = path.clone();
        mSink = sink;
        mTag = joinPath(mPath);
    }

    public Log(@NonNull String tag, @NonNull LogSink sink) {
        this(new String[]{tag}, sink);
    }

    public Log(@NonNull String tag) {
        this(tag, LogSinkFactory.getNormalLogSink());
    }

    public Log(@NonNull Class<?> cls) {
        this(cls.getSimpleName());
    }

    /**
     * A child log: same sink, this path plus the simple name of cls.
     */
    @NonNull
    public Log scopedFor(@NonNull Class<?> cls) {
        // e.g. path {"Telecom"} scoped for a class named Dialer gives {"Telecom", "Dialer"} and
        // tag "Telecom.Dialer".
        final String[] path = Arrays.copyOf(mPath, mPath.length + 1);
        path[mPath.length] = cls.getSimpleName();
        return new Log(path, mSink);
    }

    @NonNull
    public String getTag() {
        return mTag;
    }

    public void debug(@Nullable String format, Object... args) {
        write(DEBUG, format, args);
    }

    public void info(@Nullable String format, Object... args) {
        write(INFO, format, args);
    }

    public void warning(@Nullable String format, Object... args) {
        write(WARNING, format, args);
    }

    public void warning(@Nullable Throwable t) {
        // The description is passed as the argument of "%s", so percent signs inside a stack trace
        // are not read as format directives.
        write(WARNING, "%s", new Object[]{describe(t)});
    }

    public void error(@Nullable String format, Object... args) {
        write(ERROR, format, args);
    }

    public void error(@Nullable Throwable t) {
        write(ERROR, "%s", new Object[]{describe(t)});
    }

    /**
     * A failure that should not happen in a correct program.
     */
    public void fail(@Nullable String format, Object... args) {
        write(FAIL, format, args);
    }

    /**
     * A programming error.
     */
    public void bug(@Nullable String format, Object... args) {
        write(BUG, format, args);
    }

    private void write(int level, @Nullable String format, Object[] args) {
        final String text = format(format, args);
        String file = "";
        long line = 0;
        final StackTraceElement caller = findCaller();
        if (caller != null) {
            file = caller.getFileName() == null ? "" : caller.getFileName();
            // Negative line numbers, which StackTraceElement uses for an unknown line or a native
            // method, are reported as 0.
            line = Math.max(caller.getLineNumber(), 0);
        }
        try {
            mSink.log(mPath, level, file, line, false, text);
        } catch (Throwable ignored) {
            // logging must never break the caller
        }
    }

    @Nullable
    private static StackTraceElement findCaller() {
        final StackTraceElement[] trace = new Throwable().getStackTrace();
        // Frames of Log itself (findCaller, write and the public method) are skipped, so the first
        // other frame is the code that logged.
        for (StackTraceElement e : trace) {
            if (!e.getClassName().equals(Log.class.getName())) return e;
        }
        return null;
    }

    @NonNull
    static String format(@Nullable String format, @Nullable Object[] args) {
        if (format == null) return "null";
        // Without arguments the text is returned unformatted, so a message like "100%" is logged
        // literally instead of failing.
        if (args == null || args.length == 0) return format;
        try {
            // Locale.ROOT keeps number formatting fixed, e.g. %.1f of 0.5 gives "0.5" whatever the
            // device locale.
            return String.format(Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            // A format that does not fit its arguments still logs the raw format followed by the
            // arguments, e.g. "%d" with "x" gives "%d [x]".
            return format + " " + Arrays.toString(args);
        }
    }

    @NonNull
    private static String describe(@Nullable Throwable t) {
        if (t == null) return "null";
        // Falls back to toString() when getStackTraceString yields an empty string, so the
        // throwable is still named.
        return android.util.Log.getStackTraceString(t).isEmpty() ? t.toString() : android.util.Log.getStackTraceString(t);
    }

    @NonNull
    public static String joinPath(@Nullable String[] path) {
        if (path == null) return "";
        // e.g. {"Telecom", "CALT.SCCS"} joins to "Telecom.CALT.SCCS".
        return String.join(".", path);
    }

    /**
     * Maps a level of this class to the android.util.Log priority.
     */
    public static int toAndroidPriority(int level) {
        switch (level) {
            case DEBUG:
                return android.util.Log.DEBUG;
            case INFO:
                return android.util.Log.INFO;
            case WARNING:
                return android.util.Log.WARN;
            case ERROR:
                return android.util.Log.ERROR;
            // FAIL, BUG and any unknown level all map to ASSERT.
            default:
                return android.util.Log.ASSERT;
        }
    }
}
