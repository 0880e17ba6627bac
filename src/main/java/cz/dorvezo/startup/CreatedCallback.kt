/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function calling onCreated.
 */
package cz.dorvezo.startup

import android.content.Context

private class CreatedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onCreated(context)
    }
}
