/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls
 * onBeforeSDKLoaded.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeSDKLoadedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeSDKLoaded(context)
    }
}
