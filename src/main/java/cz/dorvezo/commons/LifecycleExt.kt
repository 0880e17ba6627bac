package cz.dorvezo.commons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs action at once if state is already reached and returns an already-disposed handle.
 * Otherwise it runs once, on the first event that reaches state. DESTROYED, the lowest state, is
 * reached only once the lifecycle is destroyed.
 */
fun LifecycleOwner.awaitState(state: Lifecycle.State, action: () -> Unit): Disposable {
    if (lifecycle.currentState.hasReached(state)) {
        action()
        return Disposable.disposed()
    }

    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (lifecycle.currentState.hasReached(state)) {
                action()
                // Removing itself after the first run keeps action from firing again on later
                // events.
                lifecycle.removeObserver(this)
            }
        }
    }

    lifecycle.addObserver(observer)

    // Disposing before state is reached cancels the pending action.
    return Disposable.fromRunnable { lifecycle.removeObserver(observer) }
}

private fun Lifecycle.State.hasReached(state: Lifecycle.State): Boolean =
    if (state == Lifecycle.State.DESTROYED) this == state else isAtLeast(state)

/**
 * Runs the [action] once the lifecycle is created. See [Lifecycle.State.CREATED] for details.
 */
fun LifecycleOwner.awaitCreated(action: () -> Unit): Disposable =
    awaitState(Lifecycle.State.CREATED, action)

/**
 * Runs the [action] once the lifecycle is started. See [Lifecycle.State.STARTED] for details.
 */
fun LifecycleOwner.awaitStarted(action: () -> Unit): Disposable =
    awaitState(Lifecycle.State.STARTED, action)

/**
 * Runs the [action] once the lifecycle is resumed. See [Lifecycle.State.RESUMED] for details.
 */
fun LifecycleOwner.awaitResumed(action: () -> Unit): Disposable =
    awaitState(Lifecycle.State.RESUMED, action)

/**
 * Runs the [action] once the lifecycle is destroyed. See [Lifecycle.State.DESTROYED] for details.
 */
fun LifecycleOwner.awaitDestroyed(action: () -> Unit): Disposable =
    awaitState(Lifecycle.State.DESTROYED, action)
