package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Never completes on its own. Once cancelled, it closes the request channel, cancels the
 * audio endpoints job and closes every active call.
 */
internal class ShutdownCoroutine(private val owner: AndroidTelecomStrategy) {
    suspend fun run(): Nothing = try {
        // awaitCancellation only ends by throwing CancellationException, so all cleanup runs in
        // the finally block.
        awaitCancellation()
    } finally {
        owner.requests.close()
        owner.audioEndpointsJob?.cancel()

        // Close all calls that are still active.
        val shutdownCalls = owner.activeCalls.mapValues { (callId, _) ->
            AndroidTelecomStrategy.CallRequest.CloseCallRequest(callId, DisconnectCause.Unknown)
        }
        if (shutdownCalls.isNotEmpty()) {
            // Runs in a fresh scope, since the current one is being cancelled.
            CoroutineScope(Dispatchers.Default + Job()).launch {
                // This job has no parent and nothing keeps a reference to it, so cancelling the
                // strategy never stops it.
                NotifyCallsCoroutine(shutdownCalls, owner).run()
            }
        }
    }

    private class NotifyCallsCoroutine(private val calls: Map<Long, AndroidTelecomStrategy.CallRequest.CloseCallRequest>, private val owner: AndroidTelecomStrategy) {
        suspend fun run() {
            // These requests were copied with mapValues, so closeCall changing activeCalls does
            // not affect this loop.
            for (request in calls.values) {
                owner.closeCall(request, true)
            }
        }
    }
}
