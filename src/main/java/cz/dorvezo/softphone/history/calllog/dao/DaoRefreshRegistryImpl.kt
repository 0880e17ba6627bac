/*
 * Keeps a set of refresh callbacks, and each registration returns a Disposable that removes it.
 * notifyRefresh iterates a copy, so callbacks may unregister during notification.
 */
package cz.dorvezo.softphone.history.calllog.dao

import cz.dorvezo.commons.Disposable

class DaoRefreshRegistryImpl : DaoRefreshRegistry {

    private val callbacks = mutableSetOf<DaoRefreshRegistry.OnRefreshCallback>()

    override fun registerOnRefreshCallback(callback: DaoRefreshRegistry.OnRefreshCallback): Disposable {
        callbacks += callback;

        return Disposable.fromRunnable {
            callbacks.remove(callback)
        }
    }

    fun notifyRefresh() {
        for (callback in callbacks.toList()) {
            callback.onRefresh()
        }
    }
}
