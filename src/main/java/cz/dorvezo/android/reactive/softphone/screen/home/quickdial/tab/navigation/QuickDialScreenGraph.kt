/*
 * Registers the quick-dial edit destination on the router, so the ReactiveRoutes.QuickDialEdit
 * route renders QuickDialEditScreenRoute inside ComposableScreen, with the route's quickDialId
 * passed as its argument.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.composable.QuickDialEditScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

internal fun Router.AddRouteBuilder.quickDialGraph() {

    composable(ReactiveRoutes.QuickDialEdit::class) { route ->
        ComposableScreen {
            QuickDialEditScreenRoute(argument = route.quickDialId)
        }
    }

}
