package cz.dorvezo.libsoftphone.support

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import java.util.function.Consumer
import kotlinx.coroutines.flow.StateFlow

/**
 * Instance-specific helpers.
 */
interface InstanceHelpers {
    fun reloadAudioRecorderPermissions()

    /**
     * Tests system audio routing on the current device and reports the outcome to [onResult].
     */
    fun testSystemAudioRoutingOnCurrentDevice(onResult: Consumer<AudioRoutingTestResult>): Disposable

    /**
     * Switches reported calls to compatibility audio routing.
     */
    fun switchReportedCallsToCompatibilityAudioRouting()

    /**
     * True means that reported calls use compatibility audio routing.
     */
    val isUsingCompatibilityAudioRouting: StateFlow<Boolean>

    /**
     * Unlike isUsingCompatibilityAudioRouting, isDeviceMuted below is a plain value with no change
     * notification.
     */
    fun reloadAudioEndpoints()

    /**
     * True if the device is muted.
     */
    val isDeviceMuted: Boolean

    /**
     * Sets the audio endpoint used for calls.
     */
    fun setCallAudioEndpoint(audioEndpoint: AudioEndpoint)
}
