/*
 * Hands out a launcher before the real one exists by forwarding to a shared AtomicReference;
 * launching while that reference is null throws IllegalStateException through orThrow.
 */
package cz.dorvezo.android.data.screen

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

import java.util.concurrent.atomic.AtomicReference

internal class ScheduledActivityResultLauncher(
    override val contract: ActivityResultContract<Any?, Any?>,
    private val ref: AtomicReference<ActivityResultLauncher<Any?>?>
) : ActivityResultLauncher<Any?>() {

    override fun launch(input: Any?, options: ActivityOptionsCompat?): Unit =
        ref.get().orThrow().launch(input, options)

    override fun unregister() {
        // Clears the reference atomically, so later launches fail and repeat calls do nothing.
        ref.getAndSet(null)?.unregister()
    }
}

private fun ActivityResultLauncher<Any?>?.orThrow(): ActivityResultLauncher<Any?> {
    return this ?: error("Operation cannot be started before screen is in created state")
}
