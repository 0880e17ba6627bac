/*
 * Forwards each log record to one of two sinks, chosen by the current sink type, which setSinkType
 * can change at any time.
 */
package cz.dorvezo.ali.logging;

public class SwitchingLogSink implements LogSink {
    /**
     * Not final: setSinkType replaces it, and log reads it on every call.
     */
    private SinkType mSinkType;
    private final LogSink mNativeSink;
    private final LogSink mLogcatSink;

    public enum SinkType {
        NATIVE,
        LOGCAT
    }

    public SwitchingLogSink(SinkType initialSinkType, LogSink nativeSink, LogSink logcatSink) {
        mSinkType = initialSinkType;
        mNativeSink = nativeSink;
        mLogcatSink = logcatSink;
    }

    public void setSinkType(SinkType sinkType) {
        if (mSinkType == sinkType) {
            return;
        }

        mSinkType = sinkType;
    }

    @Override
    public void log(String[] path, int level, String file, long line, boolean zone, String text) {
        // A null sink type makes this switch throw NullPointerException.
        switch (mSinkType) {
            case NATIVE:
                mNativeSink.log(path, level, file, line, zone, text);
                break;
            case LOGCAT:
                mLogcatSink.log(path, level, file, line, zone, text);
                break;
        }
    }
}
