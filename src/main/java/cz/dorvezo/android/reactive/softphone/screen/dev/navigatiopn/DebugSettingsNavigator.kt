/*
 * Registers four debug-settings screens with the router: each route class is mapped to a builder
 * that wraps its screen in ComposableScreen, so navigating to a route of that type shows the
 * matching screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.navigatiopn

import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.composable.AccountKeyChangerRoute
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.composable.AccountsListRoute
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable.DebugSettingsMenuRoute
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.composable.DebugPreferencesRoute
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.DebugSettings

fun Router.AddRouteBuilder.debugSettingsGraph() {
    composable(DebugSettings.Menu::class) { route ->
        ComposableScreen { DebugSettingsMenuRoute() }
    }
    composable(DebugSettings.Preferences::class) { route ->
        ComposableScreen { DebugPreferencesRoute() }
    }
    composable(DebugSettings.AccountsList::class) { route ->
        ComposableScreen { AccountsListRoute() }
    }
    // Only this screen takes an argument, which is read from the accountId of the route instance
    // being shown.
    composable(DebugSettings.AccountKeyChanger::class) { route ->
        ComposableScreen { AccountKeyChangerRoute(accountId = route.accountId) }
    }
}
