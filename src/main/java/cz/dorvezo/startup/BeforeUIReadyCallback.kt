/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls onBeforeUIReady.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeUIReadyCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeUIReady(context)
    }
}
