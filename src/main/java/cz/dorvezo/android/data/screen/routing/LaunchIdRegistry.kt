/*
 * Hands out increasing integer launch ids from one process-wide atomic counter and writes them
 * into bundles. saveState and restoreState carry the counter through instance state, so ids keep
 * counting after a restore.
 */
package cz.dorvezo.android.data.screen.routing

import android.os.Bundle
import java.util.concurrent.atomic.AtomicInteger

@InternalNavigationApi
object LaunchIdRegistry {
    public fun assignLaunchId(bundle: Bundle) {
        val launchId = generateLaunchId()
        putLaunchIdToExtras(bundle, launchId)
    }

    public fun getLaunchIdFromExtras(extras: Bundle): Int? {
        // Returns null only when the key is absent. A stored 0 comes back as 0.
        return if (extras.containsKey(KEY_EXTRA_LAUNCH_ID)) {
            extras.getInt(KEY_EXTRA_LAUNCH_ID)
        } else {
            null
        }
    }

    public fun saveState(outState: Bundle) {
        outState.putInt(KEY_LAUNCH_ID_COUNTER, nextLaunchId.get())
    }

    public fun restoreState(savedState: Bundle) {
        // Falls back to 1, the counter's starting value, when no counter was saved.
        nextLaunchId.set(savedState.getInt(KEY_LAUNCH_ID_COUNTER, 1))
    }

    private fun putLaunchIdToExtras(extras: Bundle, launchId: Int) {
        extras.putInt(KEY_EXTRA_LAUNCH_ID, launchId)
    }

    private fun generateLaunchId(): Int {
        return nextLaunchId.getAndIncrement()
    }

    private const val KEY_EXTRA_LAUNCH_ID = "dorvezo:screen:launch_id"
    private const val KEY_LAUNCH_ID_COUNTER = "dorvezo:screen:next_launch_id"
    private val nextLaunchId = AtomicInteger(1)
}
