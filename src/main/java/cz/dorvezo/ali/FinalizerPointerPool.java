package cz.dorvezo.ali;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects native pointers whose Java owners were garbage collected without being closed.
 * Finalizers only report them here; nothing native is called from the finalizer thread.
 */
public final class FinalizerPointerPool {
    private static final Log LOG = new Log(FinalizerPointerPool.class);
    private static final List<Long> sLeaked = new ArrayList<>();

    private FinalizerPointerPool() {
    }

    public static void reportLeakedPointerFromFinalizer(long ptr) {
        if (ptr == 0L) return;
        synchronized (sLeaked) {
            sLeaked.add(ptr);
        }
        LOG.warning("Native pointer 0x%x leaked (owner finalized without close)", ptr);
    }

    /**
     * Returns and clears the pointers reported so far.
     */
    @NonNull
    @JNI
    public static long[] takeLeakedPointers() {
        synchronized (sLeaked) {
            final long[] result = new long[sLeaked.size()];
            for (int i = 0; i < result.length; i++) result[i] = sLeaked.get(i);
            sLeaked.clear();
            return result;
        }
    }
}
