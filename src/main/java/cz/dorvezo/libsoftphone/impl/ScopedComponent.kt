package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.CoroutineScope

/**
 * The scope a [ScopedComponent] runs its work in; it lives as long as the component's owner.
 */
typealias ComponentScope = CoroutineScope

/**
 * A component whose long-running work is started by its owner, in a scope the owner controls.
 */
interface ScopedComponent {
    /**
     * Launches the component's work in this scope; returns without waiting for it.
     */
    fun ComponentScope.start()
}
