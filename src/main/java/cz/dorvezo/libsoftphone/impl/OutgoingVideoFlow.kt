/*
 * Maps a video-mode state flow to its outgoing flag, emitting once for each value the source
 * delivers, even when the flag itself repeats.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.rtp.OnVideoModeChanged
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class OutgoingVideoFlow(private val source: StateFlow<OnVideoModeChanged>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { collector.emit(it.outgoing) }
    }
}
