package cz.dorvezo.libsoftphone.impl

import android.media.AudioDeviceInfo

/**
 * The communication device became [device]; null when none is set.
 */
internal data class AudioDeviceChange(val device: AudioDeviceInfo?)
