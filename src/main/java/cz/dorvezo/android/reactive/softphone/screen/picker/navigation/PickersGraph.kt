package cz.dorvezo.android.reactive.softphone.screen.picker.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.pickersGraph() {
    // Each picker hands its route to its screen, which returns the picked value as the
    // navigation result and closes itself.
    composable<ReactiveRoutes.ContactPicker> { route ->
        ComposableScreen {
            ContactPickerRouteContent(route)
        }
    }

    // The request of the person whose dial actions are offered comes from the route arguments.
    composable<ReactiveRoutes.DialActionPicker> { route ->
        ComposableScreen {
            DialActionPickerRouteContent(route)
        }
    }

    composable<ReactiveRoutes.AccountPicker> { route ->
        ComposableScreen {
            AccountPickerRouteContent(route)
        }
    }
}
