/*
 * Rate-limits notifications. The first mMaxCount events of a burst go straight to doNotification.
 * Later events collapse into one pending event that a java.util.Timer flushes after a delay taken
 * from mDelayThresholds. Each flush resets the counter and re-arms the timer with the next,
 * usually longer, delay while one is left. A window that ends with nothing pending resets all
 * state and stops the timer. Timer callbacks are posted to mHandler and run under mLock, the same
 * lock onIncomingNotification takes.
 */
package cz.dorvezo.softphone.app;

import android.os.Handler;

import cz.dorvezo.libsoftphone.event.Event;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NotifyTimeOutFilter {
        /**
         * Guards mTimer, mCount, mDelayPosition and pendingEvent, which are shared by
         * onIncomingNotification on the caller's thread and by the timer callback running on
         * mHandler's thread.
         */
        private final ReentrantLock mLock = new ReentrantLock();
        /**
         * Timer delays in milliseconds, indexed by mDelayPosition. runTimer reads index 0 first,
         * so the array needs at least one entry.
         */
        private final int[] mDelayThresholds;
        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * filter, so that thread needs one.
         */
        private final Handler mHandler;
        /// How many times we can send a notification at one go until we start delaying them
        private final int mMaxCount;
        private Timer mTimer;
        // current counter
        private int mCount;
        // current position in the "delayThresholds" array
        private int mDelayPosition;
        /**
         * Latest event held back while over the limit. A newer one replaces it, so only the last
         * event of a burst is delivered.
         */
        private Event pendingEvent;

        public NotifyTimeOutFilter(int[] mDelayThresholds, int mMaxCount) {
            this.mDelayThresholds = mDelayThresholds;
            this.mMaxCount = mMaxCount;
            mHandler = new Handler();
        }

        private void runTimer() {
            if (mTimer != null) {
                mTimer.cancel();
            }

            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Moves from the Timer thread to mHandler before any shared state is touched.
                    mHandler.post(() -> {
                        mLock.lock();
                        try {
                            if (pendingEvent != null) {
                                doNotification(pendingEvent);
                                pendingEvent = null;
                                mCount = 0;
                                // Example with thresholds {1000, 3000} and max 2: events 1 and 2
                                // pass at once and start a 1000 ms timer. Event 3 raises the
                                // position to 1 and waits; at 1000 ms it is delivered and a 3000
                                // ms timer starts. If events 4 to 6 then arrive, 4 and 5 pass, and
                                // 6 raises the position to 2 and waits. At 3000 ms event 6 is
                                // delivered, and because 2 is past the last index, the position
                                // returns to 0 and the timer stops.
                                if (mDelayPosition <= (mDelayThresholds.length - 1)) {
                                    runTimer();
                                } else {
                                    mDelayPosition = 0;
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            } else {
                                mCount = 0;
                                mDelayPosition = 0;
                                mTimer.cancel();
                                mTimer = null;
                            }
                        } finally {
                            mLock.unlock();
                        }
                    });
                }
            }, mDelayThresholds[mDelayPosition]);
        }

        public abstract void doNotification(Event event);

        public void onIncomingNotification(Event event) {
            mLock.lock();
            try {
                mCount++;

                if (mCount <= mMaxCount) {
                    pendingEvent = null;
                    doNotification(event);
                    // Only the first pass-through event opens a window; later ones inside it don't
                    // restart the timer.
                    if (mTimer == null) {
                        runTimer();
                    }
                } else {
                    // If this is the first delayed event we need to increase the delayPosition
                    // and keep it until there are no more delayed events
                    if (pendingEvent == null) {
                        mDelayPosition++;
                    }
                    pendingEvent = event;
                }
            } finally {
                mLock.unlock();
            }
        }
    }
