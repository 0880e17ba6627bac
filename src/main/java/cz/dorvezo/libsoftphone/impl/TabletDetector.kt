/*
 * Reports whether the device is likely a tablet by asking the located
 * DeviceCharacteristicsService, and any Exception from the lookup or the query gives false.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.device.DeviceCharacteristicsProvider
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsService

internal class TabletDetector (
    private val sdkServices: ServiceLocator
): DeviceCharacteristicsProvider {
    override suspend fun isTablet(): Boolean {
        return try {
            val service = sdkServices.getService(DeviceCharacteristicsService::class.java)
            service.isLikelyTablet()
        } catch (_: Exception) {
            false
        }
    }
}
