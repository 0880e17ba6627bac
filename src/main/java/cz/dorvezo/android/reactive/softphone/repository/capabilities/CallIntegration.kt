/*
 * Capability checks for placing calls and calling accounts, plus a reason for when calls are
 * unsupported.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

sealed interface CallIntegration : CapabilityCheck {
    interface PlaceCall : CallIntegration
    interface CallingAccount : CallIntegration

    data object CallsUnsupported : CapabilityCheck.Result.FailureReason
}
