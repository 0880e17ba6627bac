package cz.dorvezo.deeplink

import android.content.Intent

import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Service responsible for processing deeplinks and converting them to [NavigationIntent].
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface DeeplinkService : ApplicationServices.Service {

    /**
     * Processes the Intent and converts it into a [NavigationIntent].
     */
    fun getNavigationIntent(intent: Intent): NavigationIntent?
}

/**
 * Builder function for creating a [NavigationIntent] based on this [LaunchableIntent].
 *
 * This function provides a flexible API for constructing a [NavigationIntent] by allowing
 * the caller to configure both [LaunchableIntent] (this object) and a custom launch or fallback action through
 * the [AsNavigationIntentBuilderScope].
 *
 * Usage example:
 * ```
 * sourceIntent.asNavigationIntent {
 *     withFallbackAction {
 *         // Fallback action when the LaunchableIntent fails to execute.
 *     }
 * }
 * ```
 *
 * @param scope An optional builder scope that allows specifying a launch or fallback action.
 * @return A fully constructed [NavigationIntent] with configured actions and intent details.
 */
fun LaunchableIntent.asNavigationIntent(scope: (AsNavigationIntentBuilderScope.() -> Unit)? = null): NavigationIntent {
    // Holds the actions the caller sets. A later call to the same method overwrites the earlier
    // action.
    val builderScope = object : AsNavigationIntentBuilderScope {

        /**
         * The fallback action to execute if the primary [LaunchableIntent] fails.
         * This is set within the builder scope.
         */
        var fallbackAction: (() -> Unit)? = null
        var launchAction: (() -> Unit)? = null

        override fun withLaunchAction(action: () -> Unit) {
            launchAction = action
        }

        override fun withFallbackAction(action: () -> Unit) {
            fallbackAction = action
        }
    }
    // With no scope, both actions stay null and trigger simply launches this intent.
    scope?.invoke(builderScope)

    // The intent is kept even when a launch action is set. The launch action then runs instead of
    // launching it.
    return NavigationIntent(
        launchAction = builderScope.launchAction,
        intent = this,
        fallbackAction = builderScope.fallbackAction
    )
}
