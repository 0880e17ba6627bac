package cz.dorvezo.android.data.screen

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import java.util.concurrent.atomic.AtomicReference

/**
 * Launcher handed out before the screen has registered the real one: [ref] is filled after attach
 * and read at each launch, so launching before that throws IllegalStateException.
 */
internal class ActivityResultLauncherWrapper<I, O>(
    private val resultContract: ActivityResultContract<I, O>,
    private val ref: AtomicReference<ActivityResultLauncher<I>>,
) : ActivityResultLauncher<I>() {

    override val contract: ActivityResultContract<I, *>
        get() = resultContract

    override fun launch(input: I, options: ActivityOptionsCompat?) {
        val launcher = ref.get() ?: error("Operation cannot be started before screen is in created state")
        launcher.launch(input, options)
    }

    /**
     * Clears [ref], so a second unregister does nothing and later launches throw.
     */
    override fun unregister() {
        ref.getAndSet(null)?.unregister()
    }
}
