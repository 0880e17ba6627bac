/*
 * Serves one byte array from native code through the InputStream API: each read or skip advances a
 * shared position, mark saves it and reset restores it. The array is kept as given and never
 * written, so size() is the total length while available() is what remains.
 */
package cz.dorvezo.ali;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Stream over a block of bytes handed over by native code.
 */
public class Deserializer extends InputStream {
    private final byte[] mData;
    private int mPosition = 0;
    private int mMark = 0;

    @JNI
    public Deserializer(@NonNull byte[] data) {
        mData = data;
    }

    @Override
    public synchronized int read() {
        // The 0xff mask maps a signed byte to 0..255, e.g. -1 becomes 255, so only the end of data
        // yields -1.
        return mPosition < mData.length ? (mData[mPosition++] & 0xff) : -1;
    }

    @Override
    public synchronized int read(@NonNull byte[] b, int off, int len) {
        if (off < 0 || len < 0 || len > b.length - off) throw new IndexOutOfBoundsException();
        if (len == 0) return 0;
        if (mPosition >= mData.length) return -1;
        final int n = Math.min(len, mData.length - mPosition);
        System.arraycopy(mData, mPosition, b, off, n);
        mPosition += n;
        return n;
    }

    @Override
    public synchronized long skip(long n) {
        final long k = Math.max(0, Math.min(n, mData.length - mPosition));
        mPosition += (int) k;
        return k;
    }

    @Override
    public synchronized int available() {
        return mData.length - mPosition;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
        // readLimit is ignored because every byte stays in memory; before any mark, reset returns
        // to position 0.
        mMark = mPosition;
    }

    @Override
    public synchronized void reset() {
        mPosition = mMark;
    }

    public int size() {
        return mData.length;
    }
}
