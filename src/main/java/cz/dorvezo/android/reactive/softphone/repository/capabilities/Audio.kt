/*
 * Audio capability checks for playback and recording, plus audio failure reasons: a muted ringer
 * or an unavailable microphone.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

sealed interface Audio : CapabilityCheck {
    interface PlaySound : Audio
    interface Record : Audio

    data object RingerMuted : CapabilityCheck.Result.FailureReason

    data object DeviceMicUnavailable : CapabilityCheck.Result.FailureReason
}
