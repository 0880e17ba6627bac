/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls
 * onBeforeProvisioned.
 */
package cz.dorvezo.startup

import android.content.Context

private class BeforeProvisionedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onBeforeProvisioned(context)
    }
}
