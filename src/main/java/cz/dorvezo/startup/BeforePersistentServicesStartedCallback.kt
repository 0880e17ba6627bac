/*
 * Wraps a StartupLifecycleObserver as a (Context) -> Unit function, passing each invoked Context
 * to onBeforePersistentServicesStarted.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforePersistentServicesStartedCallback(
    private val receiver: StartupLifecycleObserver,
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforePersistentServicesStarted(context)
    }
}
