/*
 * Runs one request at a time: the queue head is the request in flight, and each result is
 * delivered before the next queued data is launched.
 */
package cz.dorvezo.util

import java.util.LinkedList

/**
 * Ensures that the callbacks passed to [dispatch] are called only after a previous callback finishes.
 */
class QueueingCallbackDispatcher<Data, Result>(private val launcher: (Data) -> Unit) {
    data class Callback<Data, Result>(
        val data: Data,
        val callback: (Result) -> Unit,
    )

    private val queue = LinkedList<Callback<Data, Result>>()

    fun dispatch(data: Data, onResult: (Result) -> Unit) {
        queue.add(Callback(data, onResult))
        /**
         * Only the first entry launches at once; later entries wait for onResult.
         */
        if (queue.size == 1) {
            launcher(data)
        }
    }

    fun onResult(result: Result) {
        queue.firstOrNull()?.apply {
            callback(result)
            // Removed after the callback, so a dispatch made inside the callback is queued instead
            // of launched.
            queue.removeFirst()
        }

        if (queue.isNotEmpty()) {
            launcher(queue.first().data)
        }
    }
}
