/*
 * A suspending function that sends every endpoint list transition of the session to a new
 * AudioEndpointCollector.
 */
package cz.dorvezo.libsoftphone.telecom

internal class AudioEndpointWatcherLambda(
    val controller: TelecomCallSession
) : suspend () -> Unit {
    override suspend fun invoke() {
        controller.endpointListTransitionFlow.collect(AudioEndpointCollector(controller))
    }
}
