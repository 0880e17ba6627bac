/*
 * Bridges native code and the main-thread handler: native code calls schedule to set the next
 * wake-up delay, and each wake-up is passed back through onWakeupNative. One lazily created
 * instance owns the handler.
 */
package cz.dorvezo.ali.internal;

import cz.dorvezo.ali.JNI;

final class MessageLoopController implements MessageLoopHandler.WakeupEvents {
    @JNI
    private static void schedule(long delayMs) {
        InstanceHolder.INSTANCE.mMsgLoopHandler.rescheduleNextWakeup(delayMs);
    }

    @JNI
    private static native void onWakeupNative();

    @Override
    public void onWakeup() {
        onWakeupNative();
    }

    private final MessageLoopHandler mMsgLoopHandler = new MessageLoopHandler(this);

    private static final class InstanceHolder {
        private static final MessageLoopController INSTANCE = new MessageLoopController();
    }

    private MessageLoopController() {}
}
