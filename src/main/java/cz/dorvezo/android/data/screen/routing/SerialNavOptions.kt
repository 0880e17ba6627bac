/*
 * Converts navigation options to and from a serializable pair of fields. A round trip through
 * fromNavigationOptions and toNavigationOptions keeps the stack-replacement flag and the
 * transition, and drops every other option.
 */
package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routing.NavigationOptions
import cz.dorvezo.android.routing.NavigationTransition
import kotlinx.serialization.Serializable

// Serializable form of [NavigationOptions]; only replaceEntireStack and transition are kept.
@Serializable
internal data class SerialNavOptions(
    val replaceEntireStack: Boolean = false,
    val transition: NavigationTransition = NavigationTransition.Default,
) {
    /**
     * Builds fresh options through the builder, so only these two settings are set here.
     */
    fun toNavigationOptions(): NavigationOptions = NavigationOptions.Builder()
        .setReplaceEntireStack(replaceEntireStack)
        .setTransition(transition)
        .build()

    companion object {
        fun fromNavigationOptions(options: NavigationOptions) = SerialNavOptions(
            replaceEntireStack = options.replaceEntireStack,
            transition = options.transition,
        )
    }
}
