package cz.dorvezo.android.data.screen.routing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.android.routing.NavigationRequestBuilder
import cz.dorvezo.android.routing.RouteIntentFactory
import cz.dorvezo.android.routing.SerializableActivityOption
import kotlin.reflect.KClass

/**
 * Router is a central place where we can add our screens and routes to navigate to them.
 * It also creates intents for navigation requests.
 */
object Router : RouteIntentFactory {

    internal val composableDestinationsRegistry = ComposableDestinationsRegistry()
    internal val screenDestinationsRegistry = ScreenDestinationRegistry()

    private val routes = mutableListOf<RouteBinding>()
    /**
     * A non-null controller marks the router as locked: after the first build, the default route
     * and the route list can no longer be changed.
     */
    private var appNavController: AppNavController? = null
    var defaultRoute: Routes? = null
        set(value) {
            // The default route can only be changed before buildAppNavControllerAndLock has run.
            if (appNavController != null) {
                throw IllegalStateException("Default route has already been locked and cannot be modified.")
            }
            field = value
        }

    fun addRoutes(action: AddRouteBuilder.() -> Unit) {
        if (appNavController != null) {
            throw IllegalStateException("Routes have already been locked and cannot be modified.")
        }
        AddRouteBuilder().apply(action)
    }

    internal fun buildAppNavControllerAndLock(): AppNavController {
        // The default route is checked on every call, so it must be set before the first build.
        if (defaultRoute == null) {
            throw IllegalStateException("Default route is not set")
        }
        // Every call after the first returns the same controller, built from the routes added up
        // to that point.
        if (appNavController == null) {
            appNavController = AppNavController(routes, defaultRoute!!)
        }
        return appNavController!!
    }

    /**
     * Builds a navigation request from [builder] and creates an intent for it, noting the call site.
     */
    override fun createIntent(context: Context, builder: NavigationRequestBuilder.() -> Unit): LaunchableIntent {
        // The call site is read from inside this public overload, so the first frame outside
        // Router is the external caller.
        return createIntent(context, NavigationRequestBuilder().apply(builder).build(), getCallSiteName())
    }

    /**
     * Creates an intent for the provided navigation request, noting the call site.
     */
    override fun createIntent(context: Context, navigationRequest: NavigationRequest): LaunchableIntent {
        return createIntent(context, navigationRequest, getCallSiteName())
    }

    /**
     * Builds a navigation request from [builder] and creates a pending intent for it, noting the call site.
     */
    override fun createPendingIntent(context: Context, builder: NavigationRequestBuilder.() -> Unit): PendingIntent {
        return createPendingIntent(context, NavigationRequestBuilder().apply(builder).build(), getCallSiteName())
    }

    /**
     * Creates a pending intent for the provided navigation request, noting the call site.
     */
    override fun createPendingIntent(context: Context, navigationRequest: NavigationRequest): PendingIntent {
        return createPendingIntent(context, navigationRequest, getCallSiteName())
    }

    /**
     * Intents that differ only in extras share one PendingIntent under request code 0.
     * FLAG_UPDATE_CURRENT makes the latest extras replace the earlier ones, and FLAG_IMMUTABLE
     * stops the holder from altering them.
     */
    private fun createPendingIntent(
        context: Context,
        navigationRequest: NavigationRequest,
        callSite: String
    ): PendingIntent = createIntent(context, navigationRequest, callSite).toActivityPendingIntent(
        context = context,
        requestCode = 0,
        flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

    private fun createIntent(
        context: Context,
        navigationRequest: NavigationRequest,
        callSite: String
    ): LaunchableIntent {
        // signIntent runs only after every extra and flag is set. The returned intent is the one
        // taken from its result.
        val intent = navigationRequest.task
            .createIntent(context)
            .apply {
                setNavigationRequest(navigationRequest)
                setCallSiteName(callSite)
                setGlobalId()
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or a
                // notification, start the activity.
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                )
            }
            .let { signIntent(context, it) }
            .intent
        val activityOptions: SerializableActivityOption = navigationRequest.toActivityOptions()
        return LaunchableIntent(intent, activityOptions)
    }

    // Skips frames up to the first Router frame, then returns the first frame outside of Router.
    private fun getCallSiteName(): String = Thread.currentThread().stackTrace
        .dropWhile { stackTraceElement ->
            stackTraceElement.className != Router::class.java.name
        }
        .firstOrNull { stackTraceElement ->
            stackTraceElement.className != Router::class.java.name
        }?.toString() ?: "Unknown"

    /**
     * Builder for adding routes to the [Router].
     */
    class AddRouteBuilder {

        /**
         * Adds a route of type [Route] to the [Router] with the provided [screenFactory].
         */
        inline fun <reified Route : Routes> screen(
            noinline screenFactory: () -> AbstractScreen<Route>
        ) = screen(Route::class, screenFactory)

        /**
         * Adds a route of type [routeClass] to the [Router] with the provided [screenFactory].
         */
        fun <Route : Routes> screen(
            routeClass: KClass<Route>,
            screenFactory: () -> AbstractScreen<Route>
        ) {
            // Registering the same route class twice adds a second binding here, while the
            // registry keeps only the last factory.
            routes.add(
                RouteBinding.ScreenBinding(
                    routeClass = routeClass,
                    screenFactory = screenFactory
                )
            )
            screenDestinationsRegistry.registerScreenDestination(routeClass, screenFactory)
        }

        /**
         * Adds a composable route of type [Route] to the [Router] with the provided [composable].
         */
        inline fun <reified Route : Routes> composable(
            noinline composable: @Composable (route: Route) -> Unit,
        ) = composable(Route::class, composable)

        /**
         * Adds a composable route of type [routeClass] to the [Router] with the provided [composable].
         */
        fun <Route : Routes> composable(
            routeClass: KClass<Route>,
            composable: @Composable (route: Route) -> Unit,
        ) {
            // This cast is unchecked against the lambda's type and throws ClassCastException at
            // registration if the lambda is not a ComposableLambda.
            val screenComposable = composable as ComposableLambda

            routes.add(
                RouteBinding.ComposableBinding(
                    routeClass = routeClass,
                    composable = screenComposable
                )
            )
            // Plain and dialog composables share one registry, so using the same route class for
            // both keeps only the later one.
            composableDestinationsRegistry.registerComposableDestination(routeClass, screenComposable)
        }

        /**
         * Adds a composable dialog route of type [Route] to the [Router] with the provided [composable].
         */
        inline fun <reified Route : Routes> composableDialog(
            noinline composable: @Composable (route: Route) -> Unit
        ) = composableDialog(Route::class, composable)

        /**
         * Adds a composable dialog route of type [routeClass] to the [Router] with the provided [composable].
         */
        fun <Route : Routes> composableDialog(
            routeClass: KClass<Route>,
            composable: @Composable (route: Route) -> Unit
        ) {
            val screenComposable = composable as ComposableLambda

            routes.add(
                RouteBinding.ComposableDialogBinding(
                    routeClass = routeClass,
                    composable = screenComposable
                )
            )
            composableDestinationsRegistry.registerComposableDestination(routeClass, screenComposable)
        }
    }

    /**
     * The binding subtype tells the controller whether a route opens a screen, a composable or a
     * composable dialog.
     */
    sealed interface RouteBinding {
        val routeClass: KClass<out Routes>

        data class ScreenBinding(
            override val routeClass: KClass<out Routes>,
            val screenFactory: () -> AbstractScreen<out Routes>
        ) : RouteBinding

        data class ComposableBinding(
            override val routeClass: KClass<out Routes>,
            val composable: ComposableLambda
        ) : RouteBinding

        data class ComposableDialogBinding(
            override val routeClass: KClass<out Routes>,
            val composable: ComposableLambda
        ) : RouteBinding
    }
}
