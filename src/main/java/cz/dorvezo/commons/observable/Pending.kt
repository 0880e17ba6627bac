/*
 * Holds a value filled at most once: an atomic reference starts at a private Unset marker, and get
 * returns null until set swaps a value in.
 */
package cz.dorvezo.commons.observable

import java.util.concurrent.atomic.AtomicReference

open class Pending<T> {
    private val ref: AtomicReference<Any?>

    protected constructor() {
        ref = AtomicReference<Any?>(Unset)
    }

    constructor(value: T) {
        ref = AtomicReference<Any?>(value)
    }

    protected open fun set(value: T) {
        // Later calls are ignored once a value is present.
        ref.compareAndSet(Unset, value)
    }

    fun isSet(): Boolean {
        return ref.get() !== Unset
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): T? {
        if (!isSet()) return null
        return ref.get() as T?
    }

    companion object {
        fun <T> empty() = Pending<T>()
    }

    private object Unset
}
