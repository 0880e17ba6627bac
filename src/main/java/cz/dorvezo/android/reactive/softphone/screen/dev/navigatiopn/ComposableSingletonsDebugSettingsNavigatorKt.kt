/*
 * Holds one composable lambda per debug settings route type, each drawing that destination's
 * screen. Only the account key changer reads its route argument; the rest ignore theirs.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.navigatiopn

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.composable.AccountKeyChangerRoute
import cz.dorvezo.android.reactive.softphone.screen.dev.account.list.composable.AccountsListRoute
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable.DebugSettingsMenuRoute
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.composable.DebugPreferencesRoute
import cz.dorvezo.android.routes.DebugSettings

// Screen contents for each destination of the debug settings navigation graph.
object ComposableSingletonsDebugSettingsNavigatorKt {
    /**
     * Kept as object vals, so each lambda instance is created once and reused.
     */
    internal val menuContent: @Composable (DebugSettings.Menu) -> Unit = {
        DebugSettingsMenuRoute()
    }

    internal val preferencesContent: @Composable (DebugSettings.Preferences) -> Unit = {
        DebugPreferencesRoute()
    }

    internal val accountsListContent: @Composable (DebugSettings.AccountsList) -> Unit = {
        AccountsListRoute()
    }

    /**
     * The route object carries accountId, so each navigation opens the key changer for exactly one
     * account.
     */
    internal val accountKeyChangerContent: @Composable (DebugSettings.AccountKeyChanger) -> Unit = { route ->
        AccountKeyChangerRoute(route.accountId)
    }
}
