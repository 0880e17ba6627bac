/*
 * While the call runs as video, moves audio from the receiver or a wearable Bluetooth endpoint to
 * the first listed speaker. A failed switch is reported as a warning.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlin.time.Duration.Companion.seconds

internal class VideoUpgradeRouteCoroutine(private val callRouter: TelecomCallSession) {
    private suspend fun onVideoUpgraded() {
        // With no current endpoint there is nothing to move away from.
        val preUpgradeRoute = callRouter.endpointTransitionFlow.value.endpoint ?: return

        // Only move away from the receiver or from an endpoint the filter accepts
        when {
            preUpgradeRoute.type == AudioEndpoint.Type.Receiver -> {}
            callRouter.audioEndpointFilter.isWearableBluetooth(preUpgradeRoute) -> {}
            else -> return
        }

        // Only the first Speaker in the endpoint list is used. If there is none, the route stays
        // as it is.
        val destination = callRouter.endpointListTransitionFlow.value.endpoints
            .firstOrNull { it.type == AudioEndpoint.Type.Speaker } ?: return
        TelecomCallSession.log.debug("Switching to speaker on video upgrade")
        // Allows at most two attempts with a 2-second duration. Only an Error result is reported,
        // so null or Success pass without a report.
        callRouter.switchEndpointWithRetry(destination, 2.seconds, maxAttempts = 2)?.takeIf { it is CallControlResult.Error }?.let {
            callRouter.trackingEventReporter.report(
                TelecomError(
                    CallControlResult.Error.FailedToSetAudioRoute,
                    TelecomErrorSeverity.Warning,
                    callRouter.callAttributes.groupId
                )
            )
        }
    }

    suspend fun run() = callRouter.runWithCallType(CallType.Video) {
        onVideoUpgraded()
    }
}
