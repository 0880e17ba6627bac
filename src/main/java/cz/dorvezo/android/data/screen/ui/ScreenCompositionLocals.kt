package cz.dorvezo.android.data.screen.ui

import androidx.compose.runtime.staticCompositionLocalOf
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.NavigationResultRegistry

/**
 * [CompositionLocal] to make the [AppNavigator] instance available to all composables in the composition.
 */
val LocalAppNavigator = staticCompositionLocalOf<AppNavigator> {
    // Values provided here are fixed for each fragment view, which suits staticCompositionLocalOf.
    // The default throws, so reading outside a provider fails at once.
    noLocalProvidedFor("AppNavigator")
}

/**
 * [CompositionLocal] to make the current launch identifier available to all composables in the composition
 */
val LocalLaunchId = staticCompositionLocalOf<Int> {
    noLocalProvidedFor("LaunchId")
}

/**
 * [CompositionLocal] to make the [NavigationResultRegistry] instance available to all composables in the composition.
 */
val LocalNavigationResultRegistry = staticCompositionLocalOf<NavigationResultRegistry> {
    noLocalProvidedFor("NavigationResultRegistry")
}

/**
 * [CompositionLocal] to make the [NavigationResultRegistry] request id associated with the current composition
 * available to all composables in the composition.
 */
val LocalLaunchedForResultRequestId = staticCompositionLocalOf<NavigationResultRegistry.RequestId?> {
    // Null is a valid provided value that means "not launched for a result". Leaving the local
    // unprovided still throws.
    noLocalProvidedFor("LaunchedForResultRequestId")
}

/**
 * Returns Nothing, so each default factory type-checks for any value type.
 */
private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}
