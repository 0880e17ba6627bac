/*
 * Supplies one stored composable lambda that renders QrScannerRoute for the QR scanner route and
 * ignores the route value passed in.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.navigation

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.qrscan.composable.QrScannerRoute
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * As an object, its lambda is built once and reused by every registration.
 */
internal object ComposableSingletons
{
	// Shared content of the QR scanner route
	@JvmField
	val qrScannerContent: @Composable (route: ReactiveRoutes.QrScanner) -> Unit = { _: ReactiveRoutes.QrScanner ->
		QrScannerRoute()
	}
}
