/*
 * Iterator over contact dictionaries of a listing held by the engine through a native pointer;
 * hasNext and next ask the engine on every call. A zero pointer reads as exhausted, and next
 * throws NoSuchElementException without calling native code when nothing is left.
 */
package cz.dorvezo.libsoftphone.contacts;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Json;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks contacts of a listing held by the engine, prefetching a block at a time.
 */
public class ContactIterator implements Iterator<Json.Dict> {

    @JNI
    private long mNativePtr;

    @JNI
    protected ContactIterator(long nativePtr) {
        mNativePtr = nativePtr;
    }

    @Override
    public boolean hasNext() {
        return mNativePtr != 0 && hasNextNative(mNativePtr);
    }

    @Override
    public Json.Dict next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nextNative(mNativePtr);
    }

    private static native boolean hasNextNative(long nativePtr);

    private static native Json.Dict nextNative(long nativePtr);
}
