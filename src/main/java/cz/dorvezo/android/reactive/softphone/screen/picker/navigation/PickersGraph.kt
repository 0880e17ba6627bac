package cz.dorvezo.android.reactive.softphone.screen.picker.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.pickersGraph() {
    composable<ReactiveRoutes.ContactPicker> {
        ComposableScreen {
            val navigator = LocalNavigator.current
            // Picking a contact returns only its id as the result, then closes the picker. The
            // result is set before navigating back.
            ContactScreen(
                onContactClick = { contact ->
                    navigator.setResult(contact.id)
                    navigator.navigateBack()
                },
            )
        }
    }

    // The MIME type comes from the route arguments.
    composable<ReactiveRoutes.DialActionPicker> { route ->
        ComposableScreen {
            DialActionContainer(mimeType = route.mimeType)
        }
    }

    composable<ReactiveRoutes.AccountPicker> { route ->
        ComposableScreen {
            AccountPickerContainer(route = route)
        }
    }
}
