/*
 * Gathers destinations and options through chained calls and assembles a NavigationRequest,
 * turning each destination, in added order, into a NavigationTarget with an empty extras Bundle.
 */
package cz.dorvezo.android.routing

import cz.dorvezo.android.routes.Routes

public class NavigationRequestBuilder {
    private val _destinations = mutableListOf<Routes>()
    private val _navOptionsBuilder = NavigationOptions.Builder()

    /**
     * Adding the same route twice keeps both.
     */
    public fun destination(destination: Routes): NavigationRequestBuilder = apply { _destinations.add(destination) }

    public fun replaceEntireStack(replaceEntireStack: Boolean = true): NavigationRequestBuilder =
        apply { _navOptionsBuilder.setReplaceEntireStack(replaceEntireStack) }

    public fun transition(transition: NavigationTransition): NavigationRequestBuilder =
        apply { _navOptionsBuilder.setTransition(transition) }

    public fun build(): NavigationRequest {
        // map makes a new list, so destinations added after build don't reach an earlier request.
        val routingActions = _destinations.map(::NavigationTarget)
        val navOptions = _navOptionsBuilder.build()
        return NavigationRequest(
            destinations = routingActions,
            navOptions = navOptions,
        )
    }
}
