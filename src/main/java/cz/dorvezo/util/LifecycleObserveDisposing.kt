package cz.dorvezo.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import cz.dorvezo.commons.Disposable

/**
 * Adds the observer; disposing of the result removes it again.
 */
fun Lifecycle.observeDisposing(observer: LifecycleObserver): Disposable {
    addObserver(observer)
    return Disposable.fromRunnable { removeObserver(observer) }
}
