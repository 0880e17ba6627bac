package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.DeferrableScope
import cz.dorvezo.libsoftphone.audio.voiceunit.AudioSessionManager

/**
 * Updates audio focus in line with the current audio mode.
 */
internal class AudioFocusUpdater(
    private val scope: DeferrableScope,
    private val controller: AudioSessionManager,
    private val mode: MediaKind,
) {
    fun update() {
        // Focus is requested only for Media playback; every other MediaKind leaves focus untouched.
        when (mode) {
            MediaKind.Media -> controller.requestAudioFocus(scope, controller.createFocusRequest())

            else -> Unit
        }
    }
}
