/*
 * Wraps a native belt pointer together with its element type and the thread that created it.
 * dispose and close release the pointer through closeNative once and then zero it, and isDisposed
 * reads a zero pointer as released. The finalizer reports a still-set pointer as leaked instead of
 * closing it.
 */
package cz.dorvezo.ali.belts;

import androidx.lifecycle.LiveData;

import cz.dorvezo.ali.FinalizerPointerPool;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.commons.Disposable;

@SuppressWarnings("WeakerAccess")
public class BeltJNI <T> implements AutoCloseable, Disposable {
    private long mPtr;
    /**
     * Captured at construction, so isOnMyThread compares against the creating thread.
     */
    private final long mMyThreadId = Thread.currentThread().getId();
    private final Class<T> mActualType;

    @JNI
    public BeltJNI(Class<T> actualType, long ptr) {
        mActualType = actualType;
        mPtr = ptr;
    }

    public LiveData<BeltEvent<T>> asLiveData() {
        return BeltLiveData.of(this);
    }

    public long getBeltPtr() {
        return mPtr;
    }

    @Override
    public boolean isDisposed() {
        return mPtr == 0L;
    }

    public Class<T> getActualType() {
        return mActualType;
    }

    @JNI
    private static native void closeNative(long ptr);

    @Override
    public void dispose() {
        try {
            if (!isDisposed()) closeNative(mPtr);
        } finally {
            // Zeroed even if closeNative throws, so a second dispose does nothing.
            mPtr = 0L;
        }
    }

    @Override
    public void close() {
        dispose();
    }

    @Override
    protected void finalize() throws Throwable {
        if (!isDisposed()) {
            try {
                FinalizerPointerPool.reportLeakedPointerFromFinalizer(mPtr);
            } finally {
                mPtr = 0L;
            }
        }
        super.finalize();
    }

    public boolean isOnMyThread() {
        return Thread.currentThread().getId() == mMyThreadId;
    }
}
