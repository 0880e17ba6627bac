package cz.dorvezo.libsoftphone.device

/**
 * Suspending, so it can only be called from a coroutine.
 */
interface DeviceCharacteristicsProvider {
    /**
     * Returns true if the current device should be considered as a tablet.
     */
    suspend fun isTablet(): Boolean
}
