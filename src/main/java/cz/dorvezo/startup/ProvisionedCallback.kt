/*
 * Adapts a StartupLifecycleObserver into a (Context) -> Unit function that calls onProvisioned.
 */
package cz.dorvezo.startup

import android.content.Context

private class ProvisionedCallback(private val receiver: StartupLifecycleObserver) : (Context) -> Unit {
    override fun invoke(context: Context) {
        receiver.onProvisioned(context)
    }
}
