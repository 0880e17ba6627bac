package cz.dorvezo.libsoftphone.telecom

private class AudioRouteStartLambda(
    val controller: TelecomCallSession,
) {
    suspend operator fun invoke() {
        // Runs the endpoint watcher under CallType.Audio.
        controller.runWithCallType(CallType.Audio, AudioEndpointWatcherLambda(controller))
    }
}
