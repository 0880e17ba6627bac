/*
 * Collects the control scope's dtmfEvents flow into a DtmfEventCollector, which passes each DTMF
 * event on to the given stream.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallControlScope
import cz.dorvezo.ali.MutableStream

private class DtmfForwardLambda(
    val controlScope: CallControlScope,
    val ms: MutableStream<EndpointEvent, Unit>
) {
    suspend operator fun invoke() = controlScope
        .dtmfEvents
        .collect(DtmfEventCollector(ms))
}
