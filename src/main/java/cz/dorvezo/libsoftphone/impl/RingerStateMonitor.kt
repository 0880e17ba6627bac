/*
 * Answers the native layer's queries for hardware volume percent and ringer mute state through
 * handlers registered at construction. It also reports whether ringing is silenced.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager

import androidx.core.content.getSystemService

import cz.dorvezo.libsoftphone.audio.rtp.RtpJni

import kotlinx.coroutines.CoroutineScope

internal class RingerStateMonitor(
    coroutineScope: CoroutineScope,
    _context: Application,
    _dndUtil: NotificationDndUtil,
    jni: RtpJni,
) {

    internal val context: Application = _context
    internal val dndUtil: NotificationDndUtil = _dndUtil

    internal val audioManager: AudioManager = context.getSystemService<AudioManager>()!!

    init {
        // Both handlers are bound to coroutineScope and live as long as it does.
        jni.getCurrentHardwareVolumeInPercents.receiveIn(coroutineScope) { StreamVolumePercentSuspend(this).streamVolumePercent() }
        jni.isRingerMuted.receiveIn(coroutineScope) { AudioAvailabilitySuspend(this).isAvailable() }
    }

    fun isRingerSilenced(): Boolean {
        // True when Do Not Disturb is on or the ringer mode is anything but normal, for example
        // silent or vibrate.
        return dndUtil.isDndOn(context) || audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL
    }
}
