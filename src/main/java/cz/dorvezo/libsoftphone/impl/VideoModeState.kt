package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.rtp.OnVideoModeChanged
import cz.dorvezo.libsoftphone.audio.rtp.RtpJni
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the latest video mode reported by the RTP layer, starting with both flags false, and
 * exposes it as a read-only state flow.
 */
internal class VideoModeState(coroutineScope: CoroutineScope, rtpJni: RtpJni) {
	private val mutableState = MutableStateFlow(OnVideoModeChanged(false, false))
	val state: StateFlow<OnVideoModeChanged> = mutableState.asStateFlow()

	init {
		rtpJni.onVideoModeChanged.receiveIn(coroutineScope) {
			// A StateFlow skips a value equal to its current one, so collectors are notified only
			// when the mode actually changes.
			mutableState.value = it
		}
	}
}
