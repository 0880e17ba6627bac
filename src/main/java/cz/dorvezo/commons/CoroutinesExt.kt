package cz.dorvezo.commons

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Coroutine extensions.
 */

/**
 * Run specified [action] right before the current suspending function is cancelled.
 */
public suspend inline fun onCancellation(crossinline action: () -> Unit): Nothing = try {
    awaitCancellation()
} catch (e: Throwable) {
    // Only reached through cancellation, because awaitCancellation never returns normally;
    // rethrowing keeps the cancellation propagating.
    action()
    throw e
}

/**
 * Awaits for the result of the tasks registered by [block]. When the first one is done it returns its result and
 * cancels (aka. "amb") all others tasks.
 */
public suspend inline fun <T> amb(
    crossinline block: suspend AmbBuilder<T>.() -> Unit,
): T = coroutineScope {
    val tasksList = mutableListOf<suspend () -> T>()
    val builder = object : AmbBuilder<T> {
        override fun task(block: suspend () -> T) {
            tasksList.add(block)
        }
    }

    builder.block()
    // No task starts until block has registered them all.
    ambOf(tasksList)
}

/**
 * @see [ambOf].
 */
public suspend fun <T> ambOf(vararg tasks: suspend () -> T): T {
    return ambOf(tasks.asList())
}

/**
 * Awaits for the result of the specified coroutine's [tasks]. When the first one is done it returns its result and
 * cancels (aka. "amb") all others tasks.
 */
public suspend fun <T> ambOf(tasks: List<suspend () -> T>): T {
    require(tasks.isNotEmpty()) { "ambOf requires at least one task" }

    // first() cancels the channelFlow after the first value arrives, which cancels every task
    // still running; a task that throws before any value arrives fails the whole call.
    return channelFlow {
        tasks.forEach { task ->
            launch { send(task()) }
        }
    }.first()
}
