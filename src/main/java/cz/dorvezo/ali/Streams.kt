/*
 * Builds a ReceiveStream fed by a builder block whose send calls forward to a MutableStream.
 */
package cz.dorvezo.ali

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

inline fun <Event : Any, Response : Any> stream(coroutineScope: CoroutineScope, crossinline scope: suspend StreamBuilderScope<Event, Response>.() -> Unit): ReceiveStream<Event, Response> {
    val stream = MutableStream<Event, Response>()
    val scopeImpl = object : StreamBuilderScope<Event, Response>, CoroutineScope by coroutineScope {
        override suspend fun send(event: Event): Response = stream.send(event)
    }
    // Launched, not run inline, so stream returns before any event is sent.
    scopeImpl.launch { scopeImpl.scope() }
    return stream
}
