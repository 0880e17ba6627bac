package cz.dorvezo.ali

import kotlinx.coroutines.CoroutineScope
import kotlin.Result
import kotlinx.coroutines.channels.Channel

class StreamTestReceiver<Event, Response : Any>(coroutineScope: CoroutineScope, receiveStream: ReceiveStream<Event, Response>) {
    private val _eventChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Rendezvous: the stream handler stays suspended until a matching requireEvent call supplies
     * its response.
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
            // The failure is delivered first so the waiting handler also throws instead of
            // hanging.
            _responseChannel.send(Result.failure(e))
            throw e
        }
        _responseChannel.send(Result.success(preparedResponse))
    }
}
