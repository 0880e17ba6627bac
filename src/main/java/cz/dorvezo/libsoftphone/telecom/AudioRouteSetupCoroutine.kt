package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.AudioRouteReason
import cz.dorvezo.libsoftphone.telecom.TelecomCallSession.Transition
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds

/**
 * Runs the audio call setup and watches endpoint transitions for an unknown bluetooth endpoint falling back to the speaker.
 */
internal class AudioRouteSetupCoroutine(private val service: TelecomCallSession) {
    suspend operator fun invoke() = service.runWithCallType(CallType.Audio, EndpointMonitorCoroutine(service)::invoke)

    class EndpointMonitorCoroutine(private val service: TelecomCallSession) {
        // collectLatest cancels a still-running onTransition when a newer transition arrives, so
        // the one-second wait only leads to a switch if no other transition follows within it.
        suspend operator fun invoke() = EndpointStateFlow(service.endpointTransitionFlow).collectLatest(UnknownBluetoothFallback(service)::onTransition)

        class UnknownBluetoothFallback(private val service: TelecomCallSession) {
            suspend fun onTransition(transition: Transition<AudioEndpoint>) {
                // The known endpoint list is read once, before the delay, so a device that appears
                // during the wait is not counted among the candidates.
                val endpoints = service.endpointListTransitionFlow.value.endpoints
                val from = transition.from
                if (from == null
                    || from.type != AudioEndpoint.Type.Bluetooth
                    // The bluetooth endpoint is a known one
                    || from in endpoints
                    // Only a fallback to the speaker is handled
                    || transition.to?.type != AudioEndpoint.Type.Speaker
                ) {
                    return
                }
                // An unknown bluetooth endpoint switched to the speaker; wait before switching back
                delay(1.seconds)
                // When the filter yields no endpoint, nothing else happens: the session job keeps
                // running and no event is reported.
                val newEndpoint = pickPreferredEndpoint(service.audioEndpointFilter, endpoints) ?: return
                // Stop the session job before requesting the endpoint change
                service.sessionJob.cancel()
                TelecomCallSession.log.warning(
                    "Bug in telecom, current bluetooth endpoint %s was unknown and switched to speaker, switching to %s",
                    transition,
                    newEndpoint
                )
                val result = service.requestEndpointChange(newEndpoint, 2.seconds)
                // Results that are neither Success nor Error are not reported.
                if (result is CallControlResult.Success)
                    reportTelecomBugFixed(AudioRouteReason.UnknownBluetoothDeviceActive)
                if (result is CallControlResult.Error)
                    service.trackingEventReporter.report(
                        TelecomError(
                            CallControlResult.Error.TelecomBugAutofixFailed,
                            TelecomErrorSeverity.Warning, service.callAttributes.groupId
                        )
                    )
            }
        }

        private inner class EndpointStateFlow(private val flow: Flow<Transition<AudioEndpoint>>) : Flow<Transition<AudioEndpoint>> {
            override suspend fun collect(collector: FlowCollector<Transition<AudioEndpoint>>) {
                flow.collect(NonNullEndpointCollector(collector))
            }

            /**
             * T is inferred as Transition<AudioEndpoint> when this is created in collect, so the
             * unchecked cast in emit always holds.
             */
            private inner class NonNullEndpointCollector<T>(private val collector: FlowCollector<T>) :
                FlowCollector<Transition<AudioEndpoint>> {
                @Suppress("UNCHECKED_CAST")
                override suspend fun emit(value: Transition<AudioEndpoint>) {
                    // Skip transitions without a target endpoint
                    if (value.to != null) {
                        collector.emit(value as T)
                    }
                }
            }
        }
    }
}
