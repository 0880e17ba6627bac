/*
 * Turns DTMF events from the telecom library into RemoteCallControlEventChanged events sent to the
 * given stream. A played digit is forwarded with its digit, and a stop becomes the DTMFEvent.Stop
 * marker.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallDTMFEvent
import cz.dorvezo.ali.MutableStream
import kotlinx.coroutines.flow.FlowCollector

internal class DtmfEventCollector(
    val ms: MutableStream<EndpointEvent, Unit>
) : FlowCollector<CallDTMFEvent> {
    /**
     * Each PlayDigit or Stop event leads to one send on the stream, and any other value sends
     * nothing.
     */
    override suspend fun emit(value: CallDTMFEvent) {
        when (value) {
            is CallDTMFEvent.PlayDigit -> {
                ms.send(
                    EndpointEvent.RemoteCallControlEventChanged(
                        CallControlScope.RemoteCallControlEvent.DTMFEvent.PlayDigit(
                            value.digit
                        )
                    )
                )
            }
            is CallDTMFEvent.Stop -> {
                ms.send(
                    EndpointEvent.RemoteCallControlEventChanged(
                        CallControlScope.RemoteCallControlEvent.DTMFEvent.Stop,
                    )
                )
            }
        }
    }
}
