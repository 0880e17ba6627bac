/*
 * Registers the two dialog destinations on the router; each is matched by its route class and
 * drawn inside a ComposableScreen.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable.ShareLogFileDialog
import cz.dorvezo.android.reactive.softphone.screen.dialog.player.composable.CallRecordingPlayerRoute
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.dialogsGraph() {
    composable(ReactiveRoutes.HandleLogFileDialog::class) { route ->
        ComposableScreen {
            // The log dialog takes nothing from its route.
            ShareLogFileDialog()
        }
    }
    composable(ReactiveRoutes.CallRecordingPlayerDialog::class) { route ->
        ComposableScreen {
            // The player receives the typed route object and reads its arguments from it directly.
            CallRecordingPlayerRoute(route)
        }
    }
}
