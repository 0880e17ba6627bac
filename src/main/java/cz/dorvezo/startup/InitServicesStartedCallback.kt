/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls
 * onInitServicesStarted.
 */
package cz.dorvezo.startup

import android.content.Context

private class InitServicesStartedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onInitServicesStarted(context)
    }
}
