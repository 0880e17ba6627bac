package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This is the place where the call requests are received and executed, one at a time.
 */
internal class EventDispatchLoop(private val processor: AndroidTelecomStrategy) {
	suspend fun start() {
		for (request in this.processor.requests) {
			when (request) {
				is AndroidTelecomStrategy.CallRequest.AddCallRequest -> {
					val deferred = CompletableDeferred<Unit>()
					// Launched in the processor's scope, so the call coroutine is not tied to this
					// loop's coroutine.
					this.processor.scope.launch {
						AddCallCoroutine(manager = processor, callInfo = request, done = deferred).run()
					}
					// Holds the loop until AddCallCoroutine completes the deferred, keeping
					// requests one at a time.
					deferred.await()
				}
				is AndroidTelecomStrategy.CallRequest.CloseCallRequest -> {
					processor.closeCall(request, false)
				}
			}
			// Wait before handling the next request
			delay(1000L)
		}
	}
}
