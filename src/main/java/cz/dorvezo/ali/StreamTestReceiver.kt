/*
 * Test helpers that pair stream events with scripted replies: StreamTestReceiver queues each
 * received event for requireEvent and holds the stream's handler until a reply comes, while
 * sendAndExpectResponse sends an event with actions running alongside, then checks the reply.
 */
package cz.dorvezo.ali

import kotlinx.coroutines.CoroutineScope
import kotlin.Result
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class StreamTestReceiver<Event, Response : Any>(coroutineScope: CoroutineScope, receiveStream: ReceiveStream<Event, Response>) {
    private val _eventChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Rendezvous, so the handler stays suspended until requireEvent replies to its event.
     */
    private val _responseChannel = Channel<Result<Response>>(Channel.RENDEZVOUS)

    init {
        receiveStream.receiveIn(coroutineScope) { event ->
            _eventChannel.send(event)
            _responseChannel.receive().getOrThrow()
        }
    }

    suspend fun requireEvent(expectedEvent: Event, preparedResponse: Response) {
        val receivedEvent = _eventChannel.receive()
        if (receivedEvent != expectedEvent) {
            val e = AssertionError("Expected event: $expectedEvent, but got: $receivedEvent")
            // This fails the handler too, through getOrThrow, before the test itself fails.
            _responseChannel.send(Result.failure(e))
            throw e
        }
        _responseChannel.send(Result.success(preparedResponse))
    }
}

suspend fun <Event, Response : Any> SendStream<Event, Response>.sendAndExpectResponse(event: Event, expectedResponse: Response, actions: suspend () -> Unit) {
    val deferred = CompletableDeferred<Unit>()
    // Child of the caller's job, running alongside send so the actions can answer it.
    CoroutineScope(coroutineContext).launch {
        try {
            actions.invoke()
            deferred.complete(Unit)
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
            throw e
        }
    }
    val response = send(event)
    // Rethrows any failure of the actions.
    deferred.await()

    if (response != expectedResponse) {
        throw AssertionError("Expected response: $expectedResponse, but got: $response")
    }
}
