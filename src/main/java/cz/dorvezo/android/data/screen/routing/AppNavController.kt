package cz.dorvezo.android.data.screen.routing

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import androidx.navigation.get
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.DialogFragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import cz.dorvezo.android.data.screen.routing.Router.RouteBinding
import cz.dorvezo.android.data.screen.ui.ScreenComposableDialogFragment
import cz.dorvezo.android.data.screen.ui.ScreenComposableFragment
import cz.dorvezo.android.data.screen.ui.ScreenFragment
import cz.dorvezo.android.data.screen.ui.ScreenWithRouteRecreation
import cz.dorvezo.android.routes.AndroidTask
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.android.routing.NavigationTarget
import cz.dorvezo.android.routing.NavigationTransition

/**
 * Builds the navigation graph from the route bindings and applies navigation requests to a
 * NavController. Destinations are keyed by the Java class name of each route.
 */
class AppNavController(
	private val routes: List<RouteBinding>,
	private val defaultRoute: Routes,
) {
	fun registerRoutesToNavController(
		context: Context,
		navController: NavController,
		intent: TrustedIntent,
	) {
		// A request with no destinations resolves to null here, so the default route becomes the
		// start and nothing else is pushed.
		val navigationRequest = intent.resolveNavigationRequest(context)

		val startRoute = if (navigationRequest == null) {
			defaultRoute
		} else {
			// The request's first destination becomes the graph's start destination, and the
			// remaining ones are pushed on top of it below.
			navigationRequest.startDestination().route ?: defaultRoute
		}

		navController.createGraph(startRoute)

		if (navigationRequest != null) {
			// drop(1) because the first destination is already the start destination of the graph.
			navigationRequest.destinations.drop(1).forEach { target ->
				navController.navigateWithParams(target, null, navOptions { })
			}
		}
	}

	fun processIntent(
		context: Context,
		navController: NavController,
		fragmentManager: FragmentManager,
		currentAndroidTask: AndroidTask,
		intent: TrustedIntent,
	) {
		val navigationRequest = intent.intent.getNavigationRequest(context.classLoader)
			?: return

		processNavigationRequest(
			context = context,
			navController = navController,
			fragmentManager = fragmentManager,
			currentAndroidTask = currentAndroidTask,
			navigationRequest = navigationRequest,
		)
	}

	/**
	 * Starts navigation described by the [navigationRequest].
	 *
	 * - If the target [navigationRequest] belongs to a different task than the [currentAndroidTask],
	 * the [navigationRequest] will be serialized inside an intent and started.
	 * - If the target [navigationRequest] belongs to the same task as [currentAndroidTask],
	 * the navigation will be handled directly, and the currently active fragments of the current
	 * [currentAndroidTask] will be possibly recreated.
	 */
	fun processNavigationRequest(
		context: Context,
		navController: NavController,
		fragmentManager: FragmentManager,
		currentAndroidTask: AndroidTask,
		navigationRequest: NavigationRequest,
	) {
		// Requests for another task are handed off through an intent, and this controller's back
		// stack is left as it is.
		if (navigationRequest.task != currentAndroidTask) {
			context.startActivity(
				Router.createIntent(context, navigationRequest).intent,
				ActivityOptions.makeBasic().toBundle(),
			)
			return
		}

		// Fragment state is saved only when the entire stack is replaced. Otherwise the
		// destinations are pushed with the request's transition.
		val needsFragmentRecreation = navigationRequest.navOptions.replaceEntireStack
		if (needsFragmentRecreation) {
			// caching the origin savedInstanceState of the affected fragments
			// to recreate them with the new argument of the saved instance state
			// and "preserved" instance Id
			val originFragmentStates = mutableMapOf<Routes, Bundle?>()
			fragmentManager.fragments
				.filterIsInstance<ScreenWithRouteRecreation>()
				.forEach { recreation ->
					val fragment = recreation as? Fragment
					// Fragments that are not added are skipped and keep no saved state.
					if (fragment == null || !fragment.isAdded) {
						return@forEach
					}

					val target = recreation.navigationTarget
						?: return@forEach

					val route = target.route
						?: return@forEach

					// This check compares class names, so a fragment whose route has the same
					// class but different values is still marked. The state capture below needs an
					// equal route.
					if (
						// checks if any path of our new navigation
						// navigation targets for the same route.
						// If so, the fragment will be recreated.
						// If it is not among the new destinations,
						// the fragment will not be recreated.
						navigationRequest.destinations.any { it.route.javaClass.name == route.javaClass.name }
					) {
						// marks that the fragment is being
						// recreated within a different route
						recreation.markRecreatingForNewRoute()
					}

					// If a second fragment has the same route, that route's entry becomes null, so
					// the route is recreated without saved state.
					for (it in navigationRequest.destinations) {
						// we are trying to find the same
						// route as the fragment has
						if (it.route == route) {
							if (originFragmentStates.containsKey(route)) {
								// we cannot have two fragments with
								// the same route, therefore we
								// skip the second one.
								//
								// The first one (we currently have
								// in the map) will be recreated
								// anyway.
								originFragmentStates[route] = null
							} else {
								val originSavedInstanceState = Bundle()
								// The state is taken now, before the back stack is popped below
								// and these fragments go away.
								fragment.onSaveInstanceState(originSavedInstanceState)
								originFragmentStates[route] = originSavedInstanceState
							}
							break
						}
					}
				}

			// first() throws if the destination list is empty.
			val firstDestination = navigationRequest.destinations.first()

			// Pops until one entry is left. That last entry is removed by popUpTo on the next
			// navigation, so the back stack is never empty in between.
			while (navController.previousBackStackEntry != null) {
				navController.popBackStack(
					navController.currentDestination!!.id,
					inclusive = true,
					saveState = false,
				)
			}

			// This is read after popping, so it is the route of the one remaining entry. The !!
			// below relies on it existing.
			val currentRoute = navController.currentDestination?.route
			navController.navigateWithParams(
				destination = firstDestination,
				originFragmentSavedInstanceState = originFragmentStates[firstDestination.route],
				// removes the current destination from the back stack
				navOptions = navOptions {
					popUpTo(currentRoute!!) {
						inclusive = true
					}
				},
			)

			// Later destinations use empty NavOptions, so they get no transition.
			navigationRequest.destinations.drop(1).forEach { target ->
				navController.navigateWithParams(
					destination = target,
					originFragmentSavedInstanceState = originFragmentStates[target.route],
					navOptions = navOptions {
						// no animations
					},
				)
			}
		} else {
			// Every destination, including the first, is pushed onto the existing stack with the
			// request's transition.
			navigationRequest.destinations.forEach { target ->
				navController.navigateWithParams(
					destination = target,
					originFragmentSavedInstanceState = null,
					navOptions = navOptions {
						anim(navigationRequest.navOptions.transition.asAnim())
					},
				)
			}
		}
	}

	private fun NavGraphBuilder.registerFragmentScreen(screenBinding: RouteBinding.ScreenBinding) {
		destination(
			FragmentNavigatorDestinationBuilder(
				provider[FragmentNavigator::class],
				route = screenBinding.routeClass.java.name,
				fragmentClass = ScreenFragment::class,
			),
		)
	}

	private fun NavGraphBuilder.registerComposableScreen(screenBinding: RouteBinding.ComposableBinding) {
		destination(
			FragmentNavigatorDestinationBuilder(
				provider[FragmentNavigator::class],
				route = screenBinding.routeClass.java.name,
				fragmentClass = ScreenComposableFragment::class,
			),
		)
	}

	private fun NavGraphBuilder.registerComposableDialogScreen(screenBinding: RouteBinding.ComposableDialogBinding) {
		destination(
			DialogFragmentNavigatorDestinationBuilder(
				provider[DialogFragmentNavigator::class],
				route = screenBinding.routeClass.java.name,
				fragmentClass = ScreenComposableDialogFragment::class,
			),
		)
	}

	private fun NavController.navigateWithParams(
		destination: NavigationTarget,
		originFragmentSavedInstanceState: Bundle?,
		navOptions: NavOptions?,
	) {
		// The route's class must be among the constructor's bindings. Otherwise this throws
		// IllegalArgumentException.
		val navDestination = graph.findNode(destination.route.javaClass.name)
			?: throw IllegalArgumentException("Route ${destination.route.javaClass.kotlin} is not registered in the NavController")

		// Each navigation gets a launch id added to its arguments, and the same is done for the
		// start destination in createGraph.
		val arguments = buildBundleForNavigation(
			navDestination,
			destination,
			originFragmentSavedInstanceState,
		)
			.also(LaunchIdRegistry::assignLaunchId)

		navigate(
			resId = navDestination.id,
			args = arguments,
			navOptions = navOptions,
		)
	}

	private fun NavController.createGraph(
		initialRoute: Routes,
	) {
		// The start destination is matched by class name against the routeClass names of the
		// bindings. If a route has no binding, graph setup fails.
		val graphName = initialRoute::class.java.name
		NavGraphBuilder(
			provider = this.navigatorProvider,
			startDestination = graphName,
			route = null,
		)
			.apply {
				routes.forEach { route ->
					when (route) {
						is RouteBinding.ScreenBinding -> registerFragmentScreen(route)
						is RouteBinding.ComposableBinding -> registerComposableScreen(route)
						is RouteBinding.ComposableDialogBinding -> registerComposableDialogScreen(route)
					}
				}
			}
			.build()
			.let { graph ->
				val startDestination = graph.findNode(graph.startDestinationRoute)
					?: error("No start destination found in the navigation graph")

				// The start destination's arguments are built by hand because setGraph does not
				// pass through navigateWithParams.
				val arguments = buildBundleForNavigation(
					startDestination,
					NavigationTarget(
						route = initialRoute
					),
					null,
				)
					.also(LaunchIdRegistry::assignLaunchId)

				setGraph(
					graph = graph,
					startDestinationArgs = arguments,
				)
			}
	}

	private fun TrustedIntent.resolveNavigationRequest(context: Context): NavigationRequest? {
		val navigationRequest = this.intent.getNavigationRequest(context.classLoader)
			?: return null

		if (navigationRequest.destinations.isEmpty()) {
			return null
		}

		return navigationRequest
	}

	private fun NavigationRequest.startDestination(): NavigationTarget {
		return destinations.first()
	}

	/**
	 * Copies the transition's four animations onto the NavOptions anim builder.
	 */
	private fun NavigationTransition.asAnim(): (AnimBuilder) -> Unit {
		return {
			it.enter = enter
			it.exit = exit
			it.popEnter = popEnter
			it.popExit = popExit
		}
	}
}
