/*
 * Pairs a belt handle with a consumer and hands the belt's native pointer to the native construct
 * call, keeping the consumer and the belt's element type readable through getters.
 */
package cz.dorvezo.ali.belts;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

public class BeltConsumerDriverJNI<D> extends Pointer {
    private final BeltJNI<D> mBeltJniRef;
    private final BeltConsumer<D> mConsumer;

    public BeltConsumerDriverJNI(BeltJNI<D> beltJni, BeltConsumer<D> consumer) {
        mBeltJniRef = beltJni;
        mConsumer = consumer;

        // Runs last, after both fields are set.
        construct(beltJni.getBeltPtr());
    }

    public Class<D> getTClass() {
        return mBeltJniRef.getActualType();
    }

    public BeltConsumer<D> getConsumer() {
        return mConsumer;
    }

    @JNI
    private native void construct(long beltPtr);
}
