/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function calling onUIReady.
 */
package cz.dorvezo.startup

import android.content.Context

private class UIReadyCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onUIReady(context)
    }
}
