/*
 * Binds each login route type from ReactiveRoutes to the composable that renders it, by adding
 * entries to the Router builder this extension runs on. Only the pass-code step and the three
 * error dialogs take the route object as an argument. The other steps build their composables
 * without reading it.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginErrorDialog
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginHostRoute
import cz.dorvezo.android.reactive.softphone.screen.login.login.composable.UsernamePasswordLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.login.phone.composable.PassCodeLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.login.phone.composable.PhoneLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.login.web.composable.WebLoginRoute
import cz.dorvezo.android.reactive.softphone.screen.main.composable.composableDialogScreen
import cz.dorvezo.android.reactive.softphone.screen.main.composable.composableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * Registers the login feature's navigation graph.
 *
 * Login steps are registered as screens, login errors as dialog screens.
 */
fun Router.AddRouteBuilder.loginGraph() {
  // The host entry builds LoginHostRoute and ignores the route instance.
  composableScreen<ReactiveRoutes.Login.Host> { LoginHostRoute() }
  composableScreen<ReactiveRoutes.Login.UsernamePassword> { UsernamePasswordLoginRoute() }
  // The route instance is forwarded here, so any values the PassCode route carries reach
  // PassCodeLoginRoute.
  composableScreen<ReactiveRoutes.Login.PassCode> { route -> PassCodeLoginRoute(route) }
  composableScreen<ReactiveRoutes.Login.Phone> { PhoneLoginRoute() }
  composableScreen<ReactiveRoutes.Login.Web> { WebLoginRoute() }
  // All three error routes share LoginErrorDialog, and each passes along its own route instance.
  composableDialogScreen<ReactiveRoutes.Login.ErrorDialog.Generic> { route -> LoginErrorDialog(route) }
  composableDialogScreen<ReactiveRoutes.Login.ErrorDialog.Network> { route -> LoginErrorDialog(route) }
  composableDialogScreen<ReactiveRoutes.Login.ErrorDialog.CertificateError> { route -> LoginErrorDialog(route) }
}
