package cz.dorvezo.android.data.screen

import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.routes.Routes

import java.util.concurrent.atomic.AtomicReference

internal class ScheduledNavigationResultLauncher(
    private val ref: AtomicReference<NavigationResultLauncher?>
) : NavigationResultLauncher {
    /**
     * Uses whatever launcher ref holds now; throws IllegalStateException while ref is still null.
     */
    override fun launch(route: Routes): Unit = ref.get().orThrow().launch(route)
}

private fun NavigationResultLauncher?.orThrow(): NavigationResultLauncher {
    return this ?: error("Operation cannot be started before screen is in created state")
}
