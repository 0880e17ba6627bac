/*
 * Turns an AudioEndpointAction into a routing change on the TelecomCallManager. A reset asks the
 * current strategy to refresh routing, and a set action records the desired endpoint on the
 * manager. Auto-select moves calls from receiver to speaker. Each such move is launched in that
 * call's own control scope, so handle returns before it finishes.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.RequestEndpointChangeCoroutine
import cz.dorvezo.libsoftphone.telecom.TelecomAudioRouting
import cz.dorvezo.libsoftphone.telecom.TelecomCallManager
import cz.dorvezo.libsoftphone.telecom.hasSpeakerAndReceiver
import kotlinx.coroutines.launch

/**
 * Handles audio endpoint actions and applies routing changes.
 */
internal class AudioEndpointActionHandler(
    private val router: TelecomCallManager
) {
    fun handle(action: AudioEndpointAction) {
        when (action) {
            AudioEndpointAction.ResetEndpointAction -> {
                (router.telecomStrategyOwner.strategy as TelecomAudioRouting).refreshRouting()
            }

            AudioEndpointAction.AutoSelectEndpointAction -> {
                router.reportedGroups.value.forEach { call ->
                    val availableEndpoints = call.controlScope.availableAudioEndpoints.value
                    // Wearable Bluetooth endpoints are dropped first, so they neither count toward
                    // the speaker-and-receiver check nor become a target.
                    val endpoints =
                        availableEndpoints.filterNot { endpoint -> router.audioEndpointFilter.isWearableBluetooth(endpoint) }

                    if (hasSpeakerAndReceiver(endpoints)) {
                        // Only a call now on the receiver is switched; a call on any other
                        // endpoint, or with a null endpoint, is left as is.
                        if (call.controlScope.currentAudioEndpoint.value?.type == AudioEndpoint.Type.Receiver) {
                            endpoints.firstOrNull { it.type == AudioEndpoint.Type.Speaker }?.let { endpoint ->
                                call.controlScope.launch { RequestEndpointChangeCoroutine(router, call, endpoint).run() }
                            }
                        }
                    }
                }
            }

            is AudioEndpointAction.SetCallAudioEndpoint -> {
                router.setDesiredAudioEndpoint(action.endpoint)
            }
        }
    }
}
