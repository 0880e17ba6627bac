package cz.dorvezo.android.reactive.softphone.screen.dev.navigatiopn

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.DebugSettings

/**
 * Registers each debug-settings route class with its screen. Every screen is wrapped in
 * ComposableScreen and receives the matched route instance.
 */
fun Router.AddRouteBuilder.debugSettingsGraph() {
    composable(DebugSettings.Menu::class) { route ->
        ComposableScreen { DebugSettingsScreen(route) }
    }
    composable(DebugSettings.Preferences::class) { route ->
        ComposableScreen { PreferencesListScreen(route) }
    }
    composable(DebugSettings.AccountsList::class) { route ->
        ComposableScreen { AccountsListScreen(route) }
    }
    composable(DebugSettings.AccountKeyChanger::class) { route ->
        ComposableScreen { AccountKeyChangerScreen(route) }
    }
}
