/*
 * Wraps a StartupLifecycleObserver as a (Context) -> Unit function that forwards the Context to
 * onBeforeRuntimeServicesStarted.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeRuntimeServicesStartedCallback(
    private val receiver: StartupLifecycleObserver,
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeRuntimeServicesStarted(context)
    }
}
