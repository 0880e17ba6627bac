/*
 * The single shared instance holds at most one proximity wake lock. acquireScreenLock creates and
 * takes it only when none is held and the device supports that level; releaseScreenLock frees it
 * and forgets it. Both methods are synchronized on the instance, so concurrent calls cannot create
 * two locks.
 */
package cz.dorvezo.cloudsoftphone.chime.utils

import android.content.Context
import android.os.PowerManager
import cz.dorvezo.ali.AndroidUtil

/**
 * Turns the screen off while the phone is held to the ear during a meeting, through the
 * proximity wake lock.
 */
class ChimeMeetingSensorsListener private constructor() : MeetingSensorsInterface {
    private var wakeLock: PowerManager.WakeLock? = null

    @Synchronized
    override fun acquireScreenLock() {
        if (wakeLock?.isHeld == true) return
        val powerManager = AndroidUtil.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Devices without this wake lock level get no lock, and a later release then has nothing
        // to do.
        if (!powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) return
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "meeting:proximity")
            .apply {
                // Not reference counted, so a single release frees it.
                setReferenceCounted(false)
                acquire()
            }
    }

    @Synchronized
    override fun releaseScreenLock() {
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }

    companion object {
        private val instance by lazy { ChimeMeetingSensorsListener() }

        @JvmStatic
        fun getInstance(): MeetingSensorsInterface = instance
    }
}
