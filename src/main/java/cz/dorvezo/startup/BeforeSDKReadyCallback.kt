/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls onBeforeSDKReady.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeSDKReadyCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeSDKReady(context)
    }
}
