/*
 * Camera capability checks for video and image capture, plus a reason for an unavailable camera.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

sealed interface Camera : CapabilityCheck {
    interface VideoCapture : Camera
    interface ImageCapture : Camera

    data object DeviceCameraUnavailable : CapabilityCheck.Result.FailureReason
}
