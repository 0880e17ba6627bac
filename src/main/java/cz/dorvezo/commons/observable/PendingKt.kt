/*
 * Top-level factories that create filled or empty Pending and MutablePending instances, compiled
 * into PendingKt.
 */
@file:JvmName("PendingKt")

package cz.dorvezo.commons.observable

fun <T> pendingOf(value: T) = Pending(value)
fun <T> emptyPending() = Pending.empty<T>()

fun <T> mutablePendingOf(value: T) = MutablePending(value)
fun <T> emptyMutablePending() = MutablePending.empty<T>()
