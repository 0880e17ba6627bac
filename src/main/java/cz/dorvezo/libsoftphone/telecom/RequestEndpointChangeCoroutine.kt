package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity

/** Requests an audio endpoint change through the call-control event stream and passes the
 * result to the coordinator. */
internal class RequestEndpointChangeCoroutine(private val coordinator: TelecomCallManager, private val session: TelecomCallReporter.ReportedGroup, private val endpoint: AudioEndpoint) {
    suspend fun run() {
        val result = session.controlScope.callControlEvents.send(CallControlScope.CallControlEvent.RequestEndpointChange(endpoint))
        // Failures are reported at Warning severity instead of being thrown. They are attributed
        // to the session's group.
        coordinator.handleCallControlResult(result, session.group, TelecomErrorSeverity.Warning, "Requesting audio endpoint change to $endpoint")
    }
}
