/*
 * Registers the contacts search screen with the router, so that navigating to the ContactsSearch
 * route draws the search screen inside ComposableScreen.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.navigation

import androidx.compose.runtime.Composable
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable.ContactsSearchScreenRoute
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.contactsSearch() {
    // The route value is passed in but ignored, since the screen takes no arguments from it.
    val routeContent: @Composable (ReactiveRoutes.ContactsSearch) -> Unit = {
        ContactsSearchScreenRoute()
    }

    composable(ReactiveRoutes.ContactsSearch::class) { route ->
        ComposableScreen { routeContent(route) }
    }
}
