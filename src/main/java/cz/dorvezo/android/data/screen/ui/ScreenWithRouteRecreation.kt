package cz.dorvezo.android.data.screen.ui

import cz.dorvezo.android.routing.NavigationTarget

/**
 * The [ScreenWithRouteRecreation] is intended for screens that behave differently depending on the
 * value of the [NavigationTarget].
 *
 * @see markRecreatingForNewRoute
 * @see navigationTarget
 */
interface ScreenWithRouteRecreation {
    /**
     * Notification that the current instance is being recreated for a different
     * value of [NavigationTarget].
     */
    fun markRecreatingForNewRoute()

    /**
     * The current [NavigationTarget].
     */
    val navigationTarget: NavigationTarget
}
