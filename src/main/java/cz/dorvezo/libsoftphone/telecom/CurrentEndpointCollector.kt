/*
 * Forwards each change of the CallControlScope's current call endpoint into endpointStream as a
 * CurrentEndpointChanged event, converted to AudioEndpointImpl.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallControlScope
import cz.dorvezo.ali.MutableStream
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class CurrentEndpointCollector(
    val callControlScope: CallControlScope, val endpointStream: MutableStream<EndpointEvent, Unit>
) {
    suspend fun run() = callControlScope.currentCallEndpoint
        .map { AudioEndpointImpl.fromCallEndpointCompat(it) }
        .distinctUntilChanged()
        .collect {
            endpointStream.send(EndpointEvent.CurrentEndpointChanged(it))
        }
}
