/*
 * Sets up a race for switching audio to endpointType: one task returns the endpoint once a
 * transition reaches that type, and three return null on timeout, on a newer route request or on
 * call disconnection.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.commons.AmbBuilder
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

internal class AudioRouteSetup(
    private val owner: TelecomCallSession,
    private val endpointType: AudioEndpoint.Type,
    private val delayDuration: Duration
) {
    suspend operator fun invoke(builder: AmbBuilder<AudioEndpoint?>) {
        with(builder) {
            task {
                owner.endpointTransitionFlow.first { it.to?.type == endpointType }.to
            }

            task {
                delay(delayDuration)
                null
            }

            task {
                // drop(1) skips the flow's first emission, so only a later request ends this task.
                owner.requestedEndpointFlow.drop(1).first()
                null
            }

            task {
                owner.callState.first { it is TelecomCallState.Disconnected }
                null
            }
        }
    }
}
