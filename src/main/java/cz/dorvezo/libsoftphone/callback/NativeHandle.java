package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.commons.Disposable;

/**
 * Handle of an operation or registration held by the engine. Disposing it cancels the operation
 * or drops the registration; disposing twice does nothing.
 */
public class NativeHandle implements Disposable {

    private long mNativePtr;

    @JNI
    protected NativeHandle(long nativePtr) {
        mNativePtr = nativePtr;
    }

    @Override
    public synchronized void dispose() {
        if (mNativePtr != 0) {
            final long ptr = mNativePtr;
            mNativePtr = 0;
            disposeNative(ptr);
        }
    }

    private static native void disposeNative(long nativePtr);
}
