/*
 * Starts the debounced endpoint watcher as the block given to runWithCallType with CallType.Audio.
 */
package cz.dorvezo.libsoftphone.telecom

internal class AudioRouteStarter(private val controller: TelecomCallSession) {
    suspend fun start() {
        controller.runWithCallType(CallType.Audio) {
            EndpointSwitchDebouncer(controller).watch()
        }
    }
}
