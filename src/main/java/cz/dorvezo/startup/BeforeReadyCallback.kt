/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls onBeforeReady.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeReadyCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeReady(context)
    }
}
