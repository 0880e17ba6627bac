/*
 * Keeps one pending wake-up message on the main looper: rescheduling removes any queued wake-up
 * before sending the next, and handling it calls the WakeupEvents callback. Stats counts each
 * reschedule. Once more than ten seconds have passed since its last report, it posts a debug
 * summary through the same handler.
 */
package cz.dorvezo.ali.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cz.dorvezo.ali.Log;

import java.util.Objects;

final class MessageLoopHandler extends Handler {
    private static final Log LOG = MessageLoopLog.createLog(MessageLoopHandler.class);

    /**
     * Message code shared by rescheduleNextWakeup and handleMessage; handleMessage ignores other
     * codes.
     */
    private static final int sWhat = 1000;

    private final WakeupEvents mWakeupEvents;

    private final Stats mStats = new Stats(this);

    // Construct and initialize a handler that runs on the Main looper
    // Once the handler wakeup, onWakeup is called
    public MessageLoopHandler(WakeupEvents onWakeup) {
        super(Looper.getMainLooper());
        mWakeupEvents = Objects.requireNonNull(onWakeup, "onWakeup");
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case sWhat: {
                mWakeupEvents.onWakeup();
                break;
            }
        }
    }

    // Reschedule looper alarm
    // Cancel any previously scheduled messages and send a new one
    // delayMs - milliseconds to wait until the next "onWakeup" event occurs
    public void rescheduleNextWakeup(long delayMs) {
        removeMessages(sWhat);

        // Zero or negative delays are queued with no delay, e.g. schedule(0) and schedule(-5) both
        // send at once.
        if (delayMs > 0) {
            sendEmptyMessageDelayed(sWhat, delayMs);

            mStats.onMessage(Stats.MessageType.DELAYED);
        } else {
            sendEmptyMessage(sWhat);

            mStats.onMessage(Stats.MessageType.IMMEDIATE);
        }
    }

    private static void logSafe(Handler h, String msg) {
        // Posts the log call rather than logging inline, so it runs on the main looper.
        h.post(() -> LOG.debug(msg));
    }

    private static final class Stats {

        public Stats(Handler h) {
            mLogHandler = h;
        }

        enum MessageType {
            IMMEDIATE,
            DELAYED
        }

        private static final long REPORT_INTERVAL_MILLIS = 10_000;

        private final Handler mLogHandler;

        /**
         * Starts at 0, so the first onMessage exceeds the interval and reports at once.
         */
        private long mLastReportTime;

        private long mTotalMessages;
        private long mImmediateMessages;
        private long mDelayedMessages;

        void onMessage(MessageType messageType) {
            ++mTotalMessages;
            if (messageType == MessageType.IMMEDIATE) {
                ++mImmediateMessages;

            } else if (messageType == MessageType.DELAYED) {
                ++mDelayedMessages;
            }

            long now = System.currentTimeMillis();
            long windowMillis = now - mLastReportTime;

            if (windowMillis <= REPORT_INTERVAL_MILLIS) {
                return;
            }

            // E.g. a 12,500 ms window reports as 12s, since integer division truncates.
            long windowSeconds = windowMillis / 1000L;

            String log = "Wake-ups within last " + windowSeconds + "s: total=" + mTotalMessages +
                    ", immediate=" + mImmediateMessages + ", delayed=" + mDelayedMessages;
            logSafe(mLogHandler, log);

            // Counters reset only after a report, so each report covers the whole window since the
            // previous one.
            mTotalMessages = 0;
            mImmediateMessages = 0;
            mDelayedMessages = 0;
            mLastReportTime = now;
        }
    }

    public interface WakeupEvents {
        void onWakeup();
    }
}
