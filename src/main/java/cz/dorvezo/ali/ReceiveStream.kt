/*
 * Consumer side of an event stream whose handler answers each event.
 */
package cz.dorvezo.ali

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

interface ReceiveStream<Event, Response> : AutoCloseable {
    @JNI
    override fun close()

    suspend fun receive(handler: suspend (Event) -> Response)

    /**
     * Cancelling the returned Job stops receiving.
     */
    fun receiveIn(coroutineScope: CoroutineScope, handler: suspend (Event) -> Response): Job {
        return coroutineScope.launch { receive(handler) }
    }
}
