/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that forwards to
 * onBeforeInitServicesStarted.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeInitServicesStartedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeInitServicesStarted(context)
    }
}
