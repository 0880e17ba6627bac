package cz.dorvezo.commons

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope

/**
 * A [ProducerScope] that can also send from non-suspending code, such as listener callbacks;
 * see [awaitSend].
 */
interface SendProducerScope<T> : ProducerScope<T> {

    /**
     * Sends the value without suspending the caller; the result completes once it is sent.
     */
    fun sendAsync(value: T): Deferred<T>

    /**
     * Like [sendAsync], but first cancels earlier sends that are still waiting, so only the
     * latest value gets delivered.
     */
    fun sendAsyncLatest(value: T)

    /**
     * Runs the block once the producer is closed.
     */
    fun onClose(block: () -> Unit)
}
