/*
 * While the call is an audio call, this watches changes to the list of audio endpoints and reacts
 * when a Bluetooth endpoint disappears while a receiver is available. If the current endpoint is
 * not already the speaker, it first runs AudioRouteSetup for the speaker inside amb with a
 * 2-second limit. It then cancels the session job and asks for the receiver. Only a failed request
 * is reported, as a warning tagged with the call's group id.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.amb
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlin.time.Duration.Companion.seconds

internal class AudioRouteLauncher(private val owner: TelecomCallSession) {
    suspend fun run() {
        owner.observeCallType(CallType.Audio) {
            owner.endpointListTransitionFlow.collect { endpointsTransition ->
                if (endpointsTransition.endpoints.isEmpty()) return@collect

                val canSwitchToEarpiece = endpointsTransition.endpoints.any { it.type == AudioEndpoint.Type.Receiver }
                val previouslyBluetoothEndpointCount = endpointsTransition.from?.count { it.type == AudioEndpoint.Type.Bluetooth } ?: 0
                val currentlyBluetoothEndpointCount = endpointsTransition.endpoints.count { it.type == AudioEndpoint.Type.Bluetooth }
                // The code goes on only when a receiver exists and the Bluetooth count dropped.
                // For example, from 1 to 0 goes on, while 0 to 0 or 2 to 2 returns. A null
                // previous list counts as 0, so the first list never triggers this.
                if (!canSwitchToEarpiece || previouslyBluetoothEndpointCount <= 0 || currentlyBluetoothEndpointCount >= previouslyBluetoothEndpointCount) {
                    return@collect
                }

                // A Bluetooth endpoint was removed while the receiver is available.
                // Unless the speaker is already the current endpoint, wait for it first.
                val speakerType = AudioEndpoint.Type.Speaker
                val currentEndpoint = owner.endpointTransitionFlow.value.to
                if (currentEndpoint?.type != speakerType && amb<AudioEndpoint?> { AudioRouteSetup(owner, speakerType, 2.seconds)(this) } == null) {
                    return@collect
                }
                // The current list is read again here instead of the transition's list, because
                // the wait above may have changed it.
                val receiverEndpoint = owner.endpointListTransitionFlow.value.endpoints.firstOrNull { it.type == AudioEndpoint.Type.Receiver } ?: return@collect
                owner.sessionJob.cancel()
                TelecomCallSession.log.warning("Bug in telecom, switching to receiver after bluetooth disconnect")
                val result = owner.requestEndpointChange(receiverEndpoint, 2.seconds)
                // Only an Error result is reported, and a success is not reported.
                if (result is CallControlResult.Error) {
                    owner.trackingEventReporter.reportError(
                            TelecomError(
                                    CallControlResult.Error.TelecomBugAutofixFailed, TelecomErrorSeverity.Warning, owner.callAttributes.groupId
                            )
                    )
                }
            }
        }
    }
}
