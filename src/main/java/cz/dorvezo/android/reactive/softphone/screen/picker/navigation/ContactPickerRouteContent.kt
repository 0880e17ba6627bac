/*
 * Navigation entry that renders the contact picker screen for its route, passing the route on
 * unchanged.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.navigation

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.screen.picker.contact.composable.ContactPickerRoute
import cz.dorvezo.android.routes.ReactiveRoutes

@Composable
fun ContactPickerRouteContent(route: ReactiveRoutes.ContactPicker) {
    ContactPickerRoute(route)
}
