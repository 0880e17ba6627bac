/*
 * Runs cleanup under NonCancellable, so its suspending calls still complete after the caller is
 * cancelled.
 */
package cz.dorvezo.commons

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private suspend inline fun runCleanupUninterruptibly(crossinline cleanup: suspend () -> Unit) {
    withContext(NonCancellable) {
        cleanup()
    }
}
