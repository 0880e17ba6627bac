/*
 * Funnels every navigateTo overload into the abstract NavigationRequest one, which implementations
 * supply together with back-stack popping and its check.
 */
package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationOptions
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.android.routing.NavigationRequestBuilder

interface AppNavigator {
	fun navigateTo(
		route: Routes,
		options: NavigationOptions = NavigationOptions.Builder().build(),
	) {
		navigateTo(
			navigationRequest = NavigationRequest.ofSingleDestination(route, options)
		)
	}

	fun navigateTo(
		builder: NavigationRequestBuilder.() -> Unit,
	) {
		// The lambda configures a fresh builder on each call, so no settings carry over between
		// requests.
		navigateTo(
			navigationRequest = NavigationRequestBuilder()
				.apply(builder)
				.build()
		)
	}

	fun navigateTo(
		navigationRequest: NavigationRequest,
	)

	fun popBackStack()

	fun canPopBackStack(): Boolean
}
