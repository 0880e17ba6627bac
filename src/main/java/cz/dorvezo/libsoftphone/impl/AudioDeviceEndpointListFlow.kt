/*
 * Turns a state flow of audio device sets into a flow of endpoint lists. Each collection
 * subscribes to the device set flow, and AudioEndpointListCollector converts every emitted set,
 * sorts it and filters it before passing it on. Because the source is a state flow, collection
 * runs until the collecting coroutine is cancelled.
 */
package cz.dorvezo.libsoftphone.impl

import android.media.AudioDeviceInfo
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class AudioDeviceEndpointListFlow(
    private val devicesFlow: MutableStateFlow<Set<AudioDeviceInfo>>,
    private val endpointMapper: AudioEndpointManager
) : Flow<List<AudioEndpoint>> {
    override suspend fun collect(collector: FlowCollector<List<AudioEndpoint>>) {
        devicesFlow.collect(AudioEndpointListCollector(collector, endpointMapper))
    }
}

internal class AudioEndpointListCollector(
    private val collector: FlowCollector<List<AudioEndpoint>>,
    private val endpointMapper: AudioEndpointManager
) : FlowCollector<Set<AudioDeviceInfo>> {
    override suspend fun emit(value: Set<AudioDeviceInfo>) {
        val endpoints: MutableList<AudioEndpoint> = mutableListOf()
        for (device in value) {
            endpoints.add(AudioEndpointImpl.AudioEndpointConverters.fromAudioDeviceInfo(device))
        }

        // Sorting uses the endpoints' natural order, so list order does not follow the set's
        // iteration order.
        collector.emit(endpointMapper.endpointFilter.removeSelfNamedBluetooth(endpoints.sorted()))
    }
}
