package cz.dorvezo.android.routing

import android.os.Bundle

import cz.dorvezo.android.routes.Routes

/**
 * Represents a single navigation destination in a navigation flow.
 *
 * @property route The route representing where to navigate.
 * @property extras Additional data to be passed to the destination.
 *
 * @see NavigationRequest
 */
public data class NavigationTarget(
    public val route: Routes,
    public val extras: Bundle = Bundle(),
)
