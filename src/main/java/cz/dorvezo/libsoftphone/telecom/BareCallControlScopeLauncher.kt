package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.SendStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.core.telecom.CallControlScope as AndroidCallControlScope

/**
 * Starts work in the framework scope of one reported call, with the stream that carries the
 * call's endpoint and remote control events to the library side.
 */
internal class BareCallControlScopeLauncher(
    val scope: AndroidCallControlScope,
    val events: SendStream<EndpointEvent, Unit>,
) {
    /**
     * Launches [block] as a child of the call's framework scope, so it ends with the call.
     */
    fun launch(block: suspend AndroidCallControlScope.() -> Unit): Job =
        scope.launch { scope.block() }
}
