/*
 * Wraps a StartupLifecycleObserver as a (Context) -> Unit function that forwards the Context to
 * onRuntimeServicesStarted.
 */
package cz.dorvezo.startup

import android.content.Context

private class RuntimeServicesStartedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onRuntimeServicesStarted(context)
    }
}
