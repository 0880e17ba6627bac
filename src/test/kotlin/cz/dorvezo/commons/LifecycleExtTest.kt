/*
 * Drives a hand-made LifecycleRegistry from resumed to destroyed and counts how often
 * awaitDestroyed's action runs.
 */
package cz.dorvezo.commons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** awaitDestroyed on a resumed owner runs its action only when the owner is destroyed. */
@RunWith(RobolectricTestRunner::class)
class LifecycleExtTest {
    @Test
    fun awaitDestroyedWaitsForTheDestruction() {
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        var runs = 0
        owner.awaitDestroyed { runs++ }
        assertEquals(0, runs)
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        // The registry dispatches the state change synchronously, so by this line the action has
        // run exactly once.
        assertEquals(1, runs)
    }
}
