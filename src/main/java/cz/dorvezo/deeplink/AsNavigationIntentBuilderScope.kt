package cz.dorvezo.deeplink

/**
 * Calling either method again replaces the action set before.
 */
interface AsNavigationIntentBuilderScope {

    /**
     * A custom action that is run instead of launching
     * this [LaunchableIntent].
     */
    fun withLaunchAction(action: () -> Unit)

    /**
     * A fallback action that launches when the [LaunchableIntent] cannot be
     * launched and throws an exception.
     */
    fun withFallbackAction(action: () -> Unit)
}
