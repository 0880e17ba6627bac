/*
 * Registers an observer through LiveData's observe or observeForever, and returns a Disposable
 * that removes that same observer object.
 */
package cz.dorvezo.commons

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal object LiveDataToDisposableAdapter {
    fun <T> observeForever(liveData: LiveData<T>, observer: Observer<T>): Disposable {
        liveData.observeForever(observer)
        return Disposable.fromRunnable { liveData.removeObserver(observer) }
    }

    fun <T> observe(lifecycleOwner: LifecycleOwner, liveData: LiveData<T>, observer: Observer<T>): Disposable {
        // LiveData throws if this observer is already registered with a different lifecycle owner.
        liveData.observe(lifecycleOwner, observer)
        return Disposable.fromRunnable { liveData.removeObserver(observer) }
    }
}
