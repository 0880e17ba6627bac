/*
 * Wraps a StartupLifecycleObserver as a (Context) -> Unit function that forwards the Context to
 * onPersistentServicesStarted.
 */
package cz.dorvezo.startup

import android.content.Context

private class PersistentServicesStartedCallback(
    private val receiver: StartupLifecycleObserver,
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onPersistentServicesStarted(context)
    }
}
