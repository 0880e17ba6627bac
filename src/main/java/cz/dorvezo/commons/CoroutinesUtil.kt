package cz.dorvezo.commons

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * Unwraps each [Result] and emits its value; a failure rethrows its exception.
 */
fun <T> Flow<Result<T>>.filterSuccess(): Flow<T> = map { it.getOrThrow() }

/**
 * Fails the flow with an exception when a collection is empty or holds more than one element.
 */
fun <T> Flow<Collection<T>>.fromSingleton(): Flow<T> = map { it.single() }

fun <T : Any> Flow<Collection<T?>>.fromSingletonNonNull(): Flow<T> =
    // Will not emit anything if the count is not 1 or the singleton value is null.
    mapNotNull { it.singleOrNull() }

/**
 * Emits null when the count is not 1.
 */
fun <T> Flow<Collection<T>>.fromSingletonOrNull(): Flow<T?> = map { it.singleOrNull() }
