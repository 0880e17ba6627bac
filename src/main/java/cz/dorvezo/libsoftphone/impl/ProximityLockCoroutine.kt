/*
 * Drives a proximity lock from the controller's display-down flow: true enables it, false disables
 * it, and ending collection for any reason disables it.
 */
package cz.dorvezo.libsoftphone.impl

internal class ProximityLockCoroutine(private val controller: DisplayOrientationCallHandler) {
    suspend fun run() {
        try {
            controller.displayDown.collect {
                updateProximityLock(it)
            }
        } finally {
            controller.orientationListener.disableProximityLock()
        }
    }

    private fun updateProximityLock(cheekRejection: Boolean) {
        TelecomCsciLogs.log.debug("cheekRejection = $cheekRejection")
        if (cheekRejection) {
            controller.orientationListener.apply {
                // Null wake lock skips this, since null is not equal to false.
                if (!proximityActive && wakeLock?.isHeld == false) {
                    ProximitySensorController.log.info("Enable proximity lock")
                    proximityActive = true
                    wakeLock?.acquire()
                }
            }
        } else {
            controller.orientationListener.disableProximityLock()
        }
    }
}
