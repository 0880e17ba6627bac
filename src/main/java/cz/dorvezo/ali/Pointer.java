package cz.dorvezo.ali;

/**
 * Base of Java objects that own a native object. Native code stores the address of its object in
 * {@link #mPtr} (from a subclass's native construct method). close() releases it once.
 */
public class Pointer implements AutoCloseable {
    @JNI
    protected long mPtr;

    protected Pointer() {
    }

    public long getPointer() {
        return mPtr;
    }

    public boolean isClosed() {
        return mPtr == 0L;
    }

    @Override
    public void close() {
        final long ptr;
        synchronized (this) {
            ptr = mPtr;
            mPtr = 0L;
        }
        if (ptr != 0L) {
            destroy(ptr);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mPtr != 0L) {
                FinalizerPointerPool.reportLeakedPointerFromFinalizer(mPtr);
                mPtr = 0L;
            }
        } finally {
            super.finalize();
        }
    }

    @JNI
    private static native void destroy(long ptr);
}
