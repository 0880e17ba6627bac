/*
 * Declares Google Play services checks with Firebase and ML Kit sub-types; failure reasons report
 * missing services, or carry the Throwable that made Firebase or ML Kit unavailable.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

interface GooglePlayServices : CapabilityCheck {

    data object GooglePlayServicesUnavailable : CapabilityCheck.Result.FailureReason

    data class FirebaseUnavailable(val cause: Throwable) : CapabilityCheck.Result.FailureReason

    interface Firebase : GooglePlayServices

    data class MLKitUnavailable(val cause: Throwable) : CapabilityCheck.Result.FailureReason

    interface MlKit : GooglePlayServices
}
