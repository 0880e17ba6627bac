/*
 * Collects the control scope's isMuted flow into a MuteChangedCollector, so every mute state
 * reaches the given stream.
 */
package cz.dorvezo.libsoftphone.telecom

import androidx.core.telecom.CallControlScope
import cz.dorvezo.ali.MutableStream

private class MuteForwardLambda(
    val controlScope: CallControlScope,
    val ms: MutableStream<EndpointEvent, Unit>
) {
    suspend operator fun invoke() = controlScope
        .isMuted
        .collect(MuteChangedCollector(ms))
}
