/*
 * Keeps the view model's enabled flag in step with the registry's established calls; observe
 * suspends for as long as the flow keeps emitting.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.CallState

internal class EstablishedCallsObserver(private val viewModel: DisplayOrientationCallHandler) {
    public suspend fun observe() {
        viewModel.reportedCallRegistry.getCallsInState(CallState.Established).collect { calls ->
            // Enabled while at least one call is established
            viewModel.enabled.value = calls.isNotEmpty()
        }
    }
}
