/*
 * Registers the destination for ReactiveRoutes.Initial on the router's route builder, rendering
 * InitialSelector inside ComposableScreen.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.initial.composable.InitialSelector
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.initialGraph() {
    composable(ReactiveRoutes.Initial::class) { route ->
        ComposableScreen {
            // Passes on the route object that the composable lambda receives, unchanged.
            InitialSelector(
                route = route
            )
        }
    }
}
