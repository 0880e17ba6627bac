package cz.dorvezo.belts

import cz.dorvezo.ali.belts.BeltConsumer
import cz.dorvezo.ali.belts.BeltConsumerDriverJNI
import cz.dorvezo.ali.belts.BeltJNI
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * The values the engine puts on the belt, as a cold Flow: each collection attaches a consumer to
 * the belt and detaches it when collection ends. The flow completes when the belt finishes and
 * fails with [BeltToFlowException] when the belt reports an error. Only the latest value is kept
 * for a slow collector.
 */
fun <T> BeltJNI<T>.asFlow(): Flow<T?> = callbackFlow {
    val consumer = object : BeltConsumer<T> {
        override fun onValue(value: T?) {
            trySend(value)
        }

        override fun onError(message: String?) {
            close(BeltToFlowException(message ?: "Belt failed"))
        }

        override fun onFinished() {
            close()
        }
    }
    val driver = BeltConsumerDriverJNI(this@asFlow, consumer)
    awaitClose { driver.close() }
}.buffer(1, BufferOverflow.DROP_OLDEST)
