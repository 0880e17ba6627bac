/*
 * Subscribes an observer to a LiveData, or to the LiveData that FluentLiveData.get() returns, and
 * hands back a Disposable that removes that observer. All four functions delegate to
 * LiveDataToDisposableAdapter.
 */
package cz.dorvezo.commons

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import cz.dorvezo.commons.livedata.FluentLiveData

fun <T> LiveData<T>.observeDisposing(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Disposable {
    return LiveDataToDisposableAdapter.observe(lifecycleOwner, this, observer)
}

/**
 * A forever observer is never removed on its own, so the returned Disposable has to be disposed.
 */
fun <T> LiveData<T>.observeForeverDisposing(observer: Observer<T>): Disposable {
    return LiveDataToDisposableAdapter.observeForever(this, observer)
}

fun <T> FluentLiveData<T>.observeDisposing(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Disposable {
    return LiveDataToDisposableAdapter.observe(lifecycleOwner, this.get(), observer)
}

fun <T> FluentLiveData<T>.observeForeverDisposing(observer: Observer<T>): Disposable {
    return LiveDataToDisposableAdapter.observeForever(this.get(), observer)
}
