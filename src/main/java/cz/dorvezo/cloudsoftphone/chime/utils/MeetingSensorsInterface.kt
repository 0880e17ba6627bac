package cz.dorvezo.cloudsoftphone.chime.utils

/**
 * Sensor handling held for the time of a meeting.
 */
interface MeetingSensorsInterface {
    fun acquireScreenLock()
    fun releaseScreenLock()
}
