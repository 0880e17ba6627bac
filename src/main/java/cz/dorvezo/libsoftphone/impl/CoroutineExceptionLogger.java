/*
 * A coroutine context element that sends each exception no coroutine handled to the softphone's
 * uncaught exception handler, reporting it as thrown on the thread that was running the coroutine.
 */
package cz.dorvezo.libsoftphone.impl;

import cz.dorvezo.libsoftphone.LibsoftphoneImpl;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Forwards uncaught coroutine exceptions to the softphone's uncaught exception handler.
 */
public final class CoroutineExceptionLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final LibsoftphoneImpl softphone;

    public CoroutineExceptionLogger(final CoroutineExceptionHandler.Key key, final LibsoftphoneImpl softphone) {
        super(key);
        this.softphone = softphone;
    }

    @Override
    public final void handleException(final CoroutineContext context, final Throwable e) {
        // Thread.currentThread() names whichever thread is executing the failing coroutine at that
        // moment.
        softphone.uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
    }
}
