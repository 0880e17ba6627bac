/*
 * Reads the fragment arguments and the hosting activity's services into one AttachInfo value in
 * onAttach, then builds a ComposeView from it in onCreateView. That value is the only state the
 * callbacks share. onAttach must fill it first, onCreateView throws without it, and onDetach
 * clears it so a later attach can rebuild it from the same arguments.
 */
package cz.dorvezo.android.data.screen.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.fragment.compose.LocalFragment
import androidx.savedstate.compose.LocalSavedStateRegistryOwner
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ComposableDestinationsRegistry
import cz.dorvezo.android.data.screen.routing.LaunchIdRegistry
import cz.dorvezo.android.data.screen.routing.NavigationResultRegistry
import cz.dorvezo.android.data.screen.routing.getNavigationTarget
import cz.dorvezo.android.routing.NavigationTarget

/**
 * [Fragment] that hosts a single composable route.
 *
 * The route and the launch identifier are read from the fragment arguments when the fragment
 * is attached to its [ScreenActivity], so that the fragment can be recreated by the system
 * without losing its configuration. After attaching, the route is resolved to a composable
 * function, which is then shown in [Fragment.onCreateView].
 *
 * Dependencies needed by the hosted composable are taken from the hosting activity on attach
 * and provided through [CompositionLocal]s, together with the fragment itself (using
 * [LocalFragment], [LocalViewModelStoreOwner], [LocalLifecycleOwner] and
 * [LocalSavedStateRegistryOwner]).
 */
class ScreenComposableFragment : Fragment() {

    /**
     * Groups the values parsed from the arguments with the services taken from ScreenActivity, so
     * onCreateView reads all of them without going back to the activity.
     */
    private data class AttachInfo(
        val launchId: Int,
        val target: NavigationTarget,
        val launchedForResultRequestId: NavigationResultRegistry.RequestId?,
        val appNavigator: AppNavigator,
        val navigationResultRegistry: NavigationResultRegistry,
        val composableFunction: ComposableDestinationsRegistry.DeferredComposableFunction,
    )

    /**
     * Non-null only between onAttach and onDetach; the attach guard also relies on this.
     */
    private var attachInfo: AttachInfo? = null

    override fun onAttach(context: Context) {
        // A value still present means onDetach has not run since the last attach, so it is never
        // overwritten.
        if (attachInfo != null) {
            throw IllegalStateException("Fragment already attached")
        }

        // The smart cast after this check is what lets the later lines read the registry,
        // navigator and result registry from context.
        if (context !is ScreenActivity) {
            throw IllegalStateException("Hosting activity must be a ScreenActivity")
        }

        val arguments = requireArguments()

        val launchId = LaunchIdRegistry.getLaunchIdFromExtras(arguments)
            ?: throw IllegalStateException("Launch ID argument missing")

        val navigationTarget = getNavigationTarget(arguments, context.classLoader)
            ?: throw IllegalStateException("Route data argument missing")

        // Null when the target's extras carry no request id; the null is passed unchanged to
        // LocalLaunchedForResultRequestId.
        val launchedForResultRequestId = NavigationResultRegistry.RequestId.fromBundle(navigationTarget.extras)

        val registry = context.composableDestinationsRegistry
        val navigator = context.appNavigator
        val resultRegistry = context.navigationResultRegistry

        // Only a deferred function is looked up here; it is materialized later, each time
        // onCreateView runs.
        val composableDestinationFn = registry.getComposableForRoute(navigationTarget.route)

        attachInfo = AttachInfo(
            launchId = launchId,
            target = navigationTarget,
            launchedForResultRequestId = launchedForResultRequestId,
            appNavigator = navigator,
            navigationResultRegistry = resultRegistry,
            composableFunction = composableDestinationFn,
        )

        // super.onAttach runs only after every check has passed and attachInfo is set, so any
        // failed check leaves attachInfo null.
        super.onAttach(context)
    }

    override fun onDetach() {
        // Clearing this lets the next onAttach pass the already-attached guard.
        attachInfo = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val info = attachInfo ?: throw IllegalStateException("Fragment not attached")

        val context = requireContext()
        // Materialized outside setContent, so recompositions call the same function instead of
        // materializing it again.
        val composableFn = info.composableFunction.materializeComposable()
        return ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view leaves its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The fragment itself, not its view lifecycle owner, is provided as the lifecycle,
                // view model store and saved state owner, so view models and saved state are
                // scoped to the fragment.
                CompositionLocalProvider(
                    LocalContext provides context,
                    LocalFragment provides this@ScreenComposableFragment,
                    LocalViewModelStoreOwner provides this@ScreenComposableFragment,
                    LocalLifecycleOwner provides this@ScreenComposableFragment,
                    LocalSavedStateRegistryOwner provides this@ScreenComposableFragment,
                    LocalAppNavigator provides info.appNavigator,
                    LocalLaunchId provides info.launchId,
                    LocalNavigationResultRegistry provides info.navigationResultRegistry,
                    LocalLaunchedForResultRequestId provides info.launchedForResultRequestId
                ) {
                    composableFn()
                }
            }
        }
    }
}
