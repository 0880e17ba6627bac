/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function calling onSDKReady.
 */
package cz.dorvezo.startup

import android.content.Context

private class SDKReadyCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onSDKReady(context)
    }
}
