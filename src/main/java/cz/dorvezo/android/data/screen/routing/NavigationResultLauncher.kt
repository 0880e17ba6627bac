package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routes.Routes

/**
 * Created by rememberNavigationResultLauncher, which unregisters it when disposed.
 */
interface NavigationResultLauncher<Route : Routes> {
    /**
     * Launches the [route] and subsequently provides the result via the callback provided in [rememberNavigationResultLauncher].
     */
    fun launch(route: Route)
}
