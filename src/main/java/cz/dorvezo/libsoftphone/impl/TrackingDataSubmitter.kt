/*
 * Drains the tracker's data channel into the tracking service looked up once from the locator.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.tracking.TrackingService

internal class TrackingDataSubmitter(
    private val serviceLocator: ServiceLocator,
    private val trackingQueue: EventTracker,
) {
    suspend fun submit() {
        val tracking = serviceLocator.getService(TrackingService::class.java)
        // Suspends between items and ends only when the channel closes.
        for (i in trackingQueue.dataChannel) {
            tracking.submitData(i)
        }
    }
}
