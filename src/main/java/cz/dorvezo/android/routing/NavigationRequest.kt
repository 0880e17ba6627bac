/*
 * Groups one or more navigation targets with their options and checks, on construction, that all
 * of them share one task, which it exposes.
 */
package cz.dorvezo.android.routing

import cz.dorvezo.android.routes.AndroidTask
import cz.dorvezo.android.routes.Routes

/**
 * Represents a navigation request to a specific destination within the app.
 */
data class NavigationRequest(
    val destinations: List<NavigationTarget>,
    val navOptions: NavigationOptions = NavigationOptions.Builder().build(),
) {
    /**
     * Set in init from the first destination; every other destination must match it.
     */
    val task: AndroidTask

    companion object {
        @JvmStatic
        @JvmOverloads
        fun ofSingleDestination(
            destination: Routes,
            navOptions: NavigationOptions = NavigationOptions.Builder().build(),
        ) = NavigationRequest(
            listOf(NavigationTarget(destination)),
            navOptions
        )
    }

    init {
        // Rejecting an empty list here keeps first() below from throwing NoSuchElementException.
        if (destinations.isEmpty()) {
            throw IllegalArgumentException("At least one destination must be specified")
        }
        task = destinations.first().route.task
        // Any mismatch throws; for example, targets with tasks A, A, B fail on the third.
        destinations.forEach {
            if (it.route.task != task) {
                throw IllegalArgumentException("All destinations must have the same task")
            }
        }
    }
}
