package cz.dorvezo.android.reactive.softphone.screen.login.host.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.composableDialogScreen
import cz.dorvezo.android.reactive.softphone.screen.main.composable.composableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * Registers the login feature's navigation graph.
 *
 * Login steps are registered as screens, login errors as dialog screens.
 */
fun Router.AddRouteBuilder.loginGraph() {
  // Routes are matched by their ReactiveRoutes type argument, so a new login step needs both a
  // ReactiveRoutes.Login type and a registration here, or this graph has no composable for it.
  composableScreen<ReactiveRoutes.Login.Host> { LoginHostScreen() }
  composableScreen<ReactiveRoutes.Login.UsernamePassword> { UsernamePasswordScreen() }
  composableScreen<ReactiveRoutes.Login.PassCode> { PassCodeScreen() }
  composableScreen<ReactiveRoutes.Login.Phone> { PhoneScreen() }
  composableScreen<ReactiveRoutes.Login.Web> { WebScreen() }
  composableDialogScreen<ReactiveRoutes.Login.ErrorDialog.Generic> { GenericErrorDialog() }
  composableDialogScreen<ReactiveRoutes.Login.ErrorDialog.Network> { NetworkErrorDialog() }
  composableDialogScreen<ReactiveRoutes.Login.ErrorDialog.CertificateError> { CertificateErrorDialog() }
}
