package cz.dorvezo.libsoftphone.callback;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.commons.Disposable;

/**
 * Hands an app-side {@link Disposable} to the engine, which disposes it through JNI, for example
 * to take down a dialog it asked for.
 */
public final class NativeDisposable implements Disposable {

    private final Disposable mDisposable;

    public NativeDisposable(@NonNull Disposable disposable) {
        mDisposable = disposable;
    }

    @JNI
    @Override
    public boolean isDisposed() {
        return mDisposable.isDisposed();
    }

    @JNI
    @Override
    public void dispose() {
        mDisposable.dispose();
    }
}
