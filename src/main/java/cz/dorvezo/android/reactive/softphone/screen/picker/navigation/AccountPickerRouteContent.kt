/*
 * Navigation entry that renders the account picker screen for its route, passing the route on
 * unchanged.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.navigation

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.screen.picker.account.composable.AccountPickerRoute
import cz.dorvezo.android.routes.ReactiveRoutes

@Composable
fun AccountPickerRouteContent(route: ReactiveRoutes.AccountPicker) {
    AccountPickerRoute(route)
}
