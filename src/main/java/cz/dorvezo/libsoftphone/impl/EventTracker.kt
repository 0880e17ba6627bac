/*
 * Queues tracking data on unbounded channels. track flattens a TelecomMessage into a string map,
 * takes its "type" entry as the event name and sends the rest as details. Two coroutines launched
 * at construction receive the tracker and its channels.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingService.Data
import cz.dorvezo.libsoftphone.tracking.TrackingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.serialization.properties.Properties
import kotlinx.serialization.properties.encodeToStringMap

internal class EventTracker(coroutineScope: CoroutineScope, sdkServicesProvider: ServiceLocator) {
    /**
     * UNLIMITED capacity means trySend never fails for lack of room, so track never blocks its
     * caller.
     */
    val dataChannel = Channel<TrackingService.Data>(capacity = Channel.UNLIMITED)
    val errorChannel = Channel<Throwable>(capacity = Channel.UNLIMITED)

    init {
        coroutineScope.launch { TrackingDataSubmitter(sdkServicesProvider, this@EventTracker).submit() }
        coroutineScope.launch { ExceptionReportingCoroutine(sdkServicesProvider, this@EventTracker)() }
    }

    fun track(event: TelecomMessage) {
        val data = Properties.encodeToStringMap(event).toMutableMap()
        // For example, {type=CallStarted, id=7} gives the name CallStarted with detail id=7, and a
        // map without a type entry is named "Unknown".
        val eventName = data.remove("type") ?: "Unknown"
        dataChannel.trySend(Data(TrackingType.Event, eventName).addAllDetails(data))
    }
}
