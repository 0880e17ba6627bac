package cz.dorvezo.libsoftphone.internal.util;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cz.dorvezo.commons.Disposable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A {@link MutableLiveData} whose owner can dispose of it: {@link #dispose()} removes every
 * observer and later values are no longer delivered. Subclasses release their own resources by
 * overriding {@link #dispose()} and calling super.
 */
public class DisposableLiveData<T> extends MutableLiveData<T> implements Disposable {
    private final Set<Observer<? super T>> mObservers = new LinkedHashSet<>();
    private boolean mDisposed = false;

    public DisposableLiveData() {
        super();
    }

    public DisposableLiveData(T value) {
        super(value);
    }

    @Override
    public boolean isDisposed() {
        return mDisposed;
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (mDisposed) {
            return;
        }
        mObservers.add(observer);
        super.observe(owner, observer);
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        if (mDisposed) {
            return;
        }
        mObservers.add(observer);
        super.observeForever(observer);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        mObservers.remove(observer);
        super.removeObserver(observer);
    }

    @Override
    public void setValue(T value) {
        if (mDisposed) {
            return;
        }
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        if (mDisposed) {
            return;
        }
        super.postValue(value);
    }

    /**
     * Removes all observers; the last value stays readable, new values are ignored.
     */
    @Override
    @CallSuper
    public void dispose() {
        mDisposed = true;
        for (Observer<? super T> observer : new java.util.ArrayList<>(mObservers)) {
            super.removeObserver(observer);
        }
        mObservers.clear();
    }
}
