/*
 * Registers the Forms route so that each visit draws the forms content inside a ComposableScreen
 * and passes the route to it.
 */
package cz.dorvezo.android.reactive.softphone.screen.settings.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.formsGraph() {
    // Fetched once while the graph is built and shared by every visit to the route.
    val content = ComposableSingletonsFormsNavGraphKt.getFormsContent()
    composable(ReactiveRoutes.Forms::class) { route ->
        ComposableScreen {
            content(route)
        }
    }
}
