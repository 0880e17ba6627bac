/*
 * Starts the endpoint watcher through the session's runWithCallType with CallType.Audio.
 */
package cz.dorvezo.libsoftphone.telecom

internal class AudioRouteStartLambda(
    val controller: TelecomCallSession,
) {
    suspend operator fun invoke() {
        controller.runWithCallType(CallType.Audio, AudioEndpointWatcherLambda(controller))
    }
}
