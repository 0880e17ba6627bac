/*
 * Registers the wizard setup screen under the WizardSetup route class, so navigating to that route
 * renders WizardScreenRoute.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.composable.WizardScreenRoute
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.wizardGraph() {
    // The wizard route is hosted inside the common screen container.
    composable(ReactiveRoutes.WizardSetup::class) {
        ComposableScreen {
            WizardScreenRoute()
        }
    }
}
