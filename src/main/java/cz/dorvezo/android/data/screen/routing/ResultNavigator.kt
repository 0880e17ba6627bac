package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationResultContract

/**
 * Navigator for coroutine-based navigation with results.
 */
interface ResultNavigator {
    /**
     * Navigate to a route for a result.
     *
     * @param contract the contract defining the route and expected result type
     * @param route the route to navigate to
     * @return the navigation result
     */
    suspend fun <Route : Routes, Result> navigateForResult(
        contract: NavigationResultContract<Route, Result>,
        route: Route,
    ): NavigationResult<Result>
}
