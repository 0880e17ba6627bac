package cz.dorvezo.ali

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun <Event, Response : Any> SendStream<Event, Response>.sendAndExpectResponse(event: Event, expectedResponse: Response, actions: suspend () -> Unit) {
    val deferred = CompletableDeferred<Unit>()
    // Actions run in a separate coroutine because send suspends until the receiving side responds,
    // which the actions must drive.
    CoroutineScope(coroutineContext).launch {
        try {
            actions.invoke()
            deferred.complete(Unit)
        } catch (e: Throwable) {
            // Makes await rethrow this failure.
            deferred.completeExceptionally(e)
            throw e
        }
    }
    val response = send(event)
    deferred.await()

    if (response != expectedResponse) {
        throw AssertionError("Expected response: $expectedResponse, but got: $response")
    }
}
