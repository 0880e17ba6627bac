/*
 * startVibrating and stopVibrating wrap a schedule step and a stop step, catching and logging any
 * error. A start sets the vibrating flag at once but leaves the actual vibration to a coroutine
 * that first awaits elevation. A stop either cancels that pending job or, if none is pending,
 * cancels the running vibrator. The flag blocks a second schedule until a stop clears it.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager
import android.os.Build
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import androidx.core.content.ContextCompat
import cz.dorvezo.libsoftphone.telecom.VibrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Vibrates the device for a ringing call once elevation has been granted and tells
 * whether the ringer should vibrate, given the DND state and the ringer mode.
 */
internal class RingerVibrationController(
    _coroutineScope: CoroutineScope,
    _context: Application,
    _elevationStateManager: ElevationRequester,
    _dndUtil: NotificationDndUtil
): VibrationController {

    private val scope = _coroutineScope
    private val context = _context
    private val elevationStateManager = _elevationStateManager
    private val dndUtil = _dndUtil

    private val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)!!
    private val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)!!
    private var scheduledJob: Job? = null
    private var vibrating = false

    private fun scheduleVibration() {
        // Nothing happens without vibrator hardware or while already flagged as vibrating, so
        // repeated starts launch at most one job.
        if (!vibrator.hasVibrator() || vibrating) return
        vibrating = true
        if (scheduledJob == null) {
            log.info("scheduling vibration")
            scheduledJob = scope.launch {
                elevationStateManager.awaitElevation()
                vibrate()
            }
        }
    }

    private fun vibrate() {
        try {
            log.info("starting vibration")
            // Clearing the job first makes a later stop cancel the vibrator rather than the
            // finished job.
            scheduledJob = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val vibrationAttributes = VibrationAttributes.Builder()
                    .setUsage(VibrationAttributes.USAGE_RINGTONE)
                    .build()
                vibrator.vibrate(
                    VibrationEffect.createWaveform(vibrationPattern, 0),
                    vibrationAttributes,
                );
            } else {
                vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, 0))
            }
        } catch (t: Throwable) {
            log.error("Error while trying to start vibration: %s", t);
        }
    }

    private fun stopVibration() {
        // A pending job means the vibrator has not been started yet, so only the job is cancelled.
        if (scheduledJob != null) {
            log.info("stopping scheduled vibration")
            scheduledJob?.cancel()
            scheduledJob = null
        } else {
            log.info("stopping vibration")
            vibrator.cancel()
        }
        vibrating = false
    }

    override fun isVibrating(): Boolean = vibrating

    override suspend fun shouldRingerVibrate(): Boolean {
        // DND suppresses vibration unless the caller counts as a priority number; otherwise the
        // ringer mode decides, and normal mode follows the system setting, read as 0 when absent.
        if (dndUtil.isDndOn(context)
            && !dndUtil.isPriorityNumberCalling(context)) {
            return false
        }
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> return false
            AudioManager.RINGER_MODE_VIBRATE -> return true
            else -> {
                // check global setting
                return 0 < Settings.System.getInt(
                    context.contentResolver,
                    "vibrate_when_ringing",
                    0
                )
            }
        }
    }

    override fun startVibrating() {
        try {
            log.debug("Trying to vibrate")
            scheduleVibration()
        } catch (t: Throwable) {
            log.error("Error while trying to vibrate: %s", t);
        }
    }

    override fun stopVibrating() {
        try {
            log.debug("Trying to stop vibrating")
            stopVibration()
        } catch (t: Throwable) {
            log.error("Error while trying to stop vibrating: %s", t);
        }
    }

    companion object {
        /**
         * Timings alternate off and on in milliseconds: wait 0, vibrate 500, pause 300, vibrate
         * 500, pause 300; repeat index 0 loops this until cancelled.
         */
        private val vibrationPattern = longArrayOf(0, 500, 300, 500, 300)
    }
}
