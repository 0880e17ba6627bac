package cz.dorvezo.android.data.screen

import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.routes.Routes
import java.util.concurrent.atomic.AtomicReference

/**
 * Launcher handed out before the screen has registered the real one: [ref] is filled after attach
 * and read at each launch, so launching before that throws IllegalStateException.
 */
internal class NavigationResultLauncherWrapper<Route : Routes>(
    private val ref: AtomicReference<NavigationResultLauncher<Route>>,
) : NavigationResultLauncher<Route> {

    override fun launch(route: Route) {
        val launcher = ref.get() ?: error("Operation cannot be started before screen is in created state")
        launcher.launch(route)
    }
}
