/*
 * Navigation entry that renders the dial action picker screen for its route, passing the route on
 * unchanged.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.navigation

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.composable.DialActionPickerRoute
import cz.dorvezo.android.routes.ReactiveRoutes

@Composable
fun DialActionPickerRouteContent(route: ReactiveRoutes.DialActionPicker) {
    DialActionPickerRoute(route)
}
