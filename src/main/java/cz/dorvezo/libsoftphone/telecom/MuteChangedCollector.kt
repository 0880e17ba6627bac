/*
 * Sends each Boolean value it receives to the stream as a MuteChanged remote call control event,
 * and does not filter out repeats.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.MutableStream
import kotlinx.coroutines.flow.FlowCollector

internal class MuteChangedCollector(private val ms: MutableStream<EndpointEvent, Unit>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        ms.send(
            EndpointEvent.RemoteCallControlEventChanged(
                CallControlScope.RemoteCallControlEvent.MuteChanged(
                    value
                )
            )
        )
    }
}
