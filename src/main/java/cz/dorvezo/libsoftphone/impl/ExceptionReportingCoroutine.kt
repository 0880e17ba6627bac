/*
 * Looks up the TrackingService once, then submits to it, in order, every exception received from
 * the tracker's error channel.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.tracking.TrackingService

internal class ExceptionReportingCoroutine(
	private val serviceLocator: ServiceLocator,
	private val exceptionQueue: EventTracker,
) {

	suspend operator fun invoke() {
		val trackingService: TrackingService = serviceLocator.getService(TrackingService::class.java)

		for (exception in exceptionQueue.errorChannel) {
			trackingService.submitException(exception)
		}
	}
}
