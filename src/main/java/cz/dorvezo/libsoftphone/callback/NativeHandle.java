package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.Handle;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.commons.Disposable;

/**
 * Handle of an operation or registration held by the engine. Disposing it cancels the operation
 * or drops the registration; disposing twice does nothing.
 */
public class NativeHandle extends Handle implements Disposable {

    @JNI
    protected NativeHandle(long nativePtr) {
        mPtr = nativePtr;
    }

    @Override
    public synchronized boolean isDisposed() {
        return isClosed();
    }

    @Override
    public void dispose() {
        close();
    }
}
