/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function calling onReady.
 */
package cz.dorvezo.startup

import android.content.Context

private class ReadyCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onReady(context)
    }
}
