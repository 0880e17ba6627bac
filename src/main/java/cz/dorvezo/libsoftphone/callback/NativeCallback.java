package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;

/**
 * A callback held by the engine and handed to the app, for example the action of a button.
 * Calling it runs the engine's code; closing it releases the engine's side, after which calls do
 * nothing.
 */
public final class NativeCallback implements AutoCloseable {

    private long mNativePtr;

    @JNI
    private NativeCallback(long nativePtr) {
        mNativePtr = nativePtr;
    }

    /**
     * Runs the callback; does nothing once closed.
     */
    public synchronized void invoke() {
        if (mNativePtr != 0) {
            invokeNative(mNativePtr);
        }
    }

    public synchronized boolean isClosed() {
        return mNativePtr == 0;
    }

    /**
     * Releases the engine's side. Closing twice does nothing.
     */
    @Override
    public synchronized void close() {
        if (mNativePtr != 0) {
            final long ptr = mNativePtr;
            mNativePtr = 0;
            releaseNative(ptr);
        }
    }

    private static native void invokeNative(long nativePtr);

    private static native void releaseNative(long nativePtr);
}
