package cz.dorvezo.libsoftphone.impl

import android.media.AudioManager

/**
 * Focus gain requested from [AudioManager]; [value] is the platform constant.
 */
internal enum class AudioFocusGainType(val value: Int) {
    Gain(AudioManager.AUDIOFOCUS_GAIN),
}
