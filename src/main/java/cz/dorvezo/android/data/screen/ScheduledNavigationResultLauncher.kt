/*
 * Forwards navigation launches to a NavigationResultLauncher held in a shared AtomicReference and
 * set later; until then, launch throws IllegalStateException via orThrow.
 */
package cz.dorvezo.android.data.screen

import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.routes.Routes

import java.util.concurrent.atomic.AtomicReference

internal class ScheduledNavigationResultLauncher<Route : Routes>(
    private val ref: AtomicReference<NavigationResultLauncher<Route>?>
) : NavigationResultLauncher<Route> {
    override fun launch(route: Route): Unit = ref.get().orThrow().launch(route)
}

private fun <Route : Routes> NavigationResultLauncher<Route>?.orThrow(): NavigationResultLauncher<Route> {
    return this ?: error("Operation cannot be started before screen is in created state")
}
