/*
 * Registers the person details destination with the router, so the PersonDetails route renders the
 * details page inside ComposableScreen, configured from the route's request.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.reactive.softphone.screen.person.composable.PersonDetailsRoute
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.personDetails() {
    // The lambda receives the route instance, and its request is the only input passed on to the
    // details page here.
    composable(ReactiveRoutes.PersonDetails::class) { route ->
        ComposableScreen {
            PersonDetailsRoute(PersonDetailsPageData.DisplayConfig(route.request))
        }
    }
}
