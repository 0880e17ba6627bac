/*
 * Shows one route's composable inside a dialog fragment. onAttach reads the launch ID and
 * navigation target from the fragment arguments, looks up the composable through the host
 * activity's registry and stores the results in attachInfo. onCreateView reads that state,
 * materializes the composable and runs it in a ComposeView, providing the fragment and the
 * app-level objects as composition locals. onDetach clears the state, so onCreateView only works
 * between attach and detach.
 */
package cz.dorvezo.android.data.screen.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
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
 * Hosts the composable for a specific screen in a dialog.
 *
 * The fragment must be hosted by a [ScreenActivity].
 */
class ScreenComposableDialogFragment : DialogFragment() {

    @SuppressLint("RestrictedApi")
    override fun onAttach(context: Context) {
        // onDetach is the only place that resets attachInfo, so a second attach without a detach
        // in between fails here.
        check(attachInfo == null) { "Fragment already attached" }
        // The registry, navigator and result registry are read from ScreenActivity properties, so
        // any other host is rejected before anything is resolved.
        check(context is ScreenActivity) { "Hosting activity must be a ScreenActivity" }

        val arguments = requireArguments()
        // A missing launch ID or target throws IllegalStateException, which fails the attach
        // instead of opening a dialog with no screen.
        val launchId = checkNotNull(LaunchIdRegistry.getLaunchIdFromExtras(arguments)) { "Launch ID argument missing" }
        val navigationTarget = checkNotNull(getNavigationTarget(arguments, context.classLoader)) { "Route data argument missing" }
        // The type is nullable, and the value is handed unchanged to
        // LocalLaunchedForResultRequestId.
        val launchedForResultRequestId = NavigationResultRegistry.RequestId.fromBundle(navigationTarget.extras)
        val composableDestinationsRegistry = context.composableDestinationsRegistry
        val navigator = context.appNavigator
        val navigationResultRegistry = context.navigationResultRegistry

        // Only a deferred function is resolved here. It becomes a composable later, in
        // onCreateView.
        val composableFunction = composableDestinationsRegistry.getComposableForRoute(navigationTarget.route)
        attachInfo = AttachInfo(
            launchId,
            navigationTarget,
            launchedForResultRequestId,
            navigator,
            navigationResultRegistry,
            composableFunction
        )

        // Typed as Context, so the call reaches onAttach(Context), which wires the view into the
        // dialog; the smart-cast ScreenActivity would pick the deprecated onAttach(Activity).
        return super.onAttach(context as Context)
    }

    override fun onDetach() {
        // Resetting the state lets a later attach pass the check in onAttach and read the
        // arguments again.
        attachInfo = null
        return super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Calling this before onAttach or after onDetach throws IllegalStateException.
        val requiredAttachInfo = checkNotNull(attachInfo) { "Fragment not attached" }
        val context = requireContext()
        // This runs once per view creation, outside setContent, so recompositions reuse the same
        // function.
        val composableFunction = requiredAttachInfo.composableFunction.materializeComposable()
        return ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the view leaves its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // The fragment itself is provided as the ViewModel store, lifecycle and
                // saved-state owner, so those are scoped to this dialog and not to the activity.
                CompositionLocalProvider(
                    LocalContext.provides(context),
                    LocalFragment.provides(this@ScreenComposableDialogFragment),
                    LocalViewModelStoreOwner.provides(this@ScreenComposableDialogFragment),
                    LocalLifecycleOwner.provides(this@ScreenComposableDialogFragment),
                    LocalSavedStateRegistryOwner.provides(this@ScreenComposableDialogFragment),
                    LocalAppNavigator.provides(requiredAttachInfo.appNavigator),
                    LocalLaunchId.provides(requiredAttachInfo.launchId),
                    LocalNavigationResultRegistry.provides(requiredAttachInfo.navigationResultRegistry),
                    LocalLaunchedForResultRequestId.provides(requiredAttachInfo.launchedForResultRequestId)
                ) {
                    composableFunction.invoke()
                }
            }
        }
    }

    /**
     * Holds everything resolved in onAttach, so onCreateView does not read the arguments or the
     * activity again.
     */
    private data class AttachInfo(
        val launchId: Int,
        val target: NavigationTarget,
        val launchedForResultRequestId: NavigationResultRegistry.RequestId?,
        val appNavigator: AppNavigator,
        val navigationResultRegistry: NavigationResultRegistry,
        val composableFunction: ComposableDestinationsRegistry.DeferredComposableFunction
    )

    /**
     * This is non-null only between onAttach and onDetach.
     */
    private var attachInfo: AttachInfo? = null
}
