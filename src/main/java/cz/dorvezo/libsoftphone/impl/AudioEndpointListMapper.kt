/*
 * Converts each emitted list of call endpoints into a list of AudioEndpoint and passes the new
 * list on to the downstream collector.
 */
package cz.dorvezo.libsoftphone.impl

import androidx.core.telecom.CallEndpointCompat
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl
import kotlinx.coroutines.flow.FlowCollector

internal class AudioEndpointListMapper<T>(
    val downstream: FlowCollector<List<AudioEndpoint>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast checks only that value is a List, so an element of another type fails during
        // conversion; element order is kept, and an empty list gives an empty list.
        val audioEndpoints = (value as List<CallEndpointCompat>).map {
            AudioEndpointImpl.AudioEndpointConverters.fromCallEndpointCompat(it)
        }
        downstream.emit(audioEndpoints)
    }
}
