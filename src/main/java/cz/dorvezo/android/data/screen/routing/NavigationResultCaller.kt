/*
 * Declares how a screen registers a callback for a contract's result and gets back a launcher for
 * that contract's route.
 */
package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationResultContract

@InternalNavigationApi
interface NavigationResultCaller {
    @InternalNavigationApi
    fun <Route : Routes, Result> registerForNavigationResult(
        contract: NavigationResultContract<Route, Result>,
        onResult: NavigationResultCallback<Result>,
    ): NavigationResultLauncher<Route>
}
