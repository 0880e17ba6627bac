/*
 * Drives a call through a fixed sequence of control events (active, inactive, active again, then a
 * local disconnect), passing each send's result to requireSuccess before sending the next.
 */
package cz.dorvezo.libsoftphone.telecom

/** Activates, deactivates and reactivates the call, then disconnects it locally. */
internal class RecoverAndDisconnectCoroutine(private val scope: CallControlScope) {
    suspend fun run() {
        val stream = scope.callControlEvents
        stream.send(CallControlScope.CallControlEvent.SetActive).requireSuccess()
        stream.send(CallControlScope.CallControlEvent.SetInactive).requireSuccess()
        stream.send(CallControlScope.CallControlEvent.SetActive).requireSuccess()
        // The disconnect is sent only after the call has been reactivated.
        stream.send(CallControlScope.CallControlEvent.Disconnect(DisconnectCause.Local)).requireSuccess()
    }
}
