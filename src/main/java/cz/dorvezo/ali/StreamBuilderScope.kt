package cz.dorvezo.ali

import kotlinx.coroutines.CoroutineScope

/**
 * A [CoroutineScope] which can also [send] events to a stream.
 */
interface StreamBuilderScope<Event, Response> : CoroutineScope {

    /**
     * Sends an [Event] to the stream for processing.
     */
    suspend fun send(event: Event): Response
}
