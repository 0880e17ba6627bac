/*
 * Returns the owner's ringer-silenced result unchanged as the audio availability.
 */
package cz.dorvezo.libsoftphone.impl

internal class AudioAvailabilitySuspend(val owner: RingerStateMonitor) {
    suspend fun isAvailable(): Boolean {
        return owner.isRingerSilenced()
    }
}
