package cz.dorvezo.commons

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletionHandler

/**
 * Completion handler that completes given [completion] with the cause it is invoked with
 */
private class CancelCompletionHandler(
    private val completion: CompletableDeferred<Throwable?>
) : CompletionHandler {
    override fun invoke(e: Throwable?) {
        // A null cause means normal completion; later calls do not change the first result.
        completion.complete(e)
    }
}
