package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.android.routes.Routes
import kotlin.reflect.KClass

/**
 * Registry that keeps track of all screen destinations registered in the application.
 * It allows to register screen factories for specific routes and retrieve them by route.
 * This way, each added registered destination will be easily findable and gettable.
 */
class ScreenDestinationRegistry {
    /**
     * Keys are exact route classes, so a subclass does not match its parent's registration.
     */
    private val _destinations = mutableMapOf<KClass<out Routes>, () -> AbstractScreen<out Routes>>()

    /**
     * Registers a screen factory for a specific route class.
     * This allows to retrieve the screen factory later using the route.
     */
    fun <T : Routes> registerScreenDestination(
        routeClass: KClass<T>,
        screenFactory: () -> AbstractScreen<T>
    ) {
        // Registering a route class again replaces its earlier factory.
        _destinations[routeClass] = screenFactory
    }

    /**
     * Retrieves the screen factory for a specific route.
     *
     * This function looks up the registered screen factory associated with the given route class.
     * If no factory is found for the route, an [IllegalStateException] is thrown.
     *
     * @param route The route instance for which to retrieve the screen factory.
     * @return A function that creates an [AbstractScreen] instance for the given route.
     * @throws IllegalStateException if no screen destination is registered for the specified route.
     */
    fun <Route : Routes> getScreenFactoryForRoute(route: Route): () -> AbstractScreen<Route> {
        // Lookup uses the runtime class of the instance. For example, an instance of a subclass of
        // a registered route throws unless the subclass was registered itself.
        val screenFactory = _destinations[route::class] ?: throw IllegalStateException(
            "No screen destination registered for route ${route::class}"
        )
        // Registration stores each factory under the class of its own type parameter, and this
        // erased cast is never checked at runtime.
        return screenFactory as () -> AbstractScreen<Route>
    }
}
