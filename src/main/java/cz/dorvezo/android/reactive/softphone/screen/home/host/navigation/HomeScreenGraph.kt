/*
 * Registers the home destination with the router's route builder, so that navigating to
 * ReactiveRoutes.Home shows the home screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.home.host.composable.HomeScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.main.composable.composableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.homeScreen() {
    composableScreen<ReactiveRoutes.Home> {
        HomeScreenRoute()
    }
}
