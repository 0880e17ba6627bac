package cz.dorvezo.util

import java.util.Collections
import java.util.WeakHashMap
import java.util.function.Consumer

/**
 * Weakly tracks live instances of a class, e.g. to act on all of them at once. Instances that
 * are no longer referenced elsewhere drop out by themselves.
 */
class InstanceTracker<T : Any> {

    private val instances: MutableSet<T> = Collections.newSetFromMap(WeakHashMap())

    @Synchronized
    fun add(instance: T) {
        instances.add(instance)
    }

    @Synchronized
    fun remove(instance: T) {
        instances.remove(instance)
    }

    /**
     * Runs the action on each tracked instance. The action may remove instances from the tracker.
     */
    fun accept(action: Consumer<T>) {
        val snapshot = synchronized(this) { instances.toList() }
        snapshot.forEach { action.accept(it) }
    }
}
