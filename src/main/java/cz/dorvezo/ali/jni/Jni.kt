package cz.dorvezo.ali.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

interface Jni {
    /**
     * Coroutine context into which the [runOnNativeThread] block will be dispatched.
     */
    val coroutineContext: CoroutineContext

    /**
     * Call [block] in a coroutine running in [coroutineContext].
     */
    suspend fun <T> runOnNativeThread(block: suspend () -> T): T {
        // withContext suspends the caller until block completes, returns its value and rethrows
        // its exceptions; cancelling the caller also cancels block.
        return withContext(coroutineContext) {
            block()
        }
    }

    @JNI
    fun <Event : Any, Response : Any> createReceiveStream(): ReceiveStream<Event, Response>

    @JNI
    fun <Event : Any, Response : Any> createSendStream(): SendStream<Event, Response>
}
