/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function calling onSDKLoaded.
 */
package cz.dorvezo.startup

import android.content.Context

private class SDKLoadedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onSDKLoaded(context)
    }
}
