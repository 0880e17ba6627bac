/*
 * Registers the QR scanner destination on a router builder, wrapping the shared scanner content in
 * ComposableScreen for each entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

fun Router.AddRouteBuilder.qrScannerGraph()
{
	// The lambda is read once here, when the route is registered.
	val content = ComposableSingletons.qrScannerContent
	this.composable(routeClass = ReactiveRoutes.QrScanner::class) { backStackEntry ->
		ComposableScreen { content(backStackEntry) }
	}
}
