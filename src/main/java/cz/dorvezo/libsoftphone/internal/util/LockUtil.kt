package cz.dorvezo.libsoftphone.internal.util

import java.util.concurrent.locks.Lock

/**
 * Lock helpers.
 */
object LockUtil {
    /**
     * Locks [lock] now and returns a handle that unlocks it when closed, so the lock can be held
     * for the length of a `use` block.
     */
    @JvmStatic
    fun closeableLock(lock: Lock): AutoCloseable {
        lock.lock()
        return AutoCloseable { lock.unlock() }
    }
}
