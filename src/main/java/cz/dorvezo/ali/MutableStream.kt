package cz.dorvezo.ali

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel

/**
 * Sends events and answers them one at a time between coroutines. send wraps the event with a
 * CompletableDeferred, suspends on the unbuffered channel until a receiver takes it, then awaits
 * the answer. receive lets only one handler run at a time and loops until close ends the channel.
 */
class MutableStream<Event, Response> : SendStream<Event, Response>, ReceiveStream<Event, Response> {
    private data class Envelope<Event, Response>(
        val event: Event,
        val completable: CompletableDeferred<Response>
    )

    private val _attached = AtomicBoolean(false)
    private val _events: Channel<Envelope<Event, Response>> = Channel()

    override suspend fun send(event: Event): Response {
        val result = CompletableDeferred<Response>()
        _events.send(Envelope(event, result))
        return result.await()
    }

    override suspend fun receive(handler: suspend (Event) -> Response) {
        // A second concurrent receive fails with IllegalStateException; the finally block clears
        // the flag so another receive can attach later.
        check(_attached.compareAndSet(false, true)) { "Handler already installed" }
        try {
            for (envelope in _events) {
                val response: Response = try {
                    handler.invoke(envelope.event)
                } catch (e: Throwable) {
                    envelope.completable.completeExceptionally(e)
                    continue
                }
                envelope.completable.complete(response)
            }
        } finally {
            _attached.set(false)
        }
    }

    override fun close() {
        _events.close()
    }
}
