/*
 * Maps route classes to composable lambdas and hands out deferred functions that look the lambda
 * up only when materialized. Each lookup wraps the lambda in a no-argument composable that passes
 * the route along.
 */
package cz.dorvezo.android.data.screen.routing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import cz.dorvezo.android.routes.Routes
import kotlin.reflect.KClass

class ComposableDestinationsRegistry {
	private val _destinations = mutableMapOf<KClass<out Routes>, ComposableLambda>()

	fun registerComposableDestination(
		routeClass: KClass<out Routes>,
		composable: ComposableLambda,
	) {
		_destinations[routeClass] = composable
	}

	fun <Route : Routes> getComposableForRoute(route: Route): DeferredComposableFunction {
		return DeferredComposableFunction {
			// The lookup runs at materialization, so a route registered after
			// getComposableForRoute still resolves. A route that is still missing then fails with
			// error.
			val composable = _destinations[route::class]
				?: error("No composable destination registered for route ${route::class}")
			val content: @Composable () -> Unit = {
				composable(route, currentComposer, 0)
			}
			content
		}
	}

	fun interface DeferredComposableFunction {
		fun materializeComposable(): @Composable () -> Unit
	}
}
